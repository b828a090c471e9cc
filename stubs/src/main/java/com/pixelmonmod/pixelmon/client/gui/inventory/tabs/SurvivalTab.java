// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.inventory.tabs.SurvivalTab (stubs/): a tab of the extended inventory, keeping its own scroll.
package com.pixelmonmod.pixelmon.client.gui.inventory.tabs;

public class SurvivalTab {
    public double scroll;

    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        scroll -= deltaY;
        return true;
    }
}
