/*
 * Checks the mod's edge rules, grouped by area in nested classes: property parsing and level
 * clamping, broken config files, who is skipped on spawn and migration, how a hit's damage,
 * cooldown, PP and particles come out, how move data maps to effects, berry item setup and use,
 * and how lures end. Each test builds its own Scene and makes config changes through withConfig,
 * so the config is back to defaults afterwards; tests that rewrite the config file restore the
 * default file in finally. Expected numbers are worked from the inputs, for example 60 power × 15
 * attack / 150 = 6 damage for a bite.
 */
package com.cobblemon.behaviours

import com.cobblemon.behaviours.behavior.BehaviorType
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.behaviours.behavior.aggressive.MoveEffectMapping
import com.cobblemon.behaviours.behavior.aggressive.MoveEffectRegistry
import com.cobblemon.behaviours.behavior.aggressive.MoveEffectRegistry.SecondaryEffect
import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.behaviours.config.ConfigManager
import com.cobblemon.behaviours.item.LureManager
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.SpawnEvent
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.battles.BattleRegistry
import com.cobblemon.mod.common.net.messages.client.effect.SpawnSnowstormParticlePacket
import host.loadMoves
import java.util.UUID
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.minecraft.class_1309
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3222
import net.minecraft.class_5321
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Nested
import org.junit.jupiter.api.Test

class RulesTest {
    /**
     * Reads back the behaviour the mod stored for an entity's Pokemon, giving its type and level.
     */
    private fun behavior(entity: com.cobblemon.mod.common.entity.pokemon.PokemonEntity) = BehaviorUtils.parseBehavior(entity.pokemon)

    @Nested
    inner class Properties {
        @Test
        fun `levels are clamped to 1 to max and level 1 is the bare word`() {
            // Touching startLog starts the mod, so both property types are registered before parse
            // is called.
            Host.startLog
            val asText = { word: String -> CustomPokemonProperty.parse(word)!!.asString() }
            // A level above the maximum is lowered to 5.
            assertEquals("aggressive=5", asText("aggressive=9"))
            // Level 0 is raised to 1, and level 1 is written as the bare word with no "=1".
            assertEquals("aggressive", asText("aggressive=0"))
            // A value that is not a number gives level 1, the same as no value.
            assertEquals("timid", asText("timid=x"))
            assertEquals("timid", asText("timid"))
            // The aspect text has to name a type exactly; a longer word does not match.
            assertNull(BehaviorType.fromAspect("aggressively"))
            val pokemon = Scene().pokemon(null, 5.0).pokemon
            BehaviorUtils.setBehavior(pokemon, BehaviorType.TIMID, 7)
            // setBehavior clamps too: asking for 7 stores level 5.
            assertEquals(5, BehaviorUtils.parseBehavior(pokemon).level)
        }
    }

    @Nested
    inner class Config {
        @Test
        fun `a broken or empty file logs its path and the defaults are used`() {
            try {
                // Both a syntax error and an empty file have to fall back to defaults.
                for (text in listOf("{ not json", "")) {
                    Host.configFile.writeText(text)
                    var config: BehavioursConfig? = null
                    val log = logsOf { config = ConfigManager.loadOrCreate() }
                    assertEquals(BehavioursConfig(), config)
                    // The log names the file's absolute path; the log is passed as the message so
                    // a failure shows it.
                    assertTrue(Host.configFile.absolutePath in log, log)
                }
            } finally {
                // Leaves a default file behind for the tests that follow.
                ConfigManager.save(BehavioursConfig())
            }
        }
    }

    @Nested
    inner class SpawnsAndMigration {
        @Test
        fun `owned Pokemon, other dimensions and existing behaviours are left alone on spawn`() {
            // Every roll here would give aggressive, so a NONE result can only mean the entity was
            // skipped.
            withConfig({ copy(aggressiveNaturalSpawnChance = 1.0, aggressiveWeight = 1, timidWeight = 0) }) {
                val owned = Scene().pokemon(null, 5.0) { ownerUUID = UUID.randomUUID() }
                // This scene's world is in another dimension, not the overworld.
                val nether = Scene("minecraft:the_nether").pokemon(null, 5.0)
                val timid = Scene().pokemon("timid=2", 5.0)
                // Each entity lives on its own server, but the spawn event is global, so one emit
                // reaches the mod for each of them.
                for (entity in listOf(owned, nether, timid)) CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(SpawnEvent(entity))
                assertEquals(BehaviorType.NONE, behavior(owned).type)
                assertEquals(BehaviorType.NONE, behavior(nether).type)
                // The existing word is kept exactly as it was, not rolled again.
                assertEquals("timid=2", timid.pokemon.persistentData.method_10558(BehaviorUtils.NBT_KEY))
            }
        }

        @Test
        fun `migration keeps existing persistent data and skips owned Pokemon`() {
            // The timid word already wrote persistent data before loading, so the forced
            // aggressive aspect must not overwrite it.
            val kept = Scene().pokemon("timid", 5.0) { forcedAspects = mutableSetOf("aggressive=3") }
            assertEquals(BehaviorType.TIMID, behavior(kept).type)
            val owned = Scene().pokemon(null, 5.0) {
                ownerUUID = UUID.randomUUID()
                forcedAspects = mutableSetOf("aggressive=3")
            }
            // An owned Pokemon gets no behaviour from migration, and its forced aspect is left
            // untouched.
            assertEquals(BehaviorType.NONE, behavior(owned).type)
            assertEquals(setOf("aggressive=3"), owned.pokemon.forcedAspects)
        }
    }

