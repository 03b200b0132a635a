/*
 * Fabric entry point that loads the config, registers the aggressive and timid Pokémon properties,
 * then wires up item use, move effects, behavior loading, spawning and lures. The config is
 * assigned first because later code reads it, such as the level clamp in BehaviorPropertyType.
 */
package com.cobblemon.behaviours

import com.cobblemon.behaviours.behavior.BehaviorManager
import com.cobblemon.behaviours.behavior.BehaviorPropertyType
import com.cobblemon.behaviours.behavior.BehaviorType
import com.cobblemon.behaviours.behavior.aggressive.MoveEffectRegistry
import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.behaviours.config.ConfigManager
import com.cobblemon.behaviours.item.ItemUseHandler
import com.cobblemon.behaviours.item.LureManager
import com.cobblemon.behaviours.spawn.BehaviorSpawnHandler
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import net.fabricmc.api.ModInitializer
import net.minecraft.class_2960
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CobblemonBehaviours : ModInitializer {
    const val MOD_ID = "cobblemonbehaviours"
    val LOGGER: Logger = LoggerFactory.getLogger(MOD_ID)
    /**
     * Set only in onInitialize, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var config: BehavioursConfig

    override fun onInitialize() {
        // Must stay first: BehaviorPropertyType reads config.maxBehaviorLevel when it parses and
        // lists examples.
        config = ConfigManager.loadOrCreate()
        registerBehaviorProperties()
        ItemUseHandler.register()
        MoveEffectRegistry.register()
        BehaviorManager.init()
        BehaviorSpawnHandler.register()
        LureManager.register()
        LOGGER.info("Cobblemon Behaviours initialized!")
    }

    private fun registerBehaviorProperties() {
        // Only AGGRESSIVE and TIMID get a property type, so BehaviorType.NONE cannot be set
        // through a property string.
        CustomPokemonProperty.register(
            BehaviorPropertyType(BehaviorType.AGGRESSIVE)
        )
        CustomPokemonProperty.register(
            BehaviorPropertyType(BehaviorType.TIMID)
        )
        LOGGER.info("Registered behavior properties: aggressive, timid")
    }

    /**
     * Builds an identifier in this mod's namespace, e.g. id("lure") gives
     * cobblemonbehaviours:lure.
     */
    fun id(path: String): class_2960 = class_2960.method_60655(MOD_ID, path)
}
