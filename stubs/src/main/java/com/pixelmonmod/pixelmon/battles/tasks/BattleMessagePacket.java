// Stand-in for Pixelmon's BattleMessagePacket (stubs/): one battle log message and whether it was read.
package com.pixelmonmod.pixelmon.battles.tasks;

import net.minecraft.network.chat.Component;

public class BattleMessagePacket {
    private final Component message;
    private boolean read;

    public BattleMessagePacket(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public void markAsRead() {
        read = true;
    }
}
