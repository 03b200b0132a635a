package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.behaviours.mixin.MobEntityAccessor
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import java.util.Collections
import java.util.WeakHashMap

import net.minecraft.class_1355

/**
 * Manages adding and removing the AggressiveTargetGoal and AggressiveMeleeAttackGoal
 * from PokemonEntity.
 */
object AggressiveGoals {

    /**
     * Weak keys let an entry disappear once its entity is garbage collected, and the synchronized
     * wrapper serialises every read and write on each map.
     */
    private val targetGoals = Collections.synchronizedMap(WeakHashMap<PokemonEntity, AggressiveTargetGoal>())
    private val attackGoals = Collections.synchronizedMap(WeakHashMap<PokemonEntity, AggressiveMeleeAttackGoal>())

    /**
     * Apply aggressive goals to a Pokemon based on its behaviour level.
     */
    fun apply(entity: PokemonEntity, goalSelector: class_1355, targetSelector: class_1355, level: Int) {
        val config = CobblemonBehaviours.config
        val speedMult = BehaviorUtils.computeAggressiveSpeed(level)

        val targetGoal = AggressiveTargetGoal(entity, config.aggressiveFollowRange)
        val attackGoal = AggressiveMeleeAttackGoal(entity, level, speedMult)

        // Both goals go in at priority 3 in their own selectors.
        targetSelector.method_6277(3, targetGoal)
        goalSelector.method_6277(3, attackGoal)

        // A second apply for the same entity overwrites the stored pair, so remove only takes out
        // the most recent goals.
        targetGoals[entity] = targetGoal
        attackGoals[entity] = attackGoal
    }

    /**
     * Remove aggressive goals from a Pokemon.
     */
    fun remove(entity: PokemonEntity) {
        val accessor = entity as MobEntityAccessor
        val goalSelector = accessor.getGoalSelector()
        val targetSelector = accessor.getTargetSelector()

        // Remove by the references stored in apply()
        targetGoals.remove(entity)?.let { targetSelector.method_6280(it) }
        attackGoals.remove(entity)?.let { goalSelector.method_6280(it) }
    }
}
