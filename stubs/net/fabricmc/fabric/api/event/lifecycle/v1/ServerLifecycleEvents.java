// Stand-in for Fabric API's server lifecycle events; a plain replacement for the host, written from the mod's calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public interface ServerChange {
        void onChange(MinecraftServer server);
    }

    public static final Event<ServerChange> SERVER_STARTING = new Event<>(all -> server -> all.forEach(l -> l.onChange(server)));
    public static final Event<ServerChange> SERVER_STOPPING = new Event<>(all -> server -> all.forEach(l -> l.onChange(server)));
}
