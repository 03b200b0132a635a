// Stand-in for the Cobblemon mod's move; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.api.moves.categories.DamageCategories

class Move(
    val name: String,
    val type: Type,
    val power: Double,
    val accuracy: Double,
    val damageCategory: DamageCategories,
    var currentPp: Int,
) {
    class Type(val name: String)
}
