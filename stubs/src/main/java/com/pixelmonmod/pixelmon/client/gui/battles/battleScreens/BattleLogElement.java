// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleLogElement (stubs/): queues battle messages until acknowledged.
package com.pixelmonmod.pixelmon.client.gui.battles.battleScreens;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.pixelmonmod.pixelmon.battles.tasks.BattleMessagePacket;
import net.minecraft.network.chat.Component;

public class BattleLogElement {
    public final List<Component> messages = new ArrayList<>();
    private final Deque<BattleMessagePacket> unread = new ArrayDeque<>();

    public void addMessage(BattleMessagePacket message) {
        unread.add(message);
    }

    public void forceAddMessage(Component message) {
        messages.add(message);
    }

    public boolean hasMoreMessages() {
        return !unread.isEmpty();
    }

    public void acknowledge() {
        while (!unread.isEmpty()) {
            BattleMessagePacket message = unread.poll();
            message.markAsRead();
            messages.add(message.getMessage());
        }
    }
}
