// Stand-in for the Cobblemon mod's battle registry: battle ids by player; a plain replacement for the host.
package com.cobblemon.mod.common.battles

import java.util.UUID
import net.minecraft.class_3222

object BattleRegistry {
    private val battles = mutableMapOf<UUID, UUID>()

    fun startBattle(player: class_3222): UUID = UUID.randomUUID().also { battles[player.method_5667()] = it }

    fun getBattleByParticipatingPlayer(player: class_3222): UUID? = battles[player.method_5667()]
}
