/*
 * Drives wild-Pokemon behaviours on each server tick. Every Pokemon entity in every world is
 * checked: excluded entities have any tracked state cleared, and the rest go to an aggressive or a
 * timid routine according to their parsed behaviour. The aggressive path targets the closest
 * eligible player, can first approach during a warning phase, and then chases and attacks when in
 * reach and off cooldown. An attack picks a move, rolls accuracy, computes clamped damage, applies
 * effects and may spend PP. Per-entity cooldown and warning state live in synchronized weak maps
 * keyed by the entity.
 */
package com.cobblemon.behaviours.behavior

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.aggressive.MoveEffectMapping
import com.cobblemon.behaviours.behavior.aggressive.MoveParticleHandler
import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import kotlin.math.sqrt
import kotlin.random.Random
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_3222
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap

/**
 * Main tick handler that processes behavior logic for all Pokemon entities on the server.
 * Runs every server tick via Fabric's ServerTickEvents.
 */
object BehaviorTickHandler {
    // Attack cooldown tracker: PokemonEntity -> remaining cooldown ticks
    private val attackCooldowns = Collections.synchronizedMap(WeakHashMap<PokemonEntity, Int>())

    // First attack delay: tracks how many ticks an entity has been targeting the same player
    private val warningProgress = Collections.synchronizedMap(WeakHashMap<PokemonEntity, Int>())
    /**
     * Paired with warningProgress: when the nearest player's UUID differs from the one stored
     * here, progress restarts at zero, so a change of target restarts the warning phase.
     */
    private val warningTarget = Collections.synchronizedMap(WeakHashMap<PokemonEntity, UUID>())

    fun init() {
        // Each call to init registers another listener, so it must run once or the behaviour logic
        // would run several times per tick.
        ServerTickEvents.START_SERVER_TICK.register { server ->
            val config = CobblemonBehaviours.config

            for (world in server.method_3738()) {
                for (entity in world.method_27909()) {
                    if (entity !is PokemonEntity) continue
                    if (!entity.method_5805()) continue

                    if (BehaviorUtils.isExcluded(entity)) {
                        // Cleanup runs only when an excluded entity still has tracked state, for
                        // example a Pokemon that gains an owner or enters a battle. It resets
                        // navigation and target and drops all three map entries so no leftover
                        // chase state remains.
                        if (attackCooldowns.containsKey(entity) || warningProgress.containsKey(entity)) {
                            entity.navigation.method_6340()
                            entity.method_5980(null)
                            attackCooldowns.remove(entity)
                            warningProgress.remove(entity)
                            warningTarget.remove(entity)
                        }
                        continue
                    }

                    // Behaviour is re-parsed from persistent data every tick, so an edit to the
                    // stored string takes effect on the next tick.
                    val data = BehaviorUtils.parseBehavior(entity.pokemon)
                    if (data.type == BehaviorType.NONE) continue

                    when (data.type) {
                        BehaviorType.AGGRESSIVE -> tickAggressive(entity, data.level, config)
                        BehaviorType.TIMID -> tickTimid(entity, data.level, config)
                        else -> {}
                    }
                }
            }
        }
    }

