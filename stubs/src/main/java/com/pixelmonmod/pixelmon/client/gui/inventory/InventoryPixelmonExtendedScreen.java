// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.inventory.InventoryPixelmonExtendedScreen (stubs/): the inventory with Pixelmon's tabs; the wheel scrolls the selected tab's panel and, behind it, the
// inventory (the default tab) as well.
package com.pixelmonmod.pixelmon.client.gui.inventory;

import com.pixelmonmod.pixelmon.client.gui.inventory.tabs.PixelmonTabs;
import com.pixelmonmod.pixelmon.client.gui.inventory.tabs.SurvivalTab;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class InventoryPixelmonExtendedScreen extends Screen {
    private SurvivalTab selectedTab = PixelmonTabs.DEFAULT_TAB;

    public InventoryPixelmonExtendedScreen() {
        super(Component.translatable("container.inventory"));
    }

    public SurvivalTab getCurrentlySelectedTab() {
        return selectedTab;
    }

    public void selectTab(SurvivalTab tab) {
        selectedTab = tab;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        if (selectedTab != PixelmonTabs.DEFAULT_TAB) selectedTab.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
        return PixelmonTabs.DEFAULT_TAB.mouseScrolled(mouseX, mouseY, deltaX, deltaY);
    }
}
