// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChoosePokemon (stubs/): the battle party, a PokemonMenuButton per team member.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import net.minecraft.client.gui.GuiGraphics;

public class ChoosePokemon extends BattleBaseScreen {
    private final List<PokemonMenuButton> buttons = new ArrayList<>();

    public ChoosePokemon(BattleScreen parent) {
        super(parent, BattleMode.CHOOSE_POKEMON);
    }

    @Override
    protected void init() {
        buttons.clear();
        for (int i = 0; i < bm.teamPokemon.length; i++) {
            buttons.add(new PokemonMenuButton(width / 2 - 75, 48 + 32 * i, bm.teamPokemon[i]));
        }
    }

    @Override
    public void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks) {
        for (PokemonMenuButton button : buttons) {
            button.render(graphics, mouseX, mouseY, partialTicks);
        }
    }
}
