/*
 * Loads the settings from cobblemonbehaviours.json in the Fabric config directory, writing a
 * default file when none exists. An existing file is laid over the defaults key by key, so any key
 * it omits keeps its default value. The merged result is then written back. A read or parse
 * failure logs the file path and returns defaults without rewriting the file.
 */
package com.cobblemon.behaviours.config

import com.cobblemon.behaviours.CobblemonBehaviours
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import net.fabricmc.loader.api.FabricLoader

object ConfigManager {
    private val configFile = FabricLoader.getInstance().configDir.resolve("cobblemonbehaviours.json").toFile()
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    fun loadOrCreate(): BehavioursConfig {
        if (!configFile.exists()) {
            val config = BehavioursConfig()
            save(config)
            return config
        }

        return try {
            // Start from the defaults and overlay every key the user file sets
            val defaults = gson.toJsonTree(BehavioursConfig()).asJsonObject
            // An empty file makes Gson return null here, and the resulting exception ends in the
            // catch below.
            val user = gson.fromJson(configFile.readText(), JsonObject::class.java)

            for ((key, value) in user.entrySet()) {
                defaults.add(key, value)
            }

            val config = gson.fromJson(defaults, BehavioursConfig::class.java)
            // Rewriting the file adds any default keys the user's file lacked.
            save(config)
            config
        } catch (e: Exception) {
            CobblemonBehaviours.LOGGER.error("Failed to load config, using defaults. Fix your config at: ${configFile.absolutePath}", e)
            BehavioursConfig()
        }
    }

    fun save(config: BehavioursConfig) {
        configFile.parentFile.mkdirs()
        configFile.writeText(gson.toJson(config))
    }
}
