// Stand-in for LWJGL's org.lwjgl.glfw.GLFW (stubs/): mouse button state read from the stand-in MouseHandler.
package org.lwjgl.glfw;

import net.minecraft.client.Minecraft;

public class GLFW {
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;

    /**
     * Ignores the window, and any button but left reads as released, unlike GLFW.
     */
    public static int glfwGetMouseButton(long window, int button) {
        return button == GLFW_MOUSE_BUTTON_LEFT && Minecraft.getInstance().mouseHandler.isLeftPressed() ? GLFW_PRESS : 0;
    }
}
