/*
 * Replaces CustomNoticeOverlay.drawPokemon3Ds outright. The overlay's static scale, entity, layout
 * and square size are read through shadows, and the entity is drawn beside the notice box on the
 * side or sides the layout selects.
 */
package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.api.overlay.notice.EnumOverlayLayout;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Overwrite;
import org.spongepowered.asm.mixin.Shadow;

/**
 * Overwrites the notice overlay's 3D Pokemon draw so the entity is drawn
 * side-on: a 300 degree yaw on the left side and 420 degrees on the right.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(targets = "com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomNoticeOverlay", remap = false)
public class NoticeOverlay3DYawMixin {

    /**
     * These shadows point at the target's static fields, so the draw uses whatever the overlay
     * last stored there.
     */
    @Shadow(remap = false) private static float scale;
    @Shadow(remap = false) private static PixelmonEntity entity;
    @Shadow(remap = false) private static EnumOverlayLayout layout;
    @Shadow(remap = false) private static int squareSize;

    /**
     * With Overwrite the target's own body never runs, so this method's name, static modifier and
     * parameters must match the target's exactly.
     */
    @Overwrite(remap = false)
    private static void drawPokemon3Ds(GuiGraphics graphics, int[] coords) {
        switch (layout) {
            // The left copy sits 15 pixels left of coords[0], and the right copy 15 pixels right
            // of coords[2]. Both use squareSize - 5 as y.
            case LEFT -> ScreenHelper.drawEntity(graphics, entity, coords[0] - 15, squareSize - 5, scale, 300.0f, 0.0f);
            // Read as rotation angles, 420 is 60 degrees past a full turn and 300 is 60 short of
            // one, so the two sides mirror each other.
            case RIGHT -> ScreenHelper.drawEntity(graphics, entity, coords[2] + 15, squareSize - 5, scale, 420.0f, 0.0f);
            // Both copies are drawn, using the same offsets and yaws as the single-side cases.
            case LEFT_AND_RIGHT -> {
                ScreenHelper.drawEntity(graphics, entity, coords[0] - 15, squareSize - 5, scale, 300.0f, 0.0f);
                ScreenHelper.drawEntity(graphics, entity, coords[2] + 15, squareSize - 5, scale, 420.0f, 0.0f);
            }
            // Any other layout draws no entity.
            default -> {
            }
        }
    }
}
