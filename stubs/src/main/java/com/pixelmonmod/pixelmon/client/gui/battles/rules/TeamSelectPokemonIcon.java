// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.rules.TeamSelectPokemonIcon (stubs/): a party icon on the team-select screen.
package com.pixelmonmod.pixelmon.client.gui.battles.rules;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import net.minecraft.client.gui.GuiGraphics;

public class TeamSelectPokemonIcon {
    private final Pokemon pokemon;
    private final int x, y;

    public TeamSelectPokemonIcon(Pokemon pokemon, int x, int y) {
        this.pokemon = pokemon;
        this.x = x;
        this.y = y;
    }

    public void drawIcon(GuiGraphics graphics, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX < x + 26 && mouseY >= y && mouseY < y + 26;
        graphics.fill(x, y, x + 26, y + 26, hovered ? 0xFF6060A0 : 0xFF404070);
        ScreenHelper.drawScaledString(graphics, pokemon.getDisplayName().getString(), x + 1, y + 10, 0xFFFFFF, 8.0F);
        if (hovered) {
            ScreenHelper.drawPokemonHoverInfo(graphics, pokemon, mouseX, mouseY);
        }
    }
}
