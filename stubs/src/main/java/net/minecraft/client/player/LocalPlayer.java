// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer (stubs/): the client's player and its connection.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ClientPacketListener connection;

    public LocalPlayer(ClientPacketListener connection) {
        this.connection = connection;
    }
}
