// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.inventory.tabs.PixelmonTabs (stubs/): the extended inventory's tabs.
package com.pixelmonmod.pixelmon.client.gui.inventory.tabs;

public class PixelmonTabs {
    public static final SurvivalTab DEFAULT_TAB = new SurvivalTab();
    public static final SurvivalTab PIXELMON_TAB = new SurvivalTab();
}
