/*
 * Runs one end-to-end test per job of the mod, driving it only through the things a running game
 * uses: server starts, spawn events, spawn command words, item use, lure points and server ticks.
 * Each test builds a fresh Scene, so state on entities and worlds does not carry over, while the
 * config and property registry are shared through Host. Tests that change config go through
 * withConfig, and those that touch the config file or lures restore them in finally. Health
 * numbers assume a player who starts at 20 at the origin, with Pokemon a few blocks away along x
 * and z.
 */
package com.cobblemon.behaviours

import com.cobblemon.behaviours.behavior.BehaviorType
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.behaviours.behavior.aggressive.AggressiveGoals
import com.cobblemon.behaviours.behavior.timid.TimidGoals
import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.behaviours.config.ConfigManager
import com.cobblemon.behaviours.item.LureManager
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.SpawnEvent
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormParticlePacket
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_1294
import net.minecraft.class_2338
import net.minecraft.class_243
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** One test a job of ../shared/jobs.md, each driving the mod through the host's events. */
class JobsTest {
    private val gson = Gson()

    @Test
    fun `1 start writes the config, registers both properties and logs`() {
        // Host's start already wrote the file, so reading it back must give exactly the default
        // config.
        assertEquals(BehavioursConfig(), gson.fromJson(Host.configFile.readText(), BehavioursConfig::class.java))
        // Both keys come from the registered property types, in registration order: aggressive
        // first, then timid.
        assertEquals(listOf("aggressive", "timid"), CustomPokemonProperty.properties.flatMap { it.keys })
        assertTrue("Cobblemon Behaviours initialized!" in Host.startLog)
    }

    @Test
    fun `2 a config file that sets some keys keeps them and gets the missing keys written back`() {
        try {
            // Only one key is set; every other key is absent from the file.
            Host.configFile.writeText("""{"calmingRadius": 3.0}""")
            // The set key is kept and every missing key takes its default value.
            assertEquals(BehavioursConfig(calmingRadius = 3.0), ConfigManager.loadOrCreate())
            val written = gson.fromJson(Host.configFile.readText(), JsonObject::class.java)
            // Comparing key sets shows that each default key was written back into the file, not
            // only the one the file already had.
            assertEquals(gson.toJsonTree(BehavioursConfig()).asJsonObject.keySet(), written.keySet())
            assertEquals(3.0, written["calmingRadius"].asDouble)
        } finally {
            // Puts the default file back so later tests and the other test class read defaults.
            ConfigManager.save(BehavioursConfig())
        }
    }

    @Test
    fun `3 a property found by key stores, matches and gives back its behaviour`() {
        // Starts without a behaviour, so only the property applied below writes persistent data.
        val pokemon = Scene().pokemon(null, 5.0).pokemon
        val property = CustomPokemonProperty.parse("aggressive=3")!!
        property.apply(pokemon)
        // The property stores its whole spawn word under BehaviorUtils.NBT_KEY.
        assertEquals("aggressive=3", pokemon.persistentData.method_10558(BehaviorUtils.NBT_KEY))
        assertTrue(property.matches(pokemon))
        // matches needs the same type and the same level: level 2 and timid at level 3 both fail.
        assertFalse(CustomPokemonProperty.parse("aggressive=2")!!.matches(pokemon))
        assertFalse(CustomPokemonProperty.parse("timid=3")!!.matches(pokemon))
        assertEquals("aggressive=3", property.asString())
        // The first registered type is aggressive, and it offers the levels 1 to 5 as examples.
        assertEquals(listOf("1", "2", "3", "4", "5"), CustomPokemonProperty.properties.first().examples())
    }

