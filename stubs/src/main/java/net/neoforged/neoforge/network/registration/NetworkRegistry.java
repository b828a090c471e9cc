// Stand-in for NeoForge's net.neoforged.neoforge.network.registration.NetworkRegistry (stubs/): which channels the server negotiated.
package net.neoforged.neoforge.network.registration;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.resources.ResourceLocation;

public final class NetworkRegistry {
    // filled by the stand-in server with the channel ids it negotiated
    public static final Set<ResourceLocation> NEGOTIATED = new HashSet<>();

    private NetworkRegistry() {
    }

    /**
     * The listener is only checked for null; one shared set stands for every connection.
     */
    public static boolean hasChannel(ClientPacketListener listener, ResourceLocation id) {
        return listener != null && NEGOTIATED.contains(id);
    }
}