    private fun tickAggressive(entity: PokemonEntity, level: Int, config: BehavioursConfig) {
        // The cooldown counts down before the target search, so it keeps running even with no
        // player nearby. cd keeps the value from before the decrement and is used in the attack
        // test below.
        val cd = attackCooldowns.getOrDefault(entity, 0)
        if (cd > 0) attackCooldowns[entity] = cd - 1

        // With no player within follow range, the warning state is discarded, so the next player
        // met gets a full warning phase. The cooldown entry is kept.
        val target = findNearestPlayer(entity, config.aggressiveFollowRange) ?: run {
            warningProgress.remove(entity)
            warningTarget.remove(entity)
            return
        }

        // First attack delay phase
        if (config.aggressiveFirstAttackDelayEnabled) {
            val currentTargetId = target.method_5667()
            val previousTargetId = warningTarget[entity]
            if (previousTargetId != currentTargetId) {
                warningProgress[entity] = 0
                warningTarget[entity] = currentTargetId
            }

            // Example: with a 40-tick delay, the Pokemon only approaches while progress is 0 to
            // 39. It first reaches the attack logic on the 41st tick spent on the same player, and
            // progress then stays at 40.
            val progress = warningProgress.getOrDefault(entity, 0)
            if (progress < config.aggressiveFirstAttackDelayTicks) {
                // Approach but don't attack yet
                val approachSpeed = BehaviorUtils.computeAggressiveSpeed(level) * config.aggressiveApproachSpeedMultiplier
                // Repathing is throttled to ticks where method_6357 is true or field_6012 is a
                // multiple of 10, rather than running every tick.
                if (entity.navigation.method_6357() || entity.field_6012 % 10 == 0) {
                    entity.navigation.method_6335(target, approachSpeed)
                }
                entity.method_5988().method_6226(target, 30f, 30f)
                warningProgress[entity] = progress + 1
                return
            }
        }

        // Normal chase and attack logic
        val speed = BehaviorUtils.computeAggressiveSpeed(level)
        if (entity.navigation.method_6357() || entity.field_6012 % 10 == 0) {
            entity.navigation.method_6335(target, speed)
        }
        entity.method_5988().method_6226(target, 30f, 30f)

        // Example: widths 1.0 and 0.6 give a reach of 2.0 + 0.6 + 1.5 = 4.1. This is compared
        // squared (16.81) against method_5858, which is likewise compared to range squared in
        // findNearestPlayer.
        val reach = (entity.method_17681() * 2.0 + target.method_17681() + 1.5)
        if (entity.method_5858(target) <= reach * reach && cd <= 0) {
            performAttack(entity, target, level, config)
            // Example: a base of 40, a reduction of 5 and level 4 give 40 - 15 = 25 ticks, raised
            // to moveMinCooldownTicks if lower. The cooldown is set even when the attack misses or
            // is skipped because of a battle.
            val cooldownTicks = (config.moveAttackCooldownTicks - (level - 1) * config.moveCooldownReductionPerLevel)
                .coerceAtLeast(config.moveMinCooldownTicks)
            attackCooldowns[entity] = cooldownTicks
            entity.navigation.method_6340()
        }
    }

    private fun tickTimid(entity: PokemonEntity, level: Int, config: BehavioursConfig) {
        val threat = findNearestPlayer(entity, config.timidDetectionRadius) ?: return
        val fleeSpeed = BehaviorUtils.computeTimidFleeSpeed(level)

        val dx = entity.method_23317() - threat.method_23317()
        val dz = entity.method_23321() - threat.method_23321()
        // Only horizontal distance counts. The 0.1 floor prevents division by zero when the player
        // shares the entity's x and z, in which case the flee point is the entity's own position.
        val dist = sqrt(dx * dx + dz * dz).coerceAtLeast(0.1)

        // The flee point lies 8 blocks from the entity, along the unit vector pointing away from
        // the threat, at the entity's current height.
        val fleeX = entity.method_23317() + (dx / dist) * 8.0
        val fleeZ = entity.method_23321() + (dz / dist) * 8.0

        if (entity.navigation.method_6357() || entity.field_6012 % 10 == 0) {
            entity.navigation.method_6337(fleeX, entity.method_23318(), fleeZ, fleeSpeed)
        }
    }

    private fun findNearestPlayer(entity: PokemonEntity, range: Double): class_1657? {
        val world = entity.method_37908()
        var nearest: class_1657? = null
        // Starting from range squared with a strict comparison means only players closer than
        // range can be chosen. Null is returned when none qualify.
        var nearestDistSqr = range * range

        for (player in world.method_18456()) {
            if (player.method_7325() || player.method_7337()) continue
            if (!player.method_5805()) continue
            // Skip players that are in a battle
            if (player is class_3222 && BattleRegistry.getBattleByParticipatingPlayer(player) != null) continue

            val distSqr = entity.method_5858(player)
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr
                nearest = player
            }
        }