    @Test
    fun `4 natural spawns get a behaviour by the chances and weights`() {
        // Each call builds a new unbehaved Pokemon, fires the spawn event under the changed config
        // and reads back the type that was rolled.
        fun spawned(change: BehavioursConfig.() -> BehavioursConfig) = withConfig(change) {
            val entity = Scene().pokemon(null, 5.0)
            CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(SpawnEvent(entity))
            BehaviorUtils.parseBehavior(entity.pokemon).type
        }
        // A chance of 1.0 makes the roll certain and a max level of 1 fixes the level, so only the
        // weights decide the type.
        val certain: BehavioursConfig.() -> BehavioursConfig = { copy(aggressiveNaturalSpawnChance = 1.0, maxBehaviorLevel = 1) }
        // A weight of 0 means a type is never picked: 1 against 0 always gives aggressive.
        assertEquals(BehaviorType.AGGRESSIVE, spawned { certain().copy(aggressiveWeight = 1, timidWeight = 0) })
        assertEquals(BehaviorType.TIMID, spawned { certain().copy(aggressiveWeight = 0, timidWeight = 1) })
        // With both chances at 0, no behaviour is ever given.
        assertEquals(BehaviorType.NONE, spawned { copy(aggressiveNaturalSpawnChance = 0.0, timidNaturalSpawnChance = 0.0) })
    }

    @Test
    fun `5 a wild Pokemon loading with a behaviour aspect gets it in persistent data`() {
        // The aspect is set before the entity is added, so it is already there when the world
        // loads the Pokemon.
        val pokemon = Scene().pokemon(null, 5.0) { forcedAspects = mutableSetOf("aggressive=3", "shiny") }.pokemon
        assertEquals("aggressive=3", pokemon.persistentData.method_10558(BehaviorUtils.NBT_KEY))
        // The behaviour aspect is moved out of forcedAspects, and any other aspect such as shiny
        // stays.
        assertEquals(setOf("shiny"), pokemon.forcedAspects)
    }

    @Test
    fun `6 an aggressive Pokemon approaches during the delay, then hits with a move`() {
        val scene = Scene()
        val player = scene.player()
        val entity = scene.pokemon("aggressive", 2.0, moves = listOf(move("bite", 60.0)))
        // With the default first-attack delay on, 60 ticks pass with no damage.
        scene.tick(60)
        assertEquals(20f, player.health)
        // During the delay the Pokemon walks toward the player at navigation speed 0.5.
        assertEquals(0.5, entity.navigation.speed)
        scene.tick()
        // Tick 61 lands the first hit: power 60 × attack 15 / 150 = 6, so 20 falls to 14.
        assertEquals(14f, player.health, 0.01f)
    }

    @Test
    fun `7 a hit gives the effects of the loaded move data, longer with the level`() {
        val scene = Scene()
        val player = scene.player()
        withConfig({ copy(aggressiveFirstAttackDelayEnabled = false) }) {
            scene.pokemon("aggressive=3", 2.0, moves = listOf(move("nuzzle", 20.0)))
            scene.tick()
        }
        val slowness = player.effects[class_1294.field_5909]!!
        // At level 3 a paralysing hit gives 120 ticks at amplifier 3; the Effects test expects 80
        // and 2 for the same status at level 1.
        assertEquals(120, slowness.duration)
        assertEquals(3, slowness.amplifier)
    }

    @Test
    fun `8 a hit sends the impact particle of the move type to players around`() {
        val scene = Scene()
        val player = scene.player()
        withConfig({ copy(aggressiveFirstAttackDelayEnabled = false) }) {
            scene.pokemon("aggressive", 2.0, moves = listOf(move("thundershock", 40.0, DamageCategories.SPECIAL, "electric")))
            scene.tick()
        }
        // The player is the only receiver in range and gets exactly one packet, for the one hit.
        val packet = player.received.single() as SpawnSnowstormParticlePacket
        // The particle id is built from the move's type name, electric here.
        assertEquals("cobblemon:impact_electric", packet.effectId.toString())
    }

    @Test
    fun `9 a timid Pokemon runs 8 blocks directly away from a player in range`() {
        val scene = Scene()
        scene.player()
        // The player sits at the origin, so this Pokemon at (3, 4) is 5 blocks away along the
        // direction (0.6, 0.8).
        val timid = scene.pokemon("timid=2", 3.0, 4.0)
        val farAway = scene.pokemon("timid", 20.0)
        scene.tick()
        val fleePoint = timid.navigation.target
        // Fleeing 8 blocks along (0.6, 0.8) adds 4.8 to x and 6.4 to z.
        assertEquals(3.0 + 4.8, fleePoint.x, 1e-9)
        assertEquals(4.0 + 6.4, fleePoint.z, 1e-9)
        // The test expects the flee speed at level 2 to be 1.2 × 1.15.
        assertEquals(1.2 * 1.15, timid.navigation.speed, 1e-9)
        // The Pokemon 20 blocks away has no path at all, so it is out of flee range.
        assertTrue(farAway.navigation.method_6357())
    }

