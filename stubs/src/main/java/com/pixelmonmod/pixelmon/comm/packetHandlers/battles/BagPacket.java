// Stand-in for Pixelmon's BagPacket (stubs/): the client uses an item from the battle bag (a ball throw among them).
package com.pixelmonmod.pixelmon.comm.packetHandlers.battles;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public record BagPacket(ItemStack itemStack, int battleControllerIndex) implements CustomPacketPayload {
    public static final Type<BagPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("pixelmon", "bag"));

    @Override
    public Type<BagPacket> type() {
        return TYPE;
    }
}
