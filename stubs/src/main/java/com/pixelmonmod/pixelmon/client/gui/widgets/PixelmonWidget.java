// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget (stubs/): a HUD element drawn scaled into its slot.
package com.pixelmonmod.pixelmon.client.gui.widgets;

import com.pixelmonmod.pixelmon.client.gui.ScreenParticleEngine;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;

public abstract class PixelmonWidget {
    protected int x, y, width, height;

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void drawElementScaled(GuiGraphics graphics, int drawX, int drawY, int slotSizeX, int slotSizeY, float partialTicks,
            int prioPos, Screen screen, ScreenParticleEngine particleEngine) {
        float scale = Math.min(slotSizeX / (float) width, slotSizeY / (float) height);
        x = Math.round(drawX / scale);
        y = Math.round(drawY / scale);
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1.0F);
        drawElement(graphics, scale);
        graphics.pose().popPose();
    }

    public abstract void drawElement(GuiGraphics graphics, float scale);
}
