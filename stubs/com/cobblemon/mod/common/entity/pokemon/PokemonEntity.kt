// Stand-in for the Cobblemon mod's Pokemon entity; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.entity.pokemon

import com.cobblemon.mod.common.pokemon.Pokemon
import java.util.UUID
import net.minecraft.class_1314
import net.minecraft.class_3218

open class PokemonEntity(world: class_3218, val pokemon: Pokemon) : class_1314(world) {
    var battleId: UUID? = null
}
