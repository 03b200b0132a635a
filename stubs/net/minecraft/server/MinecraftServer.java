// Stand-in for Minecraft 1.21.1's server: holds the worlds and runs the tick events; a plain replacement for the host.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_5321;

public class MinecraftServer {
    /** The running server, as the host keeps it. */
    public static MinecraftServer current;
    private final List<class_3218> worlds = new ArrayList<>();

    public MinecraftServer() {
        current = this;
    }

    public class_3218 addWorld(class_3218 world) {
        worlds.add(world);
        return world;
    }

    public Iterable<class_3218> method_3738() {
        return worlds;
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        for (class_3218 world : worlds) {
            if (world.method_27983().equals(key)) return world;
        }
        return null;
    }

    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        for (class_3218 world : worlds) world.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
