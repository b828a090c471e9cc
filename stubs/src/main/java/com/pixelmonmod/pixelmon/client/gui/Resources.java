// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.Resources (stubs/): texture locations of Pixelmon's GUI art.
package com.pixelmonmod.pixelmon.client.gui;

import net.minecraft.resources.ResourceLocation;

public class Resources {
    public static final ResourceLocation yesNo = gui("battles/yesno.png");
    public static final ResourceLocation heldItem = gui("overlay/helditem.png");
    public static final ResourceLocation keyStoneSprite = gui("overlay/keystone.png");
    public static final ResourceLocation TYPE_BACKGROUND_CIRCLE = gui("types/background_circle.png");

    private static ResourceLocation gui(String path) {
        return ResourceLocation.fromNamespaceAndPath("pixelmon", "textures/gui/" + path);
    }
}
