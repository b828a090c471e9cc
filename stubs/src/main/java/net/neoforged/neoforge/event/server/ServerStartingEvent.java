// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStartingEvent (stubs/): the integrated server starts.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStartingEvent extends Event {
}
