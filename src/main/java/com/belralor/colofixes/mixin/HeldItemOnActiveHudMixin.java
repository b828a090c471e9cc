/*
 * Draws the active ally Pokemon's held item as a small icon just left of its level text, after
 * AllyElement.drawElement has finished its own drawing. The stack comes from
 * PokemonLabel.heldItemStack. The level label's width, measured at the theme scale, gives where
 * that text starts. A 0.68-scaled 16-pixel item is then placed a small gap before it and centred
 * on the text's vertical middle.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.PokemonLabel;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.AllyElement;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Client-only. Injecting into AllyElement lets the shadowed ally field and the widget position
 * come from the same instance being drawn.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = AllyElement.class, remap = false)
public abstract class HeldItemOnActiveHudMixin {
    // Right edge of the "Lv.NN" text and where it is drawn vertically.
    private static final float LEVEL_RIGHT_EDGE = 114.0f;
    private static final float LEVEL_TEXT_Y = 15.0f;
    private static final float LEVEL_FONT_SIZE = 12.0f;
    /**
     * Used only to find the vertical middle of the level text, so the icon lines up with it.
     */
    private static final float LEVEL_GLYPH_HEIGHT = 8.0f;     // MC glyph height (unscaled)
    private static final float ITEM_GAP = 2.0f;
    private static final float ITEM_SCALE = 0.68f;

    /**
     * The ally Pokemon's client battle data, read from the target instance. It supplies both the
     * held item and the level used to measure the label.
     */
    @Shadow
    @Final
    private PixelmonClientData ally;

    @Inject(method = "drawElement(Lnet/minecraft/client/gui/GuiGraphics;F)V", at = @At("TAIL"), remap = false)
    private void colofixes$drawActiveHeldItem(GuiGraphics graphics, float scale, CallbackInfo ci) {
        // Any failure here, including the cast below, is swallowed so the ally HUD still draws.
        try {
            ItemStack stack = PokemonLabel.heldItemStack(this.ally);
            // No held item means nothing is drawn and the pose stack is never touched.
            if (stack.isEmpty()) {
                return;
            }
            // The cast goes through Object because the mixin class is unrelated to the target type
            // at compile time.
            PixelmonWidget self = (PixelmonWidget) (Object) this;
            Font font = Minecraft.getInstance().font;
            // Level text is drawn at a 0.75 scale, so measure it the same way.
            float themeScale = LEVEL_FONT_SIZE / 16.0f;
            // Example: a label 24 pixels wide unscaled covers 18 pixels at 0.75, so levelLeft is
            // 114 - 18 = 96.
            float levelLeft = LEVEL_RIGHT_EDGE - font.width("Lv." + this.ally.level) * themeScale;
            float itemSize = 16.0f * ITEM_SCALE;
            // Continuing the example, itemSize is 10.88 and itemX is 96 - 2 - 10.88 = 83.12.
            float itemX = levelLeft - ITEM_GAP - itemSize;
            // 15 + 8 * 0.75 / 2 - 10.88 / 2 gives 12.56, which puts the icon's centre at the
            // text's centre of 18.
            float itemY = LEVEL_TEXT_Y + LEVEL_GLYPH_HEIGHT * themeScale / 2.0f - itemSize / 2.0f;
            // The translate and scale are undone in the finally block, so they cannot leak into
            // later HUD draws even if renderItem throws.
            graphics.pose().pushPose();
            try {
                graphics.pose().translate(self.getX() + itemX, self.getY() + itemY, 0.0);
                graphics.pose().scale(ITEM_SCALE, ITEM_SCALE, 1.0f);
                graphics.renderItem(stack, 0, 0);
            } finally {
                graphics.pose().popPose();
            }
        } catch (Throwable ignored) {
            // Cosmetic-only element: never let this break the active-pokemon HUD.
        }
    }
}
