// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler (stubs/): keys go to the open screen, or with F3 held to the debug keys.
package net.minecraft.client;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private boolean f3Down;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (key == 292) f3Down = action != 0;
        else if (action == 1 && minecraft.screen != null) minecraft.screen.keyPressed(key, scancode, modifiers);
        else if (action == 1 && f3Down) handleDebugKeys(key);
    }

    private boolean handleDebugKeys(int key) {
        return switch (key) {
            case 65, 66, 67, 68, 70, 71, 72, 73, 76, 78, 80, 81, 84, 293 -> true;
            default -> false;
        };
    }
}
