// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleBaseScreen (stubs/): a battle sub-screen for one battle mode.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class BattleBaseScreen extends net.minecraft.client.gui.screens.Screen {
    protected final BattleScreen parent;
    protected final ClientBattleManager bm = ClientProxy.battleManager;
    protected final BattleMode mode;

    protected BattleBaseScreen(BattleScreen parent, BattleMode mode) {
        super(Component.empty());
        this.parent = parent;
        this.mode = mode;
    }

    public abstract void render(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, float partialTicks);
}
