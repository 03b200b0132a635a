// Stand-in for the Cobblemon mod's custom Pokemon property type; a plain replacement for the host.
package com.cobblemon.mod.common.api.properties

interface CustomPokemonPropertyType<T : CustomPokemonProperty> {
    val keys: Iterable<String>
    val needsKey: Boolean
    fun fromString(value: String?): T?
    fun examples(): Collection<String>
}
