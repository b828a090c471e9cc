// Stand-in for Pixelmon's com.pixelmonmod.api.client.screen.widget.input.PokemonSlot (stubs/): a clickable Pokémon slot (as on the raid screens).
package com.pixelmonmod.api.client.screen.widget.input;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.api.client.screen.widget.WidgetRenderState;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;

public class PokemonSlot {
    private final ScreenArea position;
    private Pokemon pokemon;
    private boolean hovered;

    public PokemonSlot(ScreenArea position, Pokemon pokemon) {
        this.position = position;
        this.pokemon = pokemon;
    }

    public boolean hovered() {
        return hovered;
    }

    public void render(WidgetRenderState<PokemonSlot> state) {
        GuiGraphics graphics = state.graphics();
        int x = position.x(), y = position.y();
        hovered = state.mouseX() >= x && state.mouseX() < x + position.width() && state.mouseY() >= y && state.mouseY() < y + position.height();
        graphics.fill(x, y, x + position.width(), y + position.height(), hovered ? 0xFF6060A0 : 0xFF404070);
        if (pokemon != null) {
            graphics.drawString(Minecraft.getInstance().font, pokemon.getDisplayName().getString(), x + 2, y + 2, 0xFFFFFF, false);
        }
    }
}
