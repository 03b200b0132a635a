// Stand-in for the Cobblemon mod's custom Pokemon property and its registry; a plain replacement for the host.
package com.cobblemon.mod.common.api.properties

import com.cobblemon.mod.common.pokemon.Pokemon

interface CustomPokemonProperty {
    fun asString(): String
    fun apply(pokemon: Pokemon)
    fun matches(pokemon: Pokemon): Boolean

    companion object {
        val properties = mutableListOf<CustomPokemonPropertyType<*>>()

        fun register(type: CustomPokemonPropertyType<*>) {
            properties.add(type)
        }

        /** Reads one spawn command word, "key" or "key=value", through the type registered for the key. */
        fun parse(word: String): CustomPokemonProperty? {
            val key = word.substringBefore("=")
            val type = properties.firstOrNull { key in it.keys } ?: return null
            return type.fromString(if ("=" in word) word.substringAfter("=") else null)
        }
    }
}
