// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo.YesNoDialogue (stubs/): the Yes / No card (forfeit by default).
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleBaseScreen;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class YesNoDialogue extends BattleBaseScreen {
    public YesNoDialogue(BattleScreen parent, BattleMode mode) {
        super(parent, mode);
    }

    @Override
    public void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks) {
        graphics.fill(width / 2 - 128, height / 2 - 50, width / 2 + 128, height / 2 + 50, 0xFF202040);
        graphics.fill(width / 2 + 63, height / 2 - 33, width / 2 + 108, height / 2 - 7, isOverYes(mouseX, mouseY) ? 0xFF6060A0 : 0xFF404070);
        graphics.fill(width / 2 + 63, height / 2 + 5, width / 2 + 108, height / 2 + 31, isOverNo(mouseX, mouseY) ? 0xFF6060A0 : 0xFF404070);
        graphics.drawString(font, "Yes", width / 2 + 76, height / 2 - 23, 0xFFFFFF, false);
        graphics.drawString(font, "No", width / 2 + 80, height / 2 + 15, 0xFFFFFF, false);
        drawConfirmText(graphics, width, height);
        renderBattleMenuInBackground(graphics, width, height, mouseX, mouseY, partialTicks);
    }

    public void renderBattleMenuInBackground(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks) {
        parent.drawMenu(graphics, partialTicks);
    }

    protected void drawConfirmText(GuiGraphics graphics, int width, int height) {
        ScreenHelper.drawCenteredSplitString(graphics, Component.translatable("gui.battle.forfeit"),
                width / 2.0F - 32.0F, height / 2.0F - 8.0F, 150, 0xFFFFFF, false, 400);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (isOverYes(mouseX, mouseY)) {
            confirm();
            return true;
        }
        if (isOverNo(mouseX, mouseY)) {
            bm.setMode(bm.oldMode, mode);
            return true;
        }
        return false;
    }

    public void confirm() {
        bm.battleEnded = true;
        bm.setMode(BattleMode.WAITING, mode);
    }

    private boolean isOverYes(double mouseX, double mouseY) {
        return mouseX > width / 2 + 63 && mouseX < width / 2 + 108 && mouseY > height / 2 - 33 && mouseY < height / 2 - 7;
    }

    private boolean isOverNo(double mouseX, double mouseY) {
        return mouseX > width / 2 + 63 && mouseX < width / 2 + 108 && mouseY > height / 2 + 5 && mouseY < height / 2 + 31;
    }
}
