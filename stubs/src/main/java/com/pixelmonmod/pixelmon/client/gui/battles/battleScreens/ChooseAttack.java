// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChooseAttack (stubs/): the 2x2 move grid of the current Pokémon.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public class ChooseAttack extends BattleBaseScreen {
    private final List<MoveButton> buttons = new ArrayList<>();

    public ChooseAttack(BattleScreen parent) {
        super(parent, BattleMode.CHOOSE_ATTACK);
    }

    @Override
    protected void init() {
        buttons.clear();
        PixelmonClientData user = bm.getCurrentPokemon();
        if (user == null || user.moveset == null) return;
        for (int id = 0; id < 4; id++) {
            Attack attack = user.moveset.attacks[id];
            if (attack != null) {
                buttons.add(new MoveButton(id, width / 2 - 120 + (id % 2) * 124, height - 76 + (id / 2) * 38, attack));
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks) {
        for (MoveButton button : buttons) {
            button.render(graphics, mouseX, mouseY, partialTicks);
        }
    }

    public static class MoveButton extends AbstractWidget {
        public final int id;
        private final Attack attack;
        private int displayedPower;
        private int displayedAccuracy;

        public MoveButton(int id, int x, int y, Attack attack) {
            super(x, y, 120, 34, Component.literal(attack.getMove().name));
            this.id = id;
            this.attack = attack;
            this.displayedPower = attack.getMove().power;
            this.displayedAccuracy = attack.getMove().accuracy;
        }

        public Attack getAttack() {
            return attack;
        }

        public boolean isCheer() {
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            graphics.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xFF5A5A8A : 0xFF3A3A5A);
            graphics.drawString(Minecraft.getInstance().font, getMessage().getString(), getX() + 4, getY() + 4, 0xFFFFFF, false);
            graphics.drawString(Minecraft.getInstance().font, displayedPower + " / " + displayedAccuracy + "  PP " + attack.getPP() + "/" + attack.getMaxPP(),
                    getX() + 4, getY() + 18, 0xC0C0C0, false);
        }
    }
}
