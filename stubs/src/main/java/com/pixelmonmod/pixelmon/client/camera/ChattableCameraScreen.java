// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.camera.ChattableCameraScreen (stubs/): a screen that keeps the chat usable.
package com.pixelmonmod.pixelmon.client.camera;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class ChattableCameraScreen extends Screen {
    protected ChattableCameraScreen(Component title) {
        super(title);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        return false;
    }
}
