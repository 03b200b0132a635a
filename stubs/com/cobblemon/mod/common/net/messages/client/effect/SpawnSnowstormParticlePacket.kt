// Stand-in for the Cobblemon mod's particle packet; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.net.messages.client.effect

import com.cobblemon.mod.common.api.net.NetworkPacket
import net.minecraft.class_243
import net.minecraft.class_2960

class SpawnSnowstormParticlePacket(val effectId: class_2960, val position: class_243) : NetworkPacket<SpawnSnowstormParticlePacket>() {
    override fun toString() = "particle %s at (%.1f, %.1f, %.1f)".format(effectId, position.x, position.y, position.z)
}
