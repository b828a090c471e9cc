// Stand-in for the server the client logs in to (stubs/): it negotiates payload channels, decodes what the client
// sends with the channel's codec and keeps it, and sends payloads to the client. A plain stand-in: nothing more.
package standin.game;

import java.util.ArrayList;
import java.util.List;

import com.pixelmonmod.pixelmon.api.util.helpers.NetworkHelper;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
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

    private void receive(ResourceLocation id, FriendlyByteBuf buf) {
        received.add(PayloadRegistrar.channels().get(id).codec().decode(buf));
    }
}
