// Stand-in for NeoForge's net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent (stubs/): log-in and log-out.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

/**
 * These events carry no player, connection or game mode, unlike NeoForge's.
 */
public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
