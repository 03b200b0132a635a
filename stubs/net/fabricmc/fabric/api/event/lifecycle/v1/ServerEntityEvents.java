// Stand-in for Fabric API's server entity events; a plain replacement for the host, written from the mod's calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

public final class ServerEntityEvents {
    public interface Load {
        void onLoad(class_1297 entity, class_3218 world);
    }

    public static final Event<Load> ENTITY_LOAD = new Event<>(all -> (entity, world) -> all.forEach(l -> l.onLoad(entity, world)));
}
