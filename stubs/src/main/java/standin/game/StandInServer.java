// Stand-in for the server the client logs in to (stubs/): it negotiates payload channels, decodes what the client
// sends with the channel's codec and keeps it, and sends payloads to the client. A plain stand-in: nothing more.
package standin.game;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class StandInServer {

    /** What the client sent: decoded payloads, and Pixelmon packets as they were handed on. */
    public final List<Object> received = new ArrayList<>();

    void connect() {
        received.clear();
        PacketDistributor.serverSink = this::receive;
        NetworkHelper.server = received::add;
    }

    /** The channels this server negotiated at log-in; NetworkRegistry.hasChannel answers from them. */
    public void negotiate(ResourceLocation... channels) {
        NetworkRegistry.NEGOTIATED.clear();
        NetworkRegistry.NEGOTIATED.addAll(List.of(channels));
    }

    /** Leaving the server ends what was negotiated. */
    void disconnect() {
        NetworkRegistry.NEGOTIATED.clear();
    }

    /** Sends a payload to the client: encoded with its channel's codec, decoded on the client with the registered codec
     *  and handed to the registered handler on the client thread (the game thread, which calls this). */
    public void send(CustomPacketPayload payload) {
        ResourceLocation id = payload.type().id();
        PayloadRegistrar.Channel channel = PayloadRegistrar.channels().get(id);
        if (channel == null || !NetworkRegistry.NEGOTIATED.contains(id)) {
            throw new UnsupportedOperationException("Payload " + id + " was not negotiated with the client");
        }
        if (!Minecraft.getInstance().isSameThread()) throw new IllegalStateException("not on the client thread");
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        channel.codec().encode(buf, payload);
        // Handled at once on the calling thread with an empty context, while NeoForge delivers it
        // over the connection with a context carrying the connection and the player.
        channel.handler().handle(channel.codec().decode(buf), new IPayloadContext() { });
    }

    private void receive(ResourceLocation id, FriendlyByteBuf buf) {
        received.add(PayloadRegistrar.channels().get(id).codec().decode(buf));
    }
}
