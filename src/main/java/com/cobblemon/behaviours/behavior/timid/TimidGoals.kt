package com.cobblemon.behaviours.behavior.timid

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.behaviours.mixin.MobEntityAccessor
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1355
import java.util.Collections
import java.util.WeakHashMap

object TimidGoals {

    /**
     * Flee goal added to each entity, kept so it can be removed from the goal selector later.
     * Weak keys let unloaded entities drop out on their own.
     */
    private val fleeGoals: MutableMap<PokemonEntity, FleeFromPlayerGoal> =
        Collections.synchronizedMap(WeakHashMap())

    fun apply(entity: PokemonEntity, goalSelector: class_1355, level: Int) {
        val config = CobblemonBehaviours.config
        val speed = BehaviorUtils.computeTimidFleeSpeed(level)

        // The parent's fast speed is speed times timidFleeSprintMultiplier, e.g. 1.2 with
        // multiplier 1.5 gives 1.8.
        val fleeGoal = FleeFromPlayerGoal(
            entity,
            config.timidDetectionRadius.toFloat(),
            speed,
            config.timidFleeSprintMultiplier
        )

        goalSelector.method_6277(3, fleeGoal)

        // remove takes out this exact instance, so it must be recorded here; only the latest goal
        // per entity is kept.
        fleeGoals[entity] = fleeGoal
    }

    fun remove(entity: PokemonEntity) {
        val selector = (entity as MobEntityAccessor).goalSelector
        // An entity with no recorded goal returns here and its selector is left untouched.
        val goal = fleeGoals.remove(entity) ?: return
        selector.method_6280(goal)
    }
}
