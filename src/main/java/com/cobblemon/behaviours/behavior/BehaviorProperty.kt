/*
 * Property that writes a behavior type and level onto a Pokémon through BehaviorUtils and checks
 * whether a Pokémon already holds that exact pair.
 */
package com.cobblemon.behaviours.behavior

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.pokemon.Pokemon

class BehaviorProperty(
    private val behaviorType: BehaviorType,
    private val level: Int,
) : CustomPokemonProperty {

    /**
     * Level 1 omits the value, so prefix p gives "p" at level 1 and "p=3" at level 3.
     */
    override fun asString(): String =
        if (level == 1) behaviorType.aspectPrefix else "${behaviorType.aspectPrefix}=$level"

    override fun apply(pokemon: Pokemon) {
        BehaviorUtils.setBehavior(pokemon, behaviorType, level)
        CobblemonBehaviours.LOGGER.debug(
            "Applied behavior '{}' to {}", asString(), pokemon.species.name,
        )
    }

    override fun matches(pokemon: Pokemon): Boolean {
        val data = BehaviorUtils.parseBehavior(pokemon)
        // Both must match, so a level-2 Pokémon fails a level-1 property of the same type.
        return data.type == behaviorType && data.level == level
    }
}
