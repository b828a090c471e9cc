// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomNoticeOverlay (stubs/): the notice box at the top of the HUD, with the Pokémon model beside it.
package com.pixelmonmod.pixelmon.client.gui.custom.overlays;

import java.util.List;

import com.pixelmonmod.pixelmon.api.overlay.notice.EnumOverlayLayout;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class CustomNoticeOverlay {
    private static float scale = 20.0F;
    private static PixelmonEntity entity;
    private static EnumOverlayLayout layout = EnumOverlayLayout.NONE;
    private static int squareSize = 40;
    private static List<String> lines = List.of();

    public static void populate(EnumOverlayLayout layout, PixelmonEntity entity, List<String> lines) {
        CustomNoticeOverlay.layout = layout;
        CustomNoticeOverlay.entity = entity;
        CustomNoticeOverlay.lines = lines;
    }

    static void render(GuiGraphics graphics) {
        if (lines.isEmpty()) return;
        int[] coords = {graphics.guiWidth() / 2 - 100, 0, graphics.guiWidth() / 2 + 100, squareSize};
        graphics.fill(coords[0], coords[1], coords[2], coords[3], 0xC0000000);
        for (int i = 0; i < lines.size(); i++) {
            graphics.drawString(Minecraft.getInstance().font, lines.get(i), coords[0] + 6, coords[1] + 6 + 10 * i, 0xFFFFFF, false);
        }
        if (entity != null) {
            drawPokemon3Ds(graphics, coords);
        }
    }

    private static void drawPokemon3Ds(GuiGraphics graphics, int[] coords) {
        if (layout == EnumOverlayLayout.LEFT || layout == EnumOverlayLayout.LEFT_AND_RIGHT) {
            ScreenHelper.drawEntity(graphics, entity, coords[0] - 15, squareSize - 5, scale, 30.0F, 0.0F);
        }
        if (layout == EnumOverlayLayout.RIGHT || layout == EnumOverlayLayout.LEFT_AND_RIGHT) {
            ScreenHelper.drawEntity(graphics, entity, coords[2] + 15, squareSize - 5, scale, -30.0F, 0.0F);
        }
    }
}
