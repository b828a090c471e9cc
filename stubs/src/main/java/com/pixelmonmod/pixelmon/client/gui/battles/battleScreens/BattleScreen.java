// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleScreen (stubs/): draws the battle screen's bottom menu band.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import com.pixelmonmod.pixelmon.api.storage.BattleScreenMode;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import net.minecraft.client.gui.GuiGraphics;

public class BattleScreen {
    public void renderBackground(GuiGraphics graphics, int width, int height, int mouseX, int mouseY, int vOffset) {
        if (ClientProxy.battleManager.battleScreenDisabled != BattleScreenMode.NO_BACKGROUND) {
            graphics.fill(0, height - 82 + vOffset, width, height + vOffset, 0xFF282828);
        }
    }
}