    @Test
    fun `10 an oran berry calms aggressive Pokemon in range and is used up`() {
        val scene = Scene()
        val player = scene.player()
        val aggressive = scene.pokemon("aggressive=2", 3.0)
        val timid = scene.pokemon("timid", -3.0)
        val result = scene.useItem(player, Host.oranBerry)
        // A use that changed something is not a pass, and one berry of the three is used.
        assertFalse(result.isPass)
        assertEquals(2, result.value.count)
        assertEquals(BehaviorType.NONE, BehaviorUtils.parseBehavior(aggressive.pokemon).type)
        // An oran berry clears only the aggressive behaviour; the timid Pokemon in range keeps its
        // own.
        assertEquals(BehaviorType.TIMID, BehaviorUtils.parseBehavior(timid.pokemon).type)
    }

    @Test
    fun `11 a lure pulls Pokemon in range to its block centre until it expires`() {
        val scene = Scene()
        val wild = scene.pokemon(null, 5.0)
        // An owner is set, so this Pokemon must ignore the lure.
        val owned = scene.pokemon(null, 6.0) { ownerUUID = UUID.randomUUID() }
        try {
            // The lure lasts 41 ticks at block (0, 64, 10) in this scene's own dimension.
            LureManager.addLurePoint(class_2338(0, 64, 10), scene.world.method_27983(), 41)
            scene.tick()
            // The target is the block centre, 0.5 added on x and z, and the pull speed is 1.0.
            assertEquals(class_243(0.5, 64.0, 10.5), wild.navigation.target)
            assertEquals(1.0, wild.navigation.speed)
            assertTrue(owned.navigation.method_6357())
            // This brings the total to 41 ticks, the lure's whole life.
            scene.tick(40)
            // Stops the current path, so an idle state afterwards shows that no lure is setting a
            // new target.
            wild.navigation.method_6340()
            scene.tick(20)
            assertTrue(wild.navigation.method_6357())
        } finally {
            // Firing the stopping event drops any lure still registered, so none leaks into later
            // tests.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onChange(scene.server)
        }
    }

    @Test
    fun `12 the goal API adds target, melee and flee goals at priority 3 and removes exactly those`() {
        val scene = Scene()
        val player = scene.player()
        // This Pokemon has no behaviour word, so the only goals it gets are the ones the API adds
        // below.
        val entity = scene.pokemon(null, 2.0, moves = listOf(move("bite", 60.0))) as WovenPokemonEntity
        // Applies the aggressive goals directly at level 1, with no spawn word involved.
        AggressiveGoals.apply(entity, entity.goalSelector, entity.targetSelector, 1)
        // One goal lands in each selector, both at priority 3.
        assertEquals(listOf(3), entity.goalSelector.goals.values.toList())
        assertEquals(listOf(3), entity.targetSelector.goals.values.toList())
        scene.tick()
        // One tick is enough here to choose the player as target and land a bite of 6 damage.
        assertEquals(player, entity.method_5968())
        assertEquals(14f, player.health, 0.01f)
        // remove must take out the goals it added and leave both selectors empty.
        AggressiveGoals.remove(entity)
        assertTrue(entity.goalSelector.goals.isEmpty() && entity.targetSelector.goals.isEmpty())

        TimidGoals.apply(entity, entity.goalSelector, 1)
        assertEquals(listOf(3), entity.goalSelector.goals.values.toList())
        scene.tick()
        // The player is at x 0 and the Pokemon at x 2, so fleeing sets a target with a larger x.
        assertTrue(entity.navigation.target.x > entity.method_23317())
        TimidGoals.remove(entity)
        assertTrue(entity.goalSelector.goals.isEmpty())
    }
}
