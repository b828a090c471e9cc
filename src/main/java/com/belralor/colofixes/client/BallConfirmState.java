package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ChooseBag;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ItemMenuButton;

import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Transient state that bridges the throw-click to the bypassing re-fire of it.
 *
 * <li>On a risky-ball click we {@link #arm} the prompt and cancel the click.
 * <li>The moment the user picks Yes/No we {@link #consume} the pending throw and, if Yes,
 *     {@link #beginBypass} — then we re-fire the <em>original</em> click. While bypassing, the
 *     Pixelmon mixins let that re-fired click through to the normal throw path instead of
 *     re-arming the prompt.
 */
@OnlyIn(Dist.CLIENT)
public final class BallConfirmState {

    /** A deferred throw awaiting confirmation: which screen/button owns it, and the ball. */
    public record Pending(ChooseBag bag, ItemMenuButton button, ItemStack ball) { }

    /**
     * A single static slot, so arming again replaces any earlier pending throw.
     */
    private static Pending pending;
    /**
     * Independent of pending. It stays true until endBypass or clear, and while true, clicks skip
     * the prompt.
     */
    private static boolean bypass;

    private BallConfirmState() { }

    /** Stashes a throw to be held until the player answers the prompt. */
    public static void arm(ChooseBag bag, ItemMenuButton button, ItemStack ball) {
        pending = new Pending(bag, button, ball);
    }

    public static boolean isPending() {
        return pending != null;
    }

    /** Removes and returns the pending throw (call once, on Yes or No). */
    public static Pending consume() {
        // Returns null when nothing is pending, so a second call yields null.
        Pending p = pending;
        pending = null;
        return p;
    }

    public static void clear() {
        // Resets both the pending throw and the bypass flag.
        pending = null;
        bypass = false;
    }

    /**
     * True while the re-fired (confirmed) click is being processed, so the click goes through
     * instead of re-opening the prompt.
     */
    public static boolean isBypassing() {
        return bypass;
    }

    public static void beginBypass() {
        bypass = true;
    }

    public static void endBypass() {
        bypass = false;
    }
}
