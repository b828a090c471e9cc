/*
 * Swaps the team-select icon's hover call for the BattleInfoTooltip and keeps Pixelmon's own hover
 * info as the fallback. The redirect receives the same graphics, Pokemon and coordinates as the
 * call it replaces. An empty line list, or any Throwable, routes back to drawPokemonHoverInfo, and
 * a failure inside that fallback is swallowed too.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleInfoTooltip;
import com.belralor.colofixes.client.DeferredTooltip;
import com.belralor.colofixes.client.TooltipRenderer;
import com.belralor.colofixes.client.TypeRow;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.rules.TeamSelectPokemonIcon;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Team-select icon hover → the rich {@code BattleInfoTooltip}, instead of
 * Pixelmon's own {@code ScreenHelper.drawPokemonHoverInfo} call; falls back to
 * Pixelmon's tooltip when we have nothing or something fails.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = TeamSelectPokemonIcon.class, remap = false)
public class TeamSelectTooltipMixin {

    @Redirect(method = "drawIcon",
            at = @At(value = "INVOKE",
                    target = "Lcom/pixelmonmod/pixelmon/client/gui/ScreenHelper;drawPokemonHoverInfo("
                            + "Lnet/minecraft/client/gui/GuiGraphics;"
                            + "Lcom/pixelmonmod/pixelmon/api/pokemon/Pokemon;II)V",
                    remap = false), require = 0, remap = false)
    private void colofixes$richTeamSelectTooltip(GuiGraphics graphics, Pokemon pokemon, int x, int y) {
        try {
            List<Component> lines = BattleInfoTooltip.buildFromPokemon(pokemon);
            if (lines.isEmpty()) {
                // With no lines there is nothing to show, so Pixelmon's tooltip is drawn exactly
                // as it would have been without this redirect.
                ScreenHelper.drawPokemonHoverInfo(graphics, pokemon, x, y);
                return;
            }
            // Only the Pokemon's own type row is built, because the second argument is empty.
            List<TypeRow> rows = BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(pokemon), List.of());
            // Prefer queueing it for later; draw inline only if it couldn't be queued.
            if (!DeferredTooltip.queue(lines, rows, x, y)) {
                // The inline draw reuses the same lines, rows and coordinates that the queue would
                // have used.
                TooltipRenderer.render(graphics, lines, rows, x, y, 400f);
            }
        } catch (Throwable t) {
            try {
                // This also runs when the throw came after a partial inline render, so the
                // fallback may draw over whatever was already drawn.
                ScreenHelper.drawPokemonHoverInfo(graphics, pokemon, x, y);
            } catch (Throwable ignored) {
            }
        }
    }
}
