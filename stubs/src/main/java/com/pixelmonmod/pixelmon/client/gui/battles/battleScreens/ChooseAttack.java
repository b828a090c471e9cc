// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChooseAttack (stubs/): the 2x2 move grid of the current Pokémon (a blank button for an empty slot; cheers in a raid once it has fainted).
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.api.battles.BattleType;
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
        // In a raid, a Pokémon that has fainted cheers from its move slots instead of attacking.
        boolean cheer = bm.battleType == BattleType.RAID && user.health.get() <= 0;
        for (int id = 0; id < 4; id++) {
            buttons.add(new MoveButton(id, width / 2 - 120 + (id % 2) * 124, height - 76 + (id / 2) * 38, user.moveset.attacks[id], cheer));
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
        private final boolean cheer;
        private int displayedPower;
        private int displayedAccuracy;

        /** attack null: an empty move slot. */
        public MoveButton(int id, int x, int y, Attack attack, boolean cheer) {
            super(x, y, 120, 34, Component.literal(attack == null ? "-" : (cheer ? "Cheer: " : "") + attack.getMove().name));
            this.id = id;
            this.attack = attack;
            this.cheer = cheer;
            this.displayedPower = attack == null ? 0 : attack.getMove().power;
            this.displayedAccuracy = attack == null ? 0 : attack.getMove().accuracy;
        }

        public Attack getAttack() {
            return attack;
        }

        public boolean isCheer() {
            return cheer;
        }

        @Override
        protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            graphics.fill(getX(), getY(), getX() + width, getY() + height, isHovered() ? 0xFF5A5A8A : 0xFF3A3A5A);
            graphics.drawString(Minecraft.getInstance().font, getMessage().getString(), getX() + 4, getY() + 4, 0xFFFFFF, false);
            if (attack == null) return;
            graphics.drawString(Minecraft.getInstance().font, displayedPower + " / " + displayedAccuracy + "  PP " + attack.getPP() + "/" + attack.getMaxPP(),
                    getX() + 4, getY() + 18, 0xC0C0C0, false);
        }
    }
}
