// Stand-in for the Cobblemon mod's Showdown service: holds the registry data the host puts in, in Showdown's shape.
package com.cobblemon.mod.common.battles.runner

import com.google.gson.JsonArray

class ShowdownService {
    private val registryData = mutableMapOf<String, JsonArray>()

    fun getRegistryData(type: String): JsonArray = registryData.getOrPut(type) { JsonArray() }

    companion object {
        val service = ShowdownService()
    }
}
