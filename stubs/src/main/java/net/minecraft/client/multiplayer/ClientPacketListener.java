// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener (stubs/): the client's connection to the server, no members needed.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
