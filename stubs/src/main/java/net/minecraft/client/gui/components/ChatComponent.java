// Stand-in for Minecraft's net.minecraft.client.gui.components.ChatComponent (stubs/): keeps and logs each posted message.
package net.minecraft.client.gui.components;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    public final List<Component> allMessages = new ArrayList<>();

    public void addMessage(Component message) {
        allMessages.add(message);
        LogUtils.getLogger().info("[CHAT] {}", message.getString());
    }
}
