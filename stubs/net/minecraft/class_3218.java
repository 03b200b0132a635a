// Stand-in for Minecraft 1.21.1's server world; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;

public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> key) {
        super(key, false);
    }

    /** Adds the entity to the world and tells the load listeners. */
    public <T extends class_1297> T addEntity(T entity) {
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return entity;
    }

    public Iterable<class_1297> method_27909() {
        return new ArrayList<>(entities);
    }

    public void tick() {
        for (class_1297 entity : method_27909()) {
            if (entity instanceof class_1308 mob && mob.method_5805()) mob.tickMob();
        }
    }
}
