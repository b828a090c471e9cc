// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.AllyElement (stubs/): the HUD card of one of the player's battling Pokémon.
package com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays;

import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class AllyElement extends PixelmonWidget {
    private final PixelmonClientData ally;

    public AllyElement(PixelmonClientData ally) {
        this.ally = ally;
        this.width = 160;
        this.height = 40;
    }

    public PixelmonClientData getAlly() {
        return ally;
    }

    @Override
    public void drawElement(GuiGraphics graphics, float scale) {
        OpponentElement.drawCard(graphics, ally, x, y, width, height);
        String level = "Lv." + ally.level;
        ScreenHelper.drawScaledString(graphics, level, x + 114 - Minecraft.getInstance().font.width(level) * 0.75F, y + 15, 0xFFFFFF, 12.0F);
        ScreenHelper.drawScaledString(graphics, ally.health.get() + "/" + ally.maxHealth, x + 6, y + 30, 0xFFFFFF, 8.0F);
    }
}
