package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

import kotlin.math.max
import kotlin.math.pow
import kotlin.random.Random

import net.minecraft.class_1268
import net.minecraft.class_1309
import net.minecraft.class_1366
import net.minecraft.class_3222

/**
 * Custom melee attack goal that uses actual Pokemon moves for damage.
 *
 * Damage is based on base power + relevant attack stat. Accuracy rolls,
 * PP consumption, and move effects are controlled by config toggles:
 *   moveAccuracyEnabled, moveConsumePP, moveEffectsEnabled
 */
class AggressiveMeleeAttackGoal(
    private val pokemonEntity: PokemonEntity,
    private val level: Int,
    speedMultiplier: Double
) : class_1366(pokemonEntity, speedMultiplier, true) {

    override fun method_6264(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false
        return super.method_6264()
    }

    override fun method_6266(): Boolean {
        if (BehaviorUtils.isExcluded(pokemonEntity)) return false
        return super.method_6266()
    }

    override fun method_28349(): Int {
        val config = CobblemonBehaviours.config
        // Cooldown drops linearly with level but never below moveMinCooldownTicks; e.g. base 20,
        // reduction 2, level 4 gives 20 - 6 = 14 ticks.
        val cd = config.moveAttackCooldownTicks - ((level - 1) * config.moveCooldownReductionPerLevel)
        return max(cd, config.moveMinCooldownTicks)
    }

    override fun method_6288(target: class_1309) {
        if (!method_28347()) return
        if (BehaviorUtils.isExcluded(pokemonEntity)) return

        // Don't attack players who are in a battle
        if (target is class_3222) {
            val battle = BattleRegistry.getBattleByParticipatingPlayer(target)
            if (battle != null) return
        }

        // Don't attack if target is out of reach
        val reach = pokemonEntity.method_17681().toDouble() * 2.0 + target.method_17681().toDouble() + 1.5
        // Reach grows with both widths: width 1.0 against 0.6 gives 1.0*2 + 0.6 + 1.5 = 4.1,
        // compared squared (16.81) with the squared distance.
        if (pokemonEntity.method_5858(target) > reach * reach) return

        // Reached only after every guard passes, so a rejected attempt leaves the cooldown
        // untouched.
        method_28346()
        field_6503.method_6104(class_1268.field_5808)
        pokemonEntity.getNavigation().method_6340()

        val config = CobblemonBehaviours.config

        // If no usable move, fall back to flat level-based damage
        val move = selectMove()
        if (move == null) {
            // Fallback: simple damage without move
            val damage = BehaviorUtils.computeDamage(level)
            target.method_5643(pokemonEntity.method_48923().method_48812(pokemonEntity), damage)
            MoveParticleHandler.spawnMoveParticle(target, null)
            return
        }

        // Accuracy check
        if (config.moveAccuracyEnabled && move.accuracy > 0) {
            // The roll lies in [0, 100): accuracy 100 or above always hits, and accuracy 0 or
            // below skips the roll entirely.
            val roll = Random.nextDouble() * 100.0
            // A miss returns after the cooldown reset, with no damage, particles, effects or PP
            // spent.
            if (roll >= move.accuracy) return // Miss!
        }

        // Compute damage from move
        val damage = computeMoveDamage(move)
        target.method_5643(pokemonEntity.method_48923().method_48812(pokemonEntity), damage)

        // Spawn move-appropriate particles
        MoveParticleHandler.spawnMoveParticle(target, move)

        // Apply move effects
        if (config.moveEffectsEnabled) {
            MoveEffectMapping.applyEffects(target, move, level, config)
        }

        // Consume PP
        if (config.moveConsumePP) {
            // PP is spent only on a hit and never goes below zero.
            move.currentPp = (move.currentPp - 1).coerceAtLeast(0)
        }
    }

    /**
     * Select which move to use for this attack.
     * Uses simple weighted random: prefers damaging moves but isn't strict about it.
     */
    private fun selectMove(): Move? {
        val config = CobblemonBehaviours.config
        val pokemon = pokemonEntity.pokemon

        val allMoves = if (config.moveConsumePP) {
            // With PP consumption on, a Pokemon whose moves are all spent gets null here and falls
            // back to flat level damage.
            pokemon.moveSet.getMoves().filter { it.currentPp > 0 }
        } else {
            pokemon.moveSet.getMoves()
        }

        if (allMoves.isEmpty()) return null

        // Partition into damaging and status moves
        val damagingMoves = allMoves.filter { it.damageCategory != DamageCategories.STATUS && it.power > 0.0 }
        // This filter is the exact complement of the one above, so every move lands in exactly one
        // pool.
        val statusMoves = allMoves.filter { it.damageCategory == DamageCategories.STATUS || it.power <= 0.0 }

        // Weighted selection favoring damaging moves
        val useDamaging = when {
            // A one-sided split ignores moveDamagingMovePreference; the chosen pool is never empty
            // because allMoves is not.
            damagingMoves.isEmpty() -> false
            statusMoves.isEmpty() -> true
            else -> Random.nextDouble() < config.moveDamagingMovePreference
        }

        val pool = if (useDamaging) damagingMoves else statusMoves
        return pool.random()
    }

    /**
     * Compute damage using the move's base power and the Pokemon's relevant attack stat:
     *   damage = (move.power * relevantStat / statDivisor) * levelMultiplier * scalar
     *
     * The result is clamped to the configured minimum and maximum damage.
     */
    private fun computeMoveDamage(move: Move): Float {
        val config = CobblemonBehaviours.config
        val pokemon = pokemonEntity.pokemon

        // Status moves deal minimal damage
        if (move.damageCategory == DamageCategories.STATUS || move.power <= 0.0) {
            // Status moves return this flat value directly and skip the min/max clamp below.
            return config.moveStatusMoveDamage
        }

        // Select the relevant attack stat
        val attackStat = when (move.damageCategory) {
            DamageCategories.PHYSICAL -> pokemon.attack
            // Any other category falls back to the physical attack stat.
            DamageCategories.SPECIAL -> pokemon.specialAttack
            else -> pokemon.attack
        }

        // Base: (move.power * attackStat) / statDivisor
        val basePower = move.power.toFloat()
        // E.g. power 80, attack 100, divisor 50 gives 160 before scaling.
        val rawDamage = basePower * attackStat / config.moveDamageStatDivisor

        // Apply level scaling
        val levelScale = config.moveDamageLevelMultiplier.toDouble().pow((level - 1).toDouble()).toFloat()
        val scaled = rawDamage * levelScale * config.moveDamageScalar

        // coerceIn throws if moveMinDamage is greater than moveMaxDamage.
        return scaled.coerceIn(config.moveMinDamage, config.moveMaxDamage)
    }
}
