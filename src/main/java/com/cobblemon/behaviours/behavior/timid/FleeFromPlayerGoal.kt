/*
 * Builds the superclass's flee behaviour against class_1657 entities, passing the detection
 * radius, the walking speed and a sprint speed of fleeSpeed times fleeSprintMultiplier (1.2 × 1.5
 * gives 1.8). Each override asks BehaviorUtils.isExcluded first and defers to the superclass only
 * when that is false.
 */
package com.cobblemon.behaviours.behavior.timid

import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1338
import net.minecraft.class_1657

/**
 * Flee-from-player goal that neither starts (method_6264) nor continues (method_6266)
 * for excluded Pokemon.
 */
class FleeFromPlayerGoal(
    private val pokemonEntity: PokemonEntity,
    detectionRadius: Float,
    fleeSpeed: Double,
    fleeSprintMultiplier: Double
) : class_1338<class_1657>(
    pokemonEntity,
    class_1657::class.java,
    detectionRadius,
    fleeSpeed,
    fleeSpeed * fleeSprintMultiplier
) {
    override fun method_6264(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false
        return super.method_6264()
    }

    /**
     * Exclusion is checked again while the goal runs, so a Pokemon that becomes excluded stops
     * fleeing.
     */
    override fun method_6266(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false
        return super.method_6266()
    }
}
