package com.cobblemon.behaviours.behavior

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import kotlin.math.pow

/**
 * Utility object for managing Pokemon behavior data via persistent data (NBT).
 */
object BehaviorUtils {
    const val NBT_KEY = "cobblemonbehaviours_behavior"

    /**
     * Parses the behavior data from a Pokemon's persistent data.
     * Returns BehaviorData.NONE if no behavior is set or the format is invalid.
     */
    fun parseBehavior(pokemon: Pokemon): BehaviorData {
        val value = pokemon.persistentData.method_10558(NBT_KEY)
        // An empty string reads as no behaviour.
        if (value.isEmpty()) return BehaviorData.NONE
        return parseBehaviorString(value)
    }

    /**
     * Parses a behavior string like "aggressive=3" or "timid" into BehaviorData.
     */
    private fun parseBehaviorString(value: String): BehaviorData {
        val type = BehaviorType.fromAspect(value) ?: return BehaviorData.NONE
        val level = if (value.contains("=")) {
            // Example: with max 5, "aggressive=7" becomes 5 and "aggressive=x" becomes 1.
            value.substringAfter("=").toIntOrNull()?.coerceIn(1, CobblemonBehaviours.config.maxBehaviorLevel) ?: 1
        } else {
            1
        }
        return BehaviorData(type, level)
    }

    /**
     * Sets the behavior of a Pokemon, storing the level only when it is not 1.
     */
    fun setBehavior(pokemon: Pokemon, type: BehaviorType, level: Int) {
        // Level 1 is stored as the bare prefix, which parses back to 1. Levels are not clamped
        // here, only when read.
        val aspectString = if (level == 1) type.aspectPrefix else "${type.aspectPrefix}=$level"
        pokemon.persistentData.method_10582(NBT_KEY, aspectString)
    }

    /**
     * Clears the behavior from a Pokemon.
     * If targetType is provided, only clears if the current behavior matches that type.
     * If targetType is null, clears regardless of current type.
     */
    fun clearBehavior(pokemon: Pokemon, targetType: BehaviorType? = null) {
        if (targetType == null) {
            pokemon.persistentData.method_10551(NBT_KEY)
        } else {
            val current = parseBehavior(pokemon)
            if (current.type == targetType) {
                pokemon.persistentData.method_10551(NBT_KEY)
            }
        }
    }

    /**
     * Migrates forcedAspects-based behavior data to persistent data (NBT).
     * Removes behavior aspects from forcedAspects after migration.
     *
     * Only migrates if the NBT key doesn't already exist, so existing values
     * are not overwritten.
     */
    fun migrateIfNeeded(pokemon: Pokemon) {
        // Check if NBT key already exists - don't overwrite existing data
        if (pokemon.persistentData.method_10545(NBT_KEY)) return

        // Check forcedAspects for behavior aspects
        val aspects = pokemon.forcedAspects
        // Only the first behaviour aspect found is migrated. Every behaviour aspect is then
        // removed, so any others are dropped.
        for (aspect in aspects) {
            val type = BehaviorType.fromAspect(aspect) ?: continue
            val level = if (aspect.contains("=")) {
                aspect.substringAfter("=").toIntOrNull()?.coerceIn(1, CobblemonBehaviours.config.maxBehaviorLevel) ?: 1
            } else {
                1
            }
            setBehavior(pokemon, type, level)
            // Remove behavior aspects from forcedAspects
            pokemon.forcedAspects = aspects.filter { BehaviorType.fromAspect(it) == null }.toMutableSet()
            return
        }
    }

    /**
     * Checks if a Pokemon entity should be excluded from the behavior system.
     */
    fun isExcluded(pokemonEntity: PokemonEntity): Boolean {
        val pokemon = pokemonEntity.pokemon
        // Skip player-owned Pokemon
        if (pokemon.ownerUUID != null) return true
        // Skip Pokemon in battle
        if (pokemonEntity.battleId != null) return true
        return false
    }

    /**
     * Computes the damage for an aggressive attack based on level.
     */
    fun computeDamage(level: Int): Float {
        val config = CobblemonBehaviours.config
        // Example: base 4 with multiplier 1.5 at level 3 gives 4 * 2.25 = 9.
        return config.aggressiveBaseDamage * Math.pow(
            config.aggressiveDamageMultiplierPerLevel.toDouble(),
            (level - 1).toDouble()
        ).toFloat()
    }

    /**
     * Computes the chase speed for an aggressive Pokemon based on level.
     */
    fun computeAggressiveSpeed(level: Int): Double {
        val config = CobblemonBehaviours.config
        // Level 1 always gives 1.0, and each level multiplies the result once more.
        return config.aggressiveSpeedMultiplierPerLevel.toDouble().pow((level - 1).toDouble())
    }

    /**
     * Computes the flee speed for a timid Pokemon based on level.
     */
    fun computeTimidFleeSpeed(level: Int): Double {
        val config = CobblemonBehaviours.config
        return config.timidBaseFleeSpeed * config.timidFleeSpeedMultiplierPerLevel.pow((level - 1).toDouble())
    }
}
