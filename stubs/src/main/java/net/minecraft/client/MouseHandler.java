// Stand-in for Minecraft's net.minecraft.client.MouseHandler (stubs/): cursor in the window's screen coordinates and the left button; clicks and wheel go to the open screen in GUI coordinates.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private boolean isLeftPressed;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void onMove(long window, double x, double y) {
        xpos = x;
        ypos = y;
    }

    public void onPress(long window, int button, int action, int modifiers) {
        if (button == 0) isLeftPressed = action == 1;
        // Only presses reach the screen here; Minecraft also passes releases on as mouseReleased.
        if (action == 1 && minecraft.screen != null) minecraft.screen.mouseClicked(guiX(), guiY(), button);
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        // The offsets pass through raw; Minecraft scales them by the wheel sensitivity option
        // first.
        if (minecraft.screen != null) minecraft.screen.mouseScrolled(guiX(), guiY(), xOffset, yOffset);
    }

    private double guiX() {
        Window w = minecraft.getWindow();
        return xpos * w.getGuiScaledWidth() / w.getScreenWidth();
    }

    private double guiY() {
        Window w = minecraft.getWindow();
        return ypos * w.getGuiScaledHeight() / w.getScreenHeight();
    }

    public double xpos() {
        return xpos;
    }

    public double ypos() {
        return ypos;
    }

    public boolean isLeftPressed() {
        return isLeftPressed;
    }
}
