// Stand-in for Pixelmon's NetworkHelper (stubs/): packets for the server go to the sink the stand-in server sets.
package com.pixelmonmod.pixelmon.api.util.helpers;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class NetworkHelper {
    public static Consumer<Object> server = packet -> { };

    private NetworkHelper() {
    }

    public static void sendToServer(CustomPacketPayload packet) {
        server.accept(packet);
    }
}
