package com.cobblemon.behaviours.spawn

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorType
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.api.events.CobblemonEvents
import kotlin.math.pow
import kotlin.random.Random

/**
 * Wild spawn handler — assigns behaviors to naturally spawned Pokémon.
 *
 * Restricted to whitelisted dimensions (config.naturalBehaviorDimensions).
 * Roll the combined chance.
 * If it hits, pick aggressive or timid based on the weights.
 * Then roll for the level using the 1/2^n system.
 */
object BehaviorSpawnHandler {

    private val LOGGER = CobblemonBehaviours.LOGGER

    fun register() {
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe { event ->
            val entity = event.entity
            val pokemon = entity.pokemon

            // Skip if already has an owner
            if (pokemon.ownerUUID != null) return@subscribe

            // Check if the spawning dimension is whitelisted for natural behaviors
            val dimensionId = entity.method_37908().method_27983().method_29177().toString()
            val config = CobblemonBehaviours.config
            if (dimensionId !in config.naturalBehaviorDimensions) {
                LOGGER.debug("Spawn skipped: {} in dimension {} (not whitelisted)",
                    pokemon.species.name, dimensionId)
                return@subscribe
            }

            // Check existing behavior
            val existing = BehaviorUtils.parseBehavior(pokemon)
            // A behavior already set is kept and never rerolled.
            if (existing.type != BehaviorType.NONE) {
                LOGGER.debug("Spawn: {} already has behavior {}", pokemon.species.name, existing.type)
                return@subscribe
            }

            // Total spawn chance roll
            val totalChance = (config.aggressiveNaturalSpawnChance +
                               config.timidNaturalSpawnChance)
                .coerceIn(0.0, 1.0)
            val roll = Random.nextDouble()
            // Chances of 0.1 and 0.05 give behaviors to about 15% of spawns. Sums above 1 are
            // capped, so every such spawn passes.
            if (roll > totalChance) return@subscribe

            // Choose aggressive vs timid based on weights
            val weightSum = config.aggressiveWeight + config.timidWeight
            if (weightSum <= 0) return@subscribe

            // nextInt needs a positive bound, which the check above ensures. With weights 3 and 1,
            // typeRoll falls in 0..3 and 0..2 means aggressive, a 75% chance.
            val typeRoll = Random.nextInt(weightSum)
            val isAggressive = typeRoll < config.aggressiveWeight

            // Roll level
            val level = determineLevel(config.maxBehaviorLevel)

            // Apply
            BehaviorUtils.setBehavior(
                pokemon,
                if (isAggressive) BehaviorType.AGGRESSIVE else BehaviorType.TIMID,
                level
            )
            LOGGER.debug("Natural spawn: {} assigned {} level {}",
                pokemon.species.name, if (isAggressive) "aggressive" else "timid", level)
        }
    }

    /**
     * Uses a single roll, checking levels from maxLevel downwards; the first level whose
     * 1/2^n threshold exceeds the roll is returned.
     * Level 1 is the fallback if no higher level passes.
     */
    private fun determineLevel(maxLevel: Int): Int {
        // Zero or negative maxLevel also yields level 1, with no roll spent.
        if (maxLevel <= 1) return 1
        val roll = Random.nextDouble()
        var bestLevel = 1
        // Thresholds grow as lvl falls, so the first hit is the highest level reached. For
        // maxLevel 3, a roll under 0.125 gives 3, under 0.25 gives 2, otherwise 1 (75%).
        for (lvl in maxLevel downTo 2) {
            // Chance = 1 / (2^lvl)
            val threshold = 1.0 / (2.0.pow(lvl))
            if (roll < threshold) {
                bestLevel = lvl
                break  // first success is the max level
            }
        }
        return bestLevel
    }
}
