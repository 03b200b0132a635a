/*
 * On server entity load, migrates stored behavior for wild Pokémon only, then starts tick
 * handling; init should run once during mod setup.
 */
package com.cobblemon.behaviours.behavior

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents

object BehaviorManager {

    fun init() {
        // Only wild (unowned) Pokémon are migrated when they load
        ServerEntityEvents.ENTITY_LOAD.register { entity, _ ->
            if (entity is PokemonEntity && entity.pokemon.ownerUUID == null) {
                BehaviorUtils.migrateIfNeeded(entity.pokemon)
            }
        }

        BehaviorTickHandler.init()
    }
}