        return nearest
    }

    private fun performAttack(entity: PokemonEntity, target: class_1657, level: Int, config: BehavioursConfig) {
        // Check if player is in a battle
        if (target is class_3222 && BattleRegistry.getBattleByParticipatingPlayer(target) != null) return

        entity.method_6104(class_1268.field_5808)

        val move = selectMove(entity)

        // A null move means the moveset, or its subset with PP left, was empty. The fallback uses
        // level-scaled base damage and a particle with no move.
        if (move == null) {
            // No move selected, fallback to basic attack
            val damage = BehaviorUtils.computeDamage(level)
            target.method_5643(entity.method_48923().method_48812(entity), damage)
            MoveParticleHandler.spawnMoveParticle(target, null)
            return
        }

        // Accuracy check
        if (config.moveAccuracyEnabled && move.accuracy > 0.0) {
            // Accuracy is a percentage. With accuracy 90, a roll in [0, 100) that lands at 90 or
            // above misses, which is 10% of the time. A miss returns before effects and PP use.
            if (Random.nextDouble() * 100 >= move.accuracy) {
                // Miss — no damage
                return
            }
        }

        // Calculate move damage
        val damage = computeMoveDamage(entity, move, level, config)
        target.method_5643(entity.method_48923().method_48812(entity), damage)
        MoveParticleHandler.spawnMoveParticle(target, move)

        // Apply move effects
        if (config.moveEffectsEnabled) {
            MoveEffectMapping.applyEffects(target, move, level, config)
        }

        // Consume PP
        if (config.moveConsumePP) {
            // PP is floored at zero. selectMove then excludes the move while PP use is enabled.
            move.currentPp = (move.currentPp - 1).coerceAtLeast(0)
        }
    }

    private fun selectMove(entity: PokemonEntity): Move? {
        val config = CobblemonBehaviours.config
        val pokemon = entity.pokemon
        // Filtering out moves with no PP is the only way a non-empty moveset yields an empty list.
        val allMoves = if (config.moveConsumePP) {
            pokemon.moveSet.moves.filter { it.currentPp > 0 }
        } else {
            pokemon.moveSet.moves
        }
        if (allMoves.isEmpty()) return null

        // The two filters are complementary, so each move lands in exactly one pool.
        val damagingMoves = allMoves.filter { it.damageCategory != DamageCategories.STATUS && it.power > 0.0 }
        val statusMoves = allMoves.filter { it.damageCategory == DamageCategories.STATUS || it.power <= 0.0 }

        // If only one pool has moves, that pool is used. Otherwise damaging moves are picked with
        // probability moveDamagingMovePreference; for example, 0.7 picks them 70% of the time.
        val useDamaging = if (damagingMoves.isEmpty()) false
            else if (statusMoves.isEmpty()) true
            else Random.nextDouble() < config.moveDamagingMovePreference

        val pool = if (useDamaging) damagingMoves else statusMoves
        // The chosen pool is never empty here, because allMoves is non-empty and the split is
        // complementary.
        return pool.random()
    }

    private fun computeMoveDamage(entity: PokemonEntity, move: Move, level: Int, config: BehavioursConfig): Float {
        val pokemon = entity.pokemon

        // Status moves deal a fixed configured damage
        if (move.damageCategory == DamageCategories.STATUS || move.power <= 0.0) {
            // This fixed value is returned without the min/max clamp that applies to computed
            // damage.
            return config.moveStatusMoveDamage
        }

        // Determine which stat to use
        val stat = when (move.damageCategory) {
            // Categories other than physical and special fall back to attack.
            DamageCategories.PHYSICAL -> pokemon.attack
            DamageCategories.SPECIAL -> pokemon.specialAttack
            else -> pokemon.attack
        }

        // Example: a multiplier of 1.2 at level 3 gives 1.2^2 = 1.44. Level 1 always gives 1.
        val levelMult = Math.pow(config.moveDamageLevelMultiplier.toDouble(), (level - 1).toDouble()).toFloat()
        // Example: power 80, stat 100, divisor 50, levelMult 1.44 and scalar 0.5 give 160 * 1.44 *
        // 0.5 = 115.2 before clamping.
        val raw = move.power.toFloat() * stat / config.moveDamageStatDivisor * levelMult * config.moveDamageScalar
        // Kotlin's coerceIn throws if moveMinDamage exceeds moveMaxDamage, so the config must keep
        // min at or below max.
        return raw.coerceIn(config.moveMinDamage, config.moveMaxDamage)
    }
}
