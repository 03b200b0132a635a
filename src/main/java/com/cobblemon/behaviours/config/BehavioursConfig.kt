package com.cobblemon.behaviours.config

/**
 * Configuration data class for Cobblemon Behaviours mod.
 */
data class BehavioursConfig(
    // Aggressive Pokemon settings
    val aggressiveFollowRange: Double = 16.0,
    val aggressiveBaseDamage: Float = 2.0f,
    val aggressiveDamageMultiplierPerLevel: Float = 1.5f,
    val aggressiveSpeedMultiplierPerLevel: Float = 1.1f,
    val aggressiveNaturalSpawnChance: Double = 0.05,

    // Timid Pokemon settings
    val timidDetectionRadius: Double = 10.0,
    val timidBaseFleeSpeed: Double = 1.2,
    val timidFleeSpeedMultiplierPerLevel: Double = 1.15,
    val timidFleeSprintMultiplier: Double = 1.2,
    val timidNaturalSpawnChance: Double = 0.1,

    // Natural behaviour settings
    val naturalBehaviorDimensions: List<String> = listOf("minecraft:overworld"),
    val aggressiveWeight: Int = 30,
    val timidWeight: Int = 70,

    // Calming/soothing item settings
    val calmingItemId: String = "cobblemon:oran_berry",
    val calmingRadius: Double = 8.0,
    val soothingItemId: String = "cobblemon:pecha_berry",
    val soothingRadius: Double = 8.0,

    // Leveling settings
    val maxBehaviorLevel: Int = 5,

    // Timing settings
    val behaviorCheckIntervalTicks: Int = 20,

    // Move damage settings
    val moveDamageStatDivisor: Float = 150f,           // Divide attacking stats by this (lower = higher damage)
    val moveDamageScalar: Float = 1.0f,                // Universal damage scalar
    val moveDamageLevelMultiplier: Float = 1.3f,       // Damage multiplier per level
    val moveMinDamage: Float = 0.5f,                   // Minimum damage floor
    val moveMaxDamage: Float = 20.0f,                  // Maximum damage cap
    val moveStatusMoveDamage: Float = 1.0f,            // Damage for status moves (when AI chooses status move)
    val moveDamagingMovePreference: Double = 0.8,      // Preference for damaging moves over status moves (0.0-1.0)

    // First attack delay settings
    val aggressiveFirstAttackDelayEnabled: Boolean = true,
    val aggressiveFirstAttackDelayTicks: Int = 60,            // 3 seconds at 20 ticks/second
    val aggressiveApproachSpeedMultiplier: Double = 0.5,      // 50% speed during approach phase

    // Attack cooldown settings
    val moveAttackCooldownTicks: Int = 40,             // Base cooldown between attacks (2 seconds)
    val moveCooldownReductionPerLevel: Int = 5,        // Cooldown reduction per level
    val moveMinCooldownTicks: Int = 10,                // Minimum cooldown (0.5 seconds)

    // Move accuracy settings
    val moveAccuracyEnabled: Boolean = true,           // Enable accuracy rolls for Pokemon moves
    val moveEffectsEnabled: Boolean = true,            // Enable move effects (burn, flinch, etc.)

    // Move effect duration settings
    val moveEffectDurationTicks: Int = 80,             // Base effect duration (4 seconds)
    val moveEffectDurationPerLevel: Double = 0.25,     // +25% duration per level
    val moveBurnDurationSeconds: Int = 3,              // Base burn duration in seconds
    val moveFlinchDurationTicks: Int = 20,             // Flinch duration (1 second)

    // Particle effect settings
    val moveParticlesEnabled: Boolean = true,          // Enable spawning particles on hits/effects

    // PP settings
    val moveConsumePP: Boolean = false,                // Off by default

    // Lure settings
    val lureTickInterval: Int = 20,                    // Ticks between pulls (1 second)
    val lureRadius: Double = 16.0,                     // Reach of a lure in blocks
    val lureAttractionSpeed: Double = 1.0              // Walking speed towards a lure
)
