// Stand-in for Pixelmon's RaidIntentPacket (stubs/): the client's raid action, sent to the server.
package com.pixelmonmod.pixelmon.comm.packetHandlers.raids;

import com.pixelmonmod.pixelmon.battles.raids.data.update.RaidIntent;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public class RaidIntentPacket implements CustomPacketPayload {
    public static final Type<RaidIntentPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("pixelmon", "raid_intent"));
    private final RaidIntent action;

    public RaidIntentPacket(RaidIntent action) {
        this.action = action;
    }

    @Override
    public Type<RaidIntentPacket> type() {
        return TYPE;
    }
}
