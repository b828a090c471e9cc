// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.rules.TeamSelectScreen (stubs/): the pre-battle team choice, an icon per party Pokémon.
package com.pixelmonmod.pixelmon.client.gui.battles.rules;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TeamSelectScreen extends Screen {
    private final List<TeamSelectPokemonIcon> icons = new ArrayList<>();

    public TeamSelectScreen() {
        super(Component.translatable("gui.battlerules.selectteam"));
    }

    @Override
    protected void init() {
        icons.clear();
        int slot = 0;
        for (Pokemon pokemon : ClientStorageManager.party.getAll()) {
            if (pokemon != null) icons.add(new TeamSelectPokemonIcon(pokemon, width / 2 - 90 + 30 * slot, height / 2));
            slot++;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        for (TeamSelectPokemonIcon icon : icons) icon.drawIcon(graphics, mouseX, mouseY);
    }
}