    @Nested
    inner class Attacks {
        private val bite = move("bite", 60.0)

        @Test
        fun `damage comes from power, the category's stat, level multiplier and scalar, clamped`() {
            // Level 2: 60 × 15 / 150 = 6, times the level multiplier 1.3, gives 7.8.
            assertEquals(60 * 15 / 150f * 1.3f, damageDealt("aggressive=2", listOf(bite)), 0.01f)
            val special = move("thundershock", 40.0, DamageCategories.SPECIAL)
            // A special move uses special attack: 40 × 30 / 150 = 8, while attack stays at 15.
            assertEquals(40 * 30 / 150f, damageDealt("aggressive", listOf(special), specialAttack = 30), 0.01f)
            // 300 × 100 / 150 = 200, far more than the player's 20 health; the test expects
            // exactly 20 lost.
            assertEquals(20f, damageDealt("aggressive", listOf(move("hyperbeam", 300.0)), attack = 100), 0.01f)
            // 1 × 1 / 150 is about 0.007, and the expected damage is 0.5, so the test checks that
            // a minimum is applied.
            assertEquals(0.5f, damageDealt("aggressive", listOf(move("tap", 1.0)), attack = 1), 0.01f)
            withConfig({ copy(moveDamagingMovePreference = 1.0) }) {
                // With a preference of 1.0 the damaging bite is always chosen, so the damage is
                // bite's 6 and not growl's.
                assertEquals(6f, damageDealt("aggressive", listOf(bite, move("growl", 0.0, DamageCategories.STATUS))), 0.01f)
            }
        }

        @Test
        fun `status moves deal flat damage and no move falls back to level damage with the normal particle`() {
            // A status move deals a flat 1 whatever its power.
            assertEquals(1f, damageDealt("aggressive", listOf(move("growl", 0.0, DamageCategories.STATUS))), 0.01f)
            val scene = Scene()
            val player = scene.player()
            withConfig({ copy(aggressiveFirstAttackDelayEnabled = false) }) {
                scene.pokemon("aggressive=2", 2.0)
                scene.tick()
            }
            // With no moves, level 2 deals 2 × 1.5 = 3.
            assertEquals(2f * 1.5f, 20f - player.health, 0.01f)
            assertEquals("cobblemon:impact_normal", (player.received.single() as SpawnSnowstormParticlePacket).effectId.toString())
        }

        @Test
        fun `the cooldown shrinks with the level down to its floor`() {
            // Level 3 with no moves deals 2 × 1.5 × 1.5 = 4.5 for each hit.
            val hit = 2f * 1.5f * 1.5f
            // The first hit lands on tick 1 and the second not before tick 32, so the cooldown at
            // level 3 is 31 ticks.
            assertEquals(hit, damageDealt("aggressive=3", emptyList(), ticks = 31), 0.01f)
            assertEquals(2 * hit, damageDealt("aggressive=3", emptyList(), ticks = 32), 0.01f)
            // With a reduction of 20 per level the second hit comes at tick 12, so the gap at
            // level 3 shrinks to 11 ticks.
            withConfig({ copy(moveCooldownReductionPerLevel = 20) }) {
                assertEquals(hit, damageDealt("aggressive=3", emptyList(), ticks = 11), 0.01f)
                assertEquals(2 * hit, damageDealt("aggressive=3", emptyList(), ticks = 12), 0.01f)
            }
        }

        @Test
        fun `with PP use on, a hit spends PP and all-spent moves fall back to level damage`() {
            val lastPp = move("bite", 60.0, pp = 1)
            withConfig({ copy(moveConsumePP = true) }) {
                // The first hit uses bite for 6 and spends its only PP; the next hit within 42
                // ticks falls back to level-1 damage of 2.
                assertEquals(6f + 2f, damageDealt("aggressive", listOf(lastPp), ticks = 42), 0.01f)
            }
            // The Move object is shared with the Pokemon's move set, so the spent PP shows here
            // after the block.
            assertEquals(0, lastPp.currentPp)
        }

        @Test
        fun `owned and battling Pokemon do not attack and lose their chase`() {
            val scene = Scene()
            val player = scene.player()
            val owned = scene.pokemon("aggressive", 2.0, moves = listOf(bite)) { ownerUUID = UUID.randomUUID() }
            val battling = scene.pokemon("aggressive", 0.0, 2.0, listOf(bite))
            // After 5 ticks the owned Pokemon has no path, while the wild one is chasing.
            scene.tick(5)
            assertTrue(owned.navigation.method_6357())
            assertFalse(battling.navigation.method_6357())
            // Marking it as in a battle in the middle of the chase has to end the chase on the
            // next tick.
            battling.battleId = UUID.randomUUID()
            scene.tick()
            assertTrue(battling.navigation.method_6357())
            scene.tick(60)
            // Well past the 60-tick delay, neither Pokemon has landed a hit.
            assertEquals(20f, player.health)
        }

        @Test
        fun `creative, spectator and battling players are not chased`() {
            // Each entry makes the player one kind of skipped player: the abilities flag the test
            // title calls creative, spectator, or in a battle.
            val skipped = listOf<(class_3222) -> Unit>(
                { it.method_31549().field_7477 = true },
                { it.spectator = true },
                { BattleRegistry.startBattle(it) },
            )
            for (skip in skipped) {
                val scene = Scene()
                val player = scene.player().also(skip)
                val entity = scene.pokemon("aggressive", 2.0, moves = listOf(bite))
                scene.tick(61)
                // After 61 ticks, past the delay, the Pokemon has not moved from x 2.0 and has
                // dealt no damage.
                assertEquals(2.0, entity.method_23317())
                assertEquals(20f, player.health)
            }
        }

        @Test
        fun `no particles are sent when they are off`() {
            val scene = Scene()
            val player = scene.player()
            withConfig({ copy(moveParticlesEnabled = false, aggressiveFirstAttackDelayEnabled = false) }) {
                scene.pokemon("aggressive", 2.0, moves = listOf(bite))
                scene.tick()
            }
            assertEquals(14f, player.health, 0.01f)
            // The hit still deals 6, but no packet at all reaches the player.
            assertTrue(player.received.isEmpty())
        }
    }

