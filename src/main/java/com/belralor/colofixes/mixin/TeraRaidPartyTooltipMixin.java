/*
 * Adds the BattleInfoTooltip to the Tera Raid start screen's party row by working out the hovered
 * slot from the order of the isWithin calls inside renderParty. The HEAD hook resets a cursor and
 * a hovered index. The redirect numbers each isWithin call and records the one that hits. The
 * RETURN hook then looks that number up in the party array and queues the tooltip. This only maps
 * correctly while renderParty calls isWithin once per party slot, in party order, and for nothing
 * else.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleInfoTooltip;
import com.belralor.colofixes.client.DeferredTooltip;
import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.gui.raids.TeraRaidStartScreen;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tera Raid start screen party row: remembers which party slot the mouse is
 * over while {@code renderParty} runs, then queues that Pokemon's
 * {@code BattleInfoTooltip} once the row is drawn.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = TeraRaidStartScreen.class, remap = false)
public abstract class TeraRaidPartyTooltipMixin {

    @Shadow
    private Pokemon[] party;

    /**
     * Counts the isWithin calls made so far in the current renderParty pass. It is reset to 0 at
     * HEAD.
     */
    @Unique
    private int colofixes$slotCursor;
    /**
     * Holds the call ordinal of the last isWithin check that hit, or -1 when none has.
     */
    @Unique
    private int colofixes$hoveredSlot;

    @Shadow
    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The body never runs: Mixin binds calls to the target class's own isWithin, and the throw
        // only satisfies the compiler.
        throw new AssertionError("shadow");
    }

    @Inject(method = "renderParty", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$beginPartyRow(GuiGraphics graphics, ScreenArea layout, int mouseX, int mouseY,
                                         CallbackInfo ci) {
        colofixes$slotCursor = 0;
        // Resetting on every pass keeps a hover from an earlier frame from sticking once the mouse
        // leaves the row.
        colofixes$hoveredSlot = -1;
    }

    /**
     * Counts the {@code isWithin} checks made while the row is drawn; the
     * ordinal of the check that hits is taken as the hovered party index.
     */
    @Redirect(method = "renderParty",
            at = @At(value = "INVOKE",
                    target = "Lcom/pixelmonmod/pixelmon/client/gui/raids/TeraRaidStartScreen;isWithin(DDIIII)Z"),
            require = 0, remap = false)
    private boolean colofixes$trackHoveredSlot(double mouseX, double mouseY, int x, int y, int width, int height) {
        boolean within = isWithin(mouseX, mouseY, x, y, width, height);
        int index = colofixes$slotCursor++;
        // If several checks hit, the last one wins. Example: calls 0, 1 and 2 with only call 1
        // inside leave hoveredSlot at 1, which is party index 1.
        if (within) colofixes$hoveredSlot = index;
        return within;
    }

    @Inject(method = "renderParty", at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$partySlotTooltip(GuiGraphics graphics, ScreenArea layout, int mouseX, int mouseY,
                                            CallbackInfo ci) {
        try {
            int index = colofixes$hoveredSlot;
            // The bounds check covers an ordinal past the party array, which happens when
            // renderParty makes more isWithin calls than there are party entries.
            if (index < 0 || party == null || index >= party.length) return;
            Pokemon pokemon = party[index];
            if (pokemon == null) return;
            List<Component> lines = BattleInfoTooltip.buildFromPokemon(pokemon);
            if (lines.isEmpty()) return;
            // The tooltip is placed at the mouse coordinates passed to renderParty, with only the
            // Pokemon's type row.
            DeferredTooltip.queue(lines,
                    BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(pokemon), List.of()),
                    mouseX, mouseY);
        } catch (Throwable ignored) {
        }
    }
}
