// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleMenuElement (stubs/): the Fight / Bag / Run menu panel.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class BattleMenuElement extends PixelmonWidget {
    private static final String[] OPTIONS = {"Fight", "Bag", "Run"};

    public BattleMenuElement() {
        width = 120;
        height = 78;
    }

    @Override
    public void drawElement(GuiGraphics graphics, float scale) {
        graphics.fill(x, y, x + width, y + height, 0xFF3A3A5A);
        for (int i = 0; i < OPTIONS.length; i++) {
            graphics.drawString(Minecraft.getInstance().font, OPTIONS[i], x + 10, y + 8 + 24 * i, 0xFFFFFF, false);
        }
    }

    public int optionAt(double mouseX, double mouseY) {
        if (mouseX < x || mouseX >= x + width || mouseY < y + 4) return -1;
        int option = (int) (mouseY - y - 4) / 24;
        return option < OPTIONS.length ? option : -1;
    }
}
