// Stand-in for Minecraft's net.minecraft.client.gui.Gui (stubs/): the HUD, here only its chat.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() {
        return chat;
    }
}
