// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.PokemonMenuButton (stubs/): a party Pokémon's button in the battle menu.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

public class PokemonMenuButton extends AbstractWidget {
    private final PixelmonClientData pig;

    public PokemonMenuButton(int x, int y, PixelmonClientData pig) {
        super(x, y, 150, 30, pig.getDisplayName());
        this.pig = pig;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF3A3A5A);
        graphics.drawString(Minecraft.getInstance().font, getMessage().getString(), getX() + 4, getY() + 4, 0xFFFFFF, false);
        graphics.drawString(Minecraft.getInstance().font, pig.health.get() + "/" + pig.maxHealth + " HP", getX() + 4, getY() + 17, 0xC0C0C0, false);
    }
}
