// Stand-in for the Cobblemon mod's network packet: delivered to the server players in range; a plain replacement for the host.
package com.cobblemon.mod.common.api.net

import net.minecraft.class_1937
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

abstract class NetworkPacket<T : NetworkPacket<T>> {
    fun sendToPlayersAround(x: Double, y: Double, z: Double, distance: Double, worldKey: class_5321<class_1937>) {
        val world = MinecraftServer.current?.method_3847(worldKey) ?: return
        for (player in world.method_18456()) {
            val dx = player.method_23317() - x
            val dy = player.method_23318() - y
            val dz = player.method_23321() - z
            if (player is class_3222 && dx * dx + dy * dy + dz * dz <= distance * distance) player.received.add(this)
        }
    }
}