    @Nested
    inner class Effects {
        @Test
        fun `each status, volatile status and stat drop maps to its Minecraft effects`() {
            val cases = mapOf(
                """"status": "brn"""" to "",
                """"status": "frz"""" to "slowness 3 80, mining_fatigue 1 80",
                """"status": "par"""" to "slowness 2 80",
                """"status": "psn"""" to "poison 0 80",
                """"status": "slp"""" to "blindness 0 80, slowness 4 80",
                """"status": "tox"""" to "poison 1 120",
                """"volatileStatus": "confusion"""" to "nausea 0 80",
                """"volatileStatus": "flinch"""" to "slowness 4 20, weakness 2 20",
                """"boosts": {"atk": -2, "def": -1, "spe": -1, "accuracy": -3, "spa": -1}""" to
                    "weakness 1 80, mining_fatigue 0 80, slowness 0 80, blindness 0 40",
            )
            // mapOf keeps insertion order, so the index i of each key lines up with the expected
            // value at the same index.
            val ids = cases.keys.mapIndexed { i, data -> "effect$i" to data }
            // Loads one move per case, named effect0 to effect9, built from each case's JSON
            // fields.
            loadMoves(ids.joinToString(",", "[", "]") { (id, data) -> """{"id": "$id", $data}""" })
            val world = Scene().world
            for ((i, expected) in cases.values.withIndex()) {
                val target = class_1309(world)
                // Level 1, so durations and amplifiers are the base values.
                MoveEffectMapping.applyEffects(target, move("effect$i", 10.0), 1, CobblemonBehaviours.config)
                // The expected text lists each effect as name, amplifier and duration in ticks, in
                // the order the target holds them.
                assertEquals(expected, target.effects.values.joinToString { "${it.effect.name} ${it.amplifier} ${it.duration}" })
                // Only case 0, burn, sets fire for 60 ticks and gives no potion effect.
                assertEquals(if (i == 0) 60 else 0, target.fireTicks)
            }
        }

        @Test
        fun `secondaries win over secondary, and self wins over top-level boosts`() {
            Host.startLog
            // When both are present only the secondaries list is used, so sparky's poison from
            // secondary is dropped.
            assertEquals(listOf(SecondaryEffect(100.0, "brn", null, null)), MoveEffectRegistry.getEffects("sparky"))
            // When self is present, the top-level boosts are not kept as an effect on the target.
            assertTrue(MoveEffectRegistry.getEffects("selfish").isEmpty())
            // A boost-only move is stored with chance −1.0 and no status.
            assertEquals(listOf(SecondaryEffect(-1.0, null, null, mapOf("atk" to -1))), MoveEffectRegistry.getEffects("growl"))
        }
    }

