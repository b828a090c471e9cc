package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.OverlayBounds;
import com.pixelmonmod.pixelmon.client.gui.ScreenParticleEngine;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records the bounds of each Pixelmon overlay widget, together with the pose
 * matrix in effect, right before PixelmonWidget.drawElementScaled calls
 * drawElement.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = PixelmonWidget.class, remap = false)
public abstract class OverlayBoundsCaptureMixin {

    // require=0 so a signature change only disables the capture instead of
    // crashing overlay rendering.
    @Inject(method = "drawElementScaled(Lnet/minecraft/client/gui/GuiGraphics;IIIIFILnet/minecraft/client/gui/screens/Screen;Lcom/pixelmonmod/pixelmon/client/gui/ScreenParticleEngine;)V",
            at = @At(value = "INVOKE",
                     target = "Lcom/pixelmonmod/pixelmon/client/gui/widgets/PixelmonWidget;drawElement(Lnet/minecraft/client/gui/GuiGraphics;F)V"),
            remap = false, require = 0)
    private void colofixes$captureElementBounds(GuiGraphics graphics, int drawX, int drawY,
                                                int slotSizeX, int slotSizeY, float partialTicks,
                                                int prioPos, Screen screen,
                                                ScreenParticleEngine particleEngine, CallbackInfo ci) {
        // Runs just before each drawElement call inside drawElementScaled, so the recorded matrix
        // is the one that call draws with.
        try {
            PixelmonWidget self = (PixelmonWidget) (Object) this;
            // Bounds are the widget's own x, y, width and height; the matrix records how they map
            // to the screen.
            OverlayBounds.capture(
                self, graphics.pose().last().pose(),
                self.getX(), self.getY(), self.getWidth(), self.getHeight());
        } catch (Throwable ignored) {
            // Cosmetic-only: never let bounds tracking break a Pixelmon overlay.
        }
    }
}
