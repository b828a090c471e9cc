// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen (stubs/): the battle screen drawing background, menu, sub-screen and HUD.
package com.pixelmonmod.pixelmon.client.gui.battles;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.camera.ChattableCameraScreen;
import com.pixelmonmod.pixelmon.client.gui.ScreenParticleEngine;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleBaseScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleMenuElement;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChooseAttack;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChoosePokemon;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.screens.bag.ChooseBag;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.yesNo.YesNoDialogue;
import com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.OverlayNew;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class BattleScreen extends ChattableCameraScreen {
    private static final BattleMode[] MENU = {BattleMode.CHOOSE_ATTACK, BattleMode.CHOOSE_BAG, BattleMode.YES_NO_FORFEIT};
    protected final ClientBattleManager bm = ClientProxy.battleManager;
    BattleBaseScreen currentScreen;
    private final com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleScreen background =
            new com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleScreen();
    private final BattleMenuElement menu = new BattleMenuElement();
    private final ScreenParticleEngine particleEngine = new ScreenParticleEngine();
    private final OverlayNew overlay = new OverlayNew(this, particleEngine);

    public BattleScreen() {
        super(Component.translatable("pixelmon.battle"));
    }

    public void setMode(BattleMode mode) {
        currentScreen = switch (mode) {
            case CHOOSE_ATTACK -> new ChooseAttack(this);
            case CHOOSE_BAG -> new ChooseBag(this);
            case CHOOSE_POKEMON -> new ChoosePokemon(this);
            case YES_NO_FORFEIT -> new YesNoDialogue(this, mode);
            // Any other mode leaves no sub-screen in this stub, while Pixelmon maps further battle
            // modes to screens of their own.
            default -> null;
        };
        if (currentScreen != null && minecraft != null) {
            currentScreen.init(minecraft, width, height);
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        background.renderBackground(graphics, width, height, mouseX, mouseY, 0);
        if (!(currentScreen instanceof YesNoDialogue)) {
            drawMenu(graphics, partialTicks);
        }
        if (currentScreen != null) {
            currentScreen.render(graphics, width, height, mouseX, mouseY, partialTicks);
        }
        overlay.render(graphics, mouseX, mouseY, width, height, partialTicks);
    }

    public void drawMenu(GuiGraphics graphics, float partialTicks) {
        menu.drawElementScaled(graphics, width - menu.getWidth(), height - menu.getHeight(), menu.getWidth(), menu.getHeight(),
                partialTicks, 0, this, particleEngine);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (currentScreen != null && currentScreen.mouseClicked(mouseX, mouseY, button)) {
            return true;
        }
        int option = menu.optionAt(mouseX, mouseY);
        if (option >= 0) {
            bm.setMode(MENU[option], bm.getMode());
            return true;
        }
        return false;
    }

    @Override
    public void tick() {
        bm.processBattleTasks();
    }

    @Override
    public void removed() {
        currentScreen = null;
    }
}