    @Nested
    inner class Berries {
        @Test
        fun `the same item for both clears both behaviours, with a warning`() {
            // Setting the soothing item to the calming item makes one berry serve both roles.
            withConfig({ copy(soothingItemId = calmingItemId) }) {
                val scene = Scene()
                val player = scene.player()
                val aggressive = scene.pokemon("aggressive", 3.0)
                val timid = scene.pokemon("timid", -3.0)
                val log = logsOf { scene.useItem(player, Host.oranBerry) }
                // The clash is logged with the shared item id; the log is passed as the message so
                // a failure shows it.
                assertTrue("same item 'cobblemon:oran_berry'" in log, log)
                assertEquals(BehaviorType.NONE, behavior(aggressive).type)
                assertEquals(BehaviorType.NONE, behavior(timid).type)
            }
        }

        @Test
        fun `an unknown or invalid item id disables that item with a log line`() {
            // Each pair is an id and a log fragment: a well-formed id missing from the registry,
            // then text that is not a valid id.
            for ((id, line) in listOf("cobblemon:no_berry" to "not found in registry", "Not An Id!" to "Invalid calming item ID")) {
                withConfig({ copy(calmingItemId = id) }) {
                    val scene = Scene()
                    val player = scene.player()
                    val aggressive = scene.pokemon("aggressive", 3.0)
                    var passed = false
                    val log = logsOf { passed = scene.useItem(player, Host.oranBerry).isPass }
                    assertTrue(line in log, log)
                    // A disabled item lets the use pass, and the aggressive Pokemon keeps its
                    // behaviour.
                    assertTrue(passed)
                    assertEquals(BehaviorType.AGGRESSIVE, behavior(aggressive).type)
                }
            }
        }

        @Test
        fun `with nobody in range the use passes and nothing is used`() {
            val scene = Scene()
            val player = scene.player()
            // At (6, 6) this Pokemon is about 8.49 blocks from the player, and the test expects it
            // to be outside the berry's range.
            val cornered = scene.pokemon("timid", 6.0, 6.0)
            val result = scene.useItem(player, Host.pechaBerry)
            assertTrue(result.isPass)
            // A use that passes leaves all 3 berries in hand.
            assertEquals(3, result.value.count)
            assertEquals(BehaviorType.TIMID, behavior(cornered).type)
        }

        @Test
        fun `a creative player keeps the item`() {
            val scene = Scene()
            // Sets the same abilities flag the title calls creative.
            val player = scene.player().apply { method_31549().field_7477 = true }
            val timid = scene.pokemon("timid", 3.0)
            val result = scene.useItem(player, Host.pechaBerry)
            assertFalse(result.isPass)
            // The berry still works and clears the timid behaviour, but the stack stays at 3.
            assertEquals(3, result.value.count)
            assertEquals(BehaviorType.NONE, behavior(timid).type)
        }
    }

    @Nested
    inner class Lures {
        @Test
        fun `a lure in an unloaded dimension pulls nothing, and stopping the server drops lures`() {
            val scene = Scene()
            val wild = scene.pokemon(null, 5.0)
            // No world for the_end was ever added to this server, so the lure has no world to pull
            // in.
            LureManager.addLurePoint(class_2338(0, 64, 10), class_5321<class_1937>(class_2960.method_60654("minecraft:the_end")), 100)
            scene.tick(20)
            assertTrue(wild.navigation.method_6357())
            LureManager.addLurePoint(class_2338(0, 64, 10), scene.world.method_27983(), 100)
            // The stopping event comes right after a lure was added in the loaded world, so that
            // lure is gone before any tick can use it.
            ServerLifecycleEvents.SERVER_STOPPING.invoker().onChange(scene.server)
            scene.tick(20)
            assertTrue(wild.navigation.method_6357())
        }
    }
}
