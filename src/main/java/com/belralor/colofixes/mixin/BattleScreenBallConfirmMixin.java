package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.client.BallConfirmState;
import com.belralor.colofixes.client.YesNoBallConfirm;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleBaseScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Replaces the yes/no forfeit mode with a ball confirm dialogue while a ball
 * throw confirmation is pending. */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleScreen.class, remap = false)
public abstract class BattleScreenBallConfirmMixin {

    /** The battle screen's active sub-screen, swapped for the dialogue. */
    @Shadow
    BattleBaseScreen currentScreen;

    /**
     * With require = 0, a missing setMode skips the injection instead of failing the load. Pending
     * requests are then only dropped by removed().
     */
    @Inject(method = "setMode(Lcom/pixelmonmod/pixelmon/api/battles/BattleMode;)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private void colofixes$showBallConfirm(final BattleMode mode, final CallbackInfo ci) {
        // Any other mode, or no pending confirmation, lets setMode run untouched.
        if (mode != BattleMode.YES_NO_FORFEIT || !BallConfirmState.isPending()) return;
        try {
            // consume() hands back the pending throw and disarms the pending
            // state in one step (one fire per arming).
            final var throwToMake = BallConfirmState.consume();
            // A null throw means there is nothing to confirm, so setMode runs as usual.
            if (throwToMake == null) return;
            final BattleScreen self = (BattleScreen) (Object) this;
            final Screen asScreen = (Screen) (Object) this;
            final var dialogue = new YesNoBallConfirm(self, throwToMake);
            // The dialogue takes over as the active sub-screen. It is sized to the battle screen's
            // current width and height.
            currentScreen = dialogue;
            dialogue.init(Minecraft.getInstance(), asScreen.width, asScreen.height);
            MyMod.LOGGER.info("[{}] Ball confirm dialogue shown ({}x{}).",
                    MyMod.MOD_ID, asScreen.width, asScreen.height);
            // Cancelled so the original mode setup never runs behind the dialogue.
            ci.cancel();
        } catch (final Throwable t) {
            // Drop the pending request and let the mode change go ahead normally.
            BallConfirmState.clear();
            // The throwable is the last argument, so the logger records its stack trace.
            MyMod.LOGGER.warn("[{}] Could not build the ball confirm dialogue.", MyMod.MOD_ID, t);
        }
    }

    /** Closing the battle screen drops a pending request. */
    @Inject(method = "removed()V", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$dropPendingBallConfirm(final CallbackInfo ci) {
        // This runs on every close, pending or not, so a request armed in one battle screen cannot
        // fire in the next.
        BallConfirmState.clear();
    }
}
