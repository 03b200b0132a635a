// Stand-in for the Cobblemon mod's events; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.Observable
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity

class SpawnEvent(val entity: PokemonEntity)

object CobblemonEvents {
    val POKEMON_ENTITY_SPAWN = Observable<SpawnEvent>()
}
