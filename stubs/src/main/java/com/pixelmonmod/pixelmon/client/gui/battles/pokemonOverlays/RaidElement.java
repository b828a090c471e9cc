// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.RaidElement (stubs/): the raid boss's wide HUD card.
package com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays;

import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;
import net.minecraft.client.gui.GuiGraphics;

public class RaidElement extends PixelmonWidget {
    private final PixelmonClientData enemy;

    public RaidElement(PixelmonClientData enemy) {
        this.enemy = enemy;
        this.width = 240;
        this.height = 40;
    }

    public PixelmonClientData getEnemy() {
        return enemy;
    }

    @Override
    public void drawElement(GuiGraphics graphics, float scale) {
        OpponentElement.drawCard(graphics, enemy, x, y, width, height);
    }
}
