/*
 * Wraps each OverlayNew render so that, once the HUD has drawn, an info tooltip is queued for the
 * Pokémon card under the cursor. At the head, OverlayBounds and StatBadgeLayer are reset for the
 * frame. At the return, the raw cursor position is converted to GUI-scaled coordinates and checked
 * against BattleHudOcclusion. OverlayBounds then resolves which card is hovered, and
 * BattleInfoTooltip builds its text lines and type rows according to whether it is an ally, raid
 * or opponent card. The tooltip is handed to DeferredTooltip instead of being drawn here.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleHudOcclusion;
import com.belralor.colofixes.client.BattleInfoTooltip;
import com.belralor.colofixes.client.DeferredTooltip;
import com.belralor.colofixes.client.OverlayBounds;
import com.belralor.colofixes.client.StatBadgeLayer;
import com.belralor.colofixes.client.TypeRow;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.AllyElement;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.OpponentElement;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.OverlayNew;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.RaidElement;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Shows an info tooltip when hovering a Pokémon card in the battle HUD.
 *
 * <p>Card bounds are collected by {@link OverlayBounds} during the frame; both it and
 * {@link StatBadgeLayer} are reset at the start of each overlay render.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = OverlayNew.class, remap = false)
public abstract class BattleOverlayTooltipMixin {

    /**
     * Unlike the return hook, this reset is not wrapped in a try block.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$resetOverlayBounds(GuiGraphics graphics, int mouseX, int mouseY, int width, int height, float partialTicks, CallbackInfo ci) {
        OverlayBounds.beginFrame();
        StatBadgeLayer.beginFrame();
    }

    /**
     * Running at RETURN means the card bounds gathered during this render are already in
     * OverlayBounds when they are queried.
     */
    @Inject(method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIIIF)V", at = @At("RETURN"), remap = false, require = 0)
    private void colofixes$hoveredPokemonTooltip(GuiGraphics graphics, int mouseX, int mouseY, int width, int height, float partialTicks, CallbackInfo ci) {
        try {
            // Mouse position in GUI-scaled coordinates.
            Minecraft mc = Minecraft.getInstance();
            // A zero screen width or height would divide by zero in the scaling below, so this
            // returns early.
            if (mc.getWindow() == null || mc.getWindow().getScreenWidth() == 0 || mc.getWindow().getScreenHeight() == 0) {
                return;
            }
            // The position comes from the raw cursor rather than the mouseX and mouseY arguments;
            // for example, cursor x 960 in a 1920-pixel-wide window with a GUI-scaled width of 480
            // gives 240.
            int guiMouseX = (int) (mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth());
            int guiMouseY = (int) (mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight());

            // Don't pop a card tooltip over a panel that covers this spot.
            if (BattleHudOcclusion.covers(guiMouseX, guiMouseY)) {
                return;
            }

            // When no card is hovered the result is null, and the instanceof check below rejects
            // it.
            Object hovered = OverlayBounds.hovered(guiMouseX, guiMouseY);
            if (!(hovered instanceof PixelmonWidget)) {
                return;
            }
            // Null means an unknown card type or a card with no client data; either way no tooltip
            // is shown.
            List<Component> lines = colofixes$linesFor(hovered);
            if (lines == null || lines.isEmpty()) {
                return;
            }
            // The lines and rows are queued with the GUI-space cursor position and drawn later.
            DeferredTooltip.queue(lines, colofixes$rowsFor(hovered), guiMouseX, guiMouseY);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Type rows for the hovered card; opponents also get their defensive rows.
     */
    private static List<TypeRow> colofixes$rowsFor(Object hovered) {
        // Raid cards are tested before opponent cards; both read their enemy data through an
        // accessor and get a type row plus defensive rows.
        if (hovered instanceof RaidElement) {
            PixelmonClientData enemy = ((RaidElementAccessor) hovered).colofixes$getEnemy();
            return BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(enemy),
                    BattleInfoTooltip.defensiveRows(enemy));
        } else if (hovered instanceof OpponentElement) {
            PixelmonClientData enemy = ((OpponentElementAccessor) hovered).colofixes$getEnemy();
            return BattleInfoTooltip.rows(BattleInfoTooltip.typeRowOf(enemy),
                    BattleInfoTooltip.defensiveRows(enemy));
        } else if (hovered instanceof AllyElement) {
            // Allies get only their own type row, with an empty list in place of defensive rows.
            return BattleInfoTooltip.rows(
                    BattleInfoTooltip.typeRowOf(((AllyElementAccessor) hovered).colofixes$getAlly()),
                    List.of());
        }
        // Any other hovered widget gets no rows.
        return List.of();
    }

    /**
     * Builds the text lines for a hovered card, using build for allies and buildOpponent for raid
     * and opponent cards. It returns null when the card's client data is missing or the widget is
     * none of these types, and that null stops the tooltip.
     */
    private static List<Component> colofixes$linesFor(Object hovered) {
        if (hovered instanceof AllyElement) {
            PixelmonClientData ally = ((AllyElementAccessor) hovered).colofixes$getAlly();
            return ally == null ? null : BattleInfoTooltip.build(ally);
        } else if (hovered instanceof RaidElement) {
            PixelmonClientData enemy = ((RaidElementAccessor) hovered).colofixes$getEnemy();
            return enemy == null ? null : BattleInfoTooltip.buildOpponent(enemy);
        } else if (hovered instanceof OpponentElement) {
            PixelmonClientData enemy = ((OpponentElementAccessor) hovered).colofixes$getEnemy();
            return enemy == null ? null : BattleInfoTooltip.buildOpponent(enemy);
        }
        return null;
    }
}
