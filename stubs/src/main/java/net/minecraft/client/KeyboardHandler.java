// Stand-in for Minecraft's net.minecraft.client.KeyboardHandler (stubs/): keys go to the open screen, or with F3 held to the debug keys (F3+A/B post their feedback in chat).
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyboardHandler {
    private final Minecraft minecraft;
    private boolean f3Down;
    private boolean hitboxes;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(long window, int key, int scancode, int action, int modifiers) {
        if (key == 292) f3Down = action != 0;
        else if (action == 1 && minecraft.screen != null) minecraft.screen.keyPressed(key, scancode, modifiers);
        else if (action == 1 && f3Down) handleDebugKeys(key);
    }

    private boolean handleDebugKeys(int key) {
        switch (key) {
            case 65 -> debugFeedback("debug.reload_chunks.message");
            case 66 -> debugFeedback((hitboxes = !hitboxes) ? "debug.show_hitboxes.on" : "debug.show_hitboxes.off");
            // Taken but ignored here, unlike the game, where F3+T reloads resource packs.
            case 67, 68, 70, 71, 72, 73, 76, 78, 80, 81, 84, 293 -> { }
            default -> { return false; }
        }
        return true;
    }

    // as the game does for F3+A/B: the action's feedback line in chat
    private void debugFeedback(String key) {
        minecraft.gui.getChat().addMessage(Component.translatable(key));
    }
}
