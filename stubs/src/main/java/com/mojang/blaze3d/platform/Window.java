// Stand-in for Mojang's com.mojang.blaze3d.platform.Window (stubs/): window size in screen coordinates, framebuffer size in
// pixels (larger on a high-DPI display) and the GUI scale, no native window.
package com.mojang.blaze3d.platform;

public class Window {
    private final int screenWidth;
    private final int screenHeight;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        onFramebufferResize(1L, width, height);
    }

    /** The framebuffer took a new size (the window moved to a display of another pixel density); the game picks its GUI scale anew. */
    public void onFramebufferResize(long window, int width, int height) {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        guiScaledWidth = (int) Math.ceil(width / (double) scale);
        guiScaledHeight = (int) Math.ceil(height / (double) scale);
    }

    /**
     * Always 1 in this stub; the real Window returns its native GLFW window handle.
     */
    public long getWindow() {
        return 1L;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
