/*
 * Picks and holds a player target for a Pokemon. The start check scans for players only on every
 * eleventh call, and sets the nearest qualifying player as the entity's target. A player qualifies
 * if they are alive, within followRange, not spectating or in creative mode, and not in a battle.
 * The continue check re-applies those rules to the stored target on every call, and stopping
 * clears the target. Exclusion through BehaviorUtils makes both checks fail.
 */
package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import java.util.EnumSet

import net.minecraft.class_1352
import net.minecraft.class_1657
import net.minecraft.class_3222

/**
 * Goal that makes a Pokemon actively target the nearest player within range.
 */
class AggressiveTargetGoal(
    private val pokemonEntity: PokemonEntity,
    private val followRange: Double
) : class_1352() {

    /**
     * Number of start checks still to skip. While the entity is excluded the count is not reduced,
     * because that check returns first.
     */
    private var recheckTicks = 0

    init {
        method_6265(EnumSet.of(class_1352.class_4134.field_18408))
    }

    override fun method_6264(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false

        // Only search for a target every few ticks
        if (recheckTicks > 0) {
            recheckTicks--
            return false
        }
        // This is set before the scan, so the wait applies whether or not a player is found: ten
        // calls return false, then the eleventh scans again.
        recheckTicks = 10

        val target = findNearestPlayer()
        if (target != null) {
            pokemonEntity.method_5980(target)
            return true
        }
        return false
    }

    override fun method_6266(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false
        val target = pokemonEntity.method_5968() ?: return false
        if (!target.method_5805()) return false
        if (target is class_1657 && (target.method_7325() || target.method_7337())) return false
        // Don't target players who are in a battle
        if (target is class_3222 && BattleRegistry.getBattleByParticipatingPlayer(target) != null) return false
        if (pokemonEntity.method_5858(target) > followRange * followRange) return false
        return true
    }

    override fun method_6270() {
        pokemonEntity.method_5980(null)
    }

    private fun findNearestPlayer(): class_1657? {
        val world = pokemonEntity.method_37908()
        var nearest: class_1657? = null
        var nearestDistSqr = followRange * followRange

        for (player in world.method_18456()) {
            if (player.method_7325() || player.method_7337()) continue
            if (!player.method_5805()) continue
            // Skip players who are in a battle
            if (player is class_3222 && BattleRegistry.getBattleByParticipatingPlayer(player) != null) continue

            val distSqr = pokemonEntity.method_5858(player)
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr
                nearest = player
            }
        }
        return nearest
    }
}
