package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.PartyHeldItems;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Party held items: while {@code PartyHeldItems} is active, it may draw the
 * real held item in place of a textured quad; the original quad is then
 * skipped. Anything it doesn't handle passes through untouched.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ScreenHelper.class, remap = false)
public abstract class ScreenHelperHeldItemMixin {

    /**
     * Fires for every drawImageQuad call. With require = 0 a signature that doesn't match leaves
     * quads drawn as usual.
     */
    @Inject(method = "drawImageQuad(Lnet/minecraft/resources/ResourceLocation;Lnet/minecraft/client/gui/GuiGraphics;FFFFFFFFFFFFF)V",
            at = @At("HEAD"), cancellable = true, remap = false, require = 0)
    private static void colofixes$drawRealHeldItem(ResourceLocation resource, GuiGraphics graphics,
            float x, float y, float width, float height,
            float uMin, float vMin, float uMax, float vMax,
            float r, float g, float b, float alpha, float depth,
            CallbackInfo ci) {
        // When the feature is inactive, this returns before any other work, so the original quad
        // always draws.
        if (!PartyHeldItems.isActive()) return;
        try {
            // The quad is skipped only when drawInstead reports it drew something. If it throws,
            // the original quad still draws.
            if (PartyHeldItems.drawInstead(graphics, resource, x, y, width, height)) ci.cancel();
        } catch (Throwable ignored) {
        }
    }
}
