// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.OpponentElement (stubs/): the HUD card of an opposing Pokémon.
package com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays;

import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.widgets.PixelmonWidget;
import net.minecraft.client.gui.GuiGraphics;

public class OpponentElement extends PixelmonWidget {
    private final PixelmonClientData enemy;

    public OpponentElement(PixelmonClientData enemy) {
        this.enemy = enemy;
        this.width = 160;
        this.height = 40;
    }

    public PixelmonClientData getEnemy() {
        return enemy;
    }

    @Override
    public void drawElement(GuiGraphics graphics, float scale) {
        drawCard(graphics, enemy, x, y, width, height);
        ScreenHelper.drawScaledString(graphics, "Lv." + enemy.level, x + 120, y + 15, 0xFFFFFF, 12.0F);
    }

    static void drawCard(GuiGraphics graphics, PixelmonClientData pokemon, int x, int y, int width, int height) {
        graphics.fill(x, y, x + width, y + height, 0xC0303030);
        ScreenHelper.drawScaledString(graphics, pokemon.getDisplayName().getString(), x + 6, y + 3, 0xFFFFFF, 16.0F);
        int bar = pokemon.maxHealth > 0 ? (width - 12) * pokemon.health.get() / pokemon.maxHealth : 0;
        graphics.fill(x + 6, y + 26, x + 6 + bar, y + 29, 0xFF30C030);
    }
}
