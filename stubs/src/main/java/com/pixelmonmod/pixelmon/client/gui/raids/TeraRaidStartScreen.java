// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.raids.TeraRaidStartScreen (stubs/): the Tera Raid lobby showing the player's party row.
package com.pixelmonmod.pixelmon.client.gui.raids;

import com.pixelmonmod.api.client.screen.util.ScreenArea;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeraRaidStartScreen extends Screen {
    private Pokemon[] party;

    public TeraRaidStartScreen(Pokemon[] party) {
        super(Component.translatable("pixelmon.raid.start"));
        this.party = party;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        renderParty(graphics, new ScreenArea(width / 2 - 105, height - 50, 210, 32), mouseX, mouseY);
    }

    private void renderParty(GuiGraphics graphics, ScreenArea layout, int mouseX, int mouseY) {
        for (int slot = 0; slot < party.length; slot++) {
            int x = layout.x() + 36 * slot;
            boolean hovered = isWithin(mouseX, mouseY, x, layout.y(), 32, 32);
            graphics.fill(x, layout.y(), x + 32, layout.y() + 32, hovered ? 0xFF6060A0 : 0xFF404070);
            if (party[slot] != null) {
                graphics.drawString(font, party[slot].getDisplayName().getString(), x + 2, layout.y() + 12, 0xFFFFFF, false);
            }
        }
    }

    private static boolean isWithin(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }
}
