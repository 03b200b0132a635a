/*
 * Sends a Snowstorm impact particle named after a move's type to players near a living target,
 * provided the config enables move particles and the target is in a class_3218 world.
 */
package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.net.NetworkPacket
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormParticlePacket
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_2960
import net.minecraft.class_3218

object MoveParticleHandler {

    fun spawnMoveParticle(target: class_1309, move: Move?) {
        if (!CobblemonBehaviours.config.moveParticlesEnabled) return

        val world = target.method_37908() as? class_3218 ?: return
        // A null move falls back to "normal", so the id is always cobblemon:impact_ followed by a
        // lowercased type name.
        val typeName = move?.type?.name?.lowercase() ?: "normal"
        val particleId = class_2960.method_60654("cobblemon:impact_$typeName")

        val pos = class_243(
            target.method_23317(),
            target.method_23318() + target.method_17682() * 0.5,
            target.method_23321()
        )

        val packet: NetworkPacket<*> = SpawnSnowstormParticlePacket(particleId, pos)
        // The particle sits raised by half of method_17682, but recipients are chosen within 64.0
        // of the unraised position.
        packet.sendToPlayersAround(
            target.method_23317(), target.method_23318(), target.method_23321(),
            64.0,
            world.method_27983()
        )
    }
}
