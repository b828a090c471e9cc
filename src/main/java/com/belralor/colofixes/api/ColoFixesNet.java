package com.belralor.colofixes.api;

import com.belralor.colofixes.MyMod;
import com.belralor.colofixes.client.DebugKeyPolicy;
import com.belralor.colofixes.network.ClientManifestPayload;
import com.belralor.colofixes.network.DebugKeyPolicyPayload;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the {@code colofixesnet} payload channels at {@link #PROTOCOL_VERSION}.
 * {@code optional()} so the mod also connects to servers that don't register them.
 */
public final class ColoFixesNet {

    /** The shared payload namespace. */
    public static final String NET_NAMESPACE = "colofixesnet";

    /** Protocol version of the channels. */
    public static final String PROTOCOL_VERSION = "1";

    /**
     * Static holder only; never instantiated.
     */
    private ColoFixesNet() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // The protocol version is fixed at "1" regardless of jar version, so different jar builds
        // still match on these channels. Bumping it marks the payload formats as incompatible.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION).optional();
        // Client → server; the server-bound handler does nothing here.
        registrar.playToServer(
                ClientManifestPayload.TYPE,
                ClientManifestPayload.STREAM_CODEC,
                (payload, context) -> { });
        // Server → client: the pushed dev-key policy.
        registrar.playToClient(
                DebugKeyPolicyPayload.TYPE,
                DebugKeyPolicyPayload.STREAM_CODEC,
                (payload, context) -> DebugKeyPolicy.apply(payload));
        MyMod.LOGGER.info("[{}] Registered '{}' channels at protocol version {}.", MyMod.MOD_ID, NET_NAMESPACE, PROTOCOL_VERSION);
    }
}
