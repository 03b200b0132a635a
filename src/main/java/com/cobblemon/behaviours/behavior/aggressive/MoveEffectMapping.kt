package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.mod.common.api.moves.Move

import kotlin.random.Random

import net.minecraft.class_1293
import net.minecraft.class_1294
import net.minecraft.class_1309

/**
 * Applies Minecraft status effects to the target based on the move's effect data.
 *
 * Effects scale per behaviour level:
 * - Status effects: duration scales by (1 + (level-1) * moveEffectDurationPerLevel)
 * - Stat boosts: duration scales similarly
 * - Chance is converted from the effect data (0-100 → 0-1); a negative chance always applies
 */
object MoveEffectMapping {

    fun applyEffects(target: class_1309, move: Move, behaviorLevel: Int, config: BehavioursConfig) {
        // Effects are looked up by move name; an unknown move yields none.
        val effects = MoveEffectRegistry.getEffects(move.name)
        if (effects.isEmpty()) return

        // Duration multiplier: higher levels → longer effects
        val durationMult = 1.0 + (behaviorLevel - 1) * config.moveEffectDurationPerLevel
        val baseDuration = config.moveEffectDurationTicks

        for (effect in effects) {
            // Check chance roll
            val chance = if (effect.chance < 0) 1.0 else effect.chance / 100.0
            // One roll per effect: a failed roll skips its status, volatile status and boosts
            // together.
            if (Random.nextDouble() >= chance) continue

            // Apply primary status
            effect.status?.let { status ->
                applyStatus(target, status, baseDuration, durationMult, behaviorLevel, config)
            }

            // Apply volatile status (confusion, flinch, etc.)
            effect.volatileStatus?.let { vs ->
                applyVolatileStatus(target, vs, baseDuration, durationMult, behaviorLevel)
            }

            // Apply stat boosts (negative = stat drop on target)
            effect.boosts?.let { boosts ->
                applyBoosts(target, boosts, baseDuration, durationMult, behaviorLevel)
            }
        }
    }

    private fun applyStatus(
        target: class_1309,
        status: String,
        baseDuration: Int,
        durationMult: Double,
        level: Int,
        config: BehavioursConfig
    ) {
        // Truncated to whole ticks; e.g. 100 ticks * 1.5 gives 150.
        val duration = (baseDuration * durationMult).toInt()

        // Status codes not listed here do nothing.
        when (status) {
            "brn" -> {
                // Burn: set the target on fire
                val seconds = (config.moveBurnDurationSeconds * durationMult).toInt().coerceAtLeast(1)
                target.method_5639(seconds)
            }
            "frz" -> {
                // Freeze: slowness + mining fatigue
                target.method_6092(
                    class_1293(class_1294.field_5909, duration, 3 + (level - 1) / 2)
                )
                target.method_6092(
                    class_1293(class_1294.field_5901, duration, 1 + (level - 1) / 2)
                )
            }
            "par" -> {
                // Paralysis: slowness
                target.method_6092(
                    class_1293(class_1294.field_5909, duration, 2 + (level - 1) / 2)
                )
            }
            "psn" -> {
                // Poison (standard): amplifier 0
                target.method_6092(
                    class_1293(class_1294.field_5899, duration, 0)
                )
            }
            "slp" -> {
                // Sleep: blindness + heavy slowness (slowness 4)
                target.method_6092(
                    class_1293(class_1294.field_5919, duration, 0)
                )
                target.method_6092(
                    class_1293(class_1294.field_5909, duration, 4)
                )
            }
            "tox" -> {
                // Badly poisoned: stronger poison, amplifier 1
                target.method_6092(
                    class_1293(class_1294.field_5899, (duration * 1.5).toInt(), 1)
                )
            }
        }
    }

    private fun applyVolatileStatus(
        target: class_1309,
        vs: String,
        baseDuration: Int,
        durationMult: Double,
        level: Int
    ) {
        val duration = (baseDuration * durationMult).toInt()

        when (vs) {
            "confusion" -> {
                // Confusion: apply nausea effect as Minecraft equivalent
                target.method_6092(
                    class_1293(class_1294.field_5916, duration, 0)
                )
            }
            "flinch" -> {
                // Flinch: brief slowness + weakness
                val flinchDur = CobblemonBehaviours.config.moveFlinchDurationTicks
                target.method_6092(
                    class_1293(class_1294.field_5909, flinchDur, 4)
                )
                target.method_6092(
                    class_1293(class_1294.field_5911, flinchDur, 2)
                )
            }
        }
    }

    private fun applyBoosts(
        target: class_1309,
        boosts: Map<String, Int>,
        baseDuration: Int,
        durationMult: Double,
        level: Int
    ) {
        val duration = (baseDuration * durationMult).toInt()

        for ((stat, value) in boosts) {
            // Negative values = stat drops on the target
            if (value >= 0) continue
            val amplifier = (-value - 1).coerceAtLeast(0)

            // spa, spd and evasion map to nothing, and accuracy uses half duration at amplifier 0
            // whatever the size of the drop.
            when (stat) {
                "atk" -> target.method_6092(
                    class_1293(class_1294.field_5911, duration, amplifier)
                )
                "spa" -> {}
                "spd" -> {}
                "def" -> target.method_6092(
                    class_1293(class_1294.field_5901, duration, amplifier)
                )
                "spe" -> target.method_6092(
                    class_1293(class_1294.field_5909, duration, amplifier)
                )
                "evasion" -> {} // No direct equivalent
                "accuracy" -> target.method_6092(
                    class_1293(class_1294.field_5919, duration / 2, 0)
                )
            }
        }
    }
}
