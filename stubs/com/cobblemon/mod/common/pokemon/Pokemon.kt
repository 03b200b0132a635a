// Stand-in for the Cobblemon mod's Pokemon; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.api.moves.MoveSet
import java.util.UUID
import net.minecraft.class_2487

class Pokemon(speciesName: String, val attack: Int = 50, val specialAttack: Int = 50) {
    class Species(val name: String)

    val species = Species(speciesName)
    val persistentData = class_2487()
    var forcedAspects: MutableSet<String> = mutableSetOf()
    var ownerUUID: UUID? = null
    val moveSet = MoveSet()
}
