/*
 * After the battle menu element draws, registers a fixed 180 by 240 area at the widget's current X
 * and Y with BattleHudOcclusion as the MENU_LIST panel. The mark is made on every draw, so it
 * follows the widget's position. Hover tooltips for battle cards are then suppressed inside that
 * area.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleHudOcclusion;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleMenuElement;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the battle menu panel as a hover-tooltip occluder, so
 * {@link BattleOverlayTooltipMixin} shows no card tooltip over it.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleMenuElement.class, remap = false)
public abstract class BattleMenuOccluderMixin {

    // Fixed size of the marked panel area.
    private static final float PANEL_WIDTH = 180.0F;

    private static final float PANEL_HEIGHT = 240.0F;

    /**
     * TAIL runs the mark after the menu has drawn; require = 0 lets the mod load without it.
     */
    @Inject(method = "drawElement(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"), remap = false, require = 0)
    private void colofixes$markMenuOccluder(GuiGraphics graphics, float partialTicks, CallbackInfo ci) {
        try {
            // The mixin class does not extend the target, so this is cast through Object to reach
            // the widget's getX and getY at runtime.
            PixelmonWidget self = (PixelmonWidget) (Object) this;
            BattleHudOcclusion.mark(BattleHudOcclusion.Panel.MENU_LIST, self.getX(), self.getY(), PANEL_WIDTH, PANEL_HEIGHT);
        } catch (Throwable ignored) {
        }
    }
}
