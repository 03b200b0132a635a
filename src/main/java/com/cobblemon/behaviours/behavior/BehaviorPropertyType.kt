/*
 * Parses the value text for one behavior type into a BehaviorProperty, clamping the level to the
 * configured maximum.
 */
package com.cobblemon.behaviours.behavior

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.mod.common.api.properties.CustomPokemonPropertyType

class BehaviorPropertyType(private val behaviorType: BehaviorType) : CustomPokemonPropertyType<BehaviorProperty> {

    override val keys: Iterable<String> get() = listOf(behaviorType.aspectPrefix)
    override val needsKey: Boolean get() = true

    // A missing or non-numeric value falls back to level 1
    override fun fromString(value: String?): BehaviorProperty? {
        // With maxBehaviorLevel 3: "7" gives 3, "0" gives 1, and "abc" or null gives 1.
        val level = value?.toIntOrNull()?.coerceIn(1, CobblemonBehaviours.config.maxBehaviorLevel) ?: 1
        return BehaviorProperty(behaviorType, level)
    }

    /**
     * Lists every allowed level as text, e.g. "1", "2", "3" for a maximum of 3.
     */
    override fun examples(): Collection<String> =
        (1..CobblemonBehaviours.config.maxBehaviorLevel).map { it.toString() }
}
