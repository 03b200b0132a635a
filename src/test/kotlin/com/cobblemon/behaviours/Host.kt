/*
 * Sets up one shared mod start and a fresh server per test for the behaviour tests. Host is a
 * Kotlin object, so it is initialised on first access, in textual order: it points the game folder
 * at a new temp directory, registers two berry items, starts the mod with standard error captured,
 * and then loads four move definitions. Scene reads Host.startLog first, so every test server
 * exists only after that start. withConfig and logsOf each swap a global, the mod's config or
 * System.err, for one block and restore it in finally, so tests can nest them and fail without
 * leaking changes.
 */
package com.cobblemon.behaviours

import com.cobblemon.behaviours.config.BehavioursConfig
import com.cobblemon.behaviours.mixin.MobEntityAccessor
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import host.loadMoves
import host.startMod
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1355
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/** The mod started once for the run, as Fabric starts it, in a game folder of its own. */
object Host {
    /**
     * This must be the first initializer: the game folder has to point at the temp directory
     * before startMod reads or writes the config, and object initializers run in the order
     * written.
     */
    val configFile = Files.createTempDirectory("cobblemonbehaviours").also { FabricLoader.getInstance().setGameDir(it) }
        .resolve("config/cobblemonbehaviours.json").toFile()
    /**
     * Both berries are registered before the mod starts, so the item ids named in the config can
     * be found in the registry when a server start resolves them.
     */
    val oranBerry = item("cobblemon:oran_berry")
    val pechaBerry = item("cobblemon:pecha_berry")
    /**
     * Holds everything the mod printed to standard error while starting; tests search this text
     * for expected log lines.
     */
    val startLog = logsOf { startMod() }

    /**
     * Runs after startLog, so this move data loads only once the mod has started. sparky has both
     * secondaries and secondary, and selfish has both self and top-level boosts, so tests can
     * check which field wins.
     */
    init {
        loadMoves(
            """[
            {"id": "nuzzle", "secondary": {"chance": 100, "status": "par"}},
            {"id": "sparky", "secondaries": [{"chance": 100, "status": "brn"}], "secondary": {"chance": 100, "status": "psn"}},
            {"id": "selfish", "self": {"boosts": {"atk": 1}}, "boosts": {"def": -1}},
            {"id": "growl", "boosts": {"atk": -1}}
            ]"""
        )
    }

    private fun item(id: String) = class_7923.field_41178.register(class_2960.method_60654(id), class_1792())
}

/**
 * Returns what the block wrote to System.err. The PrintStream autoflushes, and the old stream
 * comes back in finally; if the block throws, the exception propagates and the captured text is
 * not returned.
 */
fun logsOf(block: () -> Unit): String {
    val saved = System.err
    val captured = ByteArrayOutputStream()
    System.setErr(PrintStream(captured, true))
    try {
        block()
    } finally {
        System.setErr(saved)
    }
    return captured.toString()
}

/**
 * Replaces the mod's global config with a changed copy for the block and puts the saved one back
 * even when the block fails. Nested calls therefore unwind in order.
 */
fun <T> withConfig(change: BehavioursConfig.() -> BehavioursConfig, block: () -> T): T {
    val saved = CobblemonBehaviours.config
    CobblemonBehaviours.config = saved.change()
    try {
        return block()
    } finally {
        CobblemonBehaviours.config = saved
    }
}

/**
 * The pp argument becomes the move's currentPp, which a test can read after hits to see PP spent;
 * accuracy is always 100.
 */
fun move(name: String, power: Double, category: DamageCategories = DamageCategories.PHYSICAL, type: String = "normal", pp: Int = 10) =
    Move(name, Move.Type(type), power, 100.0, category, pp)

/** A Pokemon entity as the host weaves it, with MobEntityAccessor mixed into MobEntity. */
class WovenPokemonEntity(world: class_3218, pokemon: Pokemon) : PokemonEntity(world, pokemon), MobEntityAccessor {
    // Both getters return the entity's own selectors, so code that reaches a mob's goals through
    // MobEntityAccessor also works on this entity.
    override fun getGoalSelector(): class_1355 = goalSelector
    override fun getTargetSelector(): class_1355 = targetSelector
}

/** A server of its own with an overworld, for one test. */
class Scene(dimension: String = "minecraft:overworld") {
    init {
        // Reading startLog forces Host's first initialisation, so the mod is running and moves are
        // loaded before this server is created.
        Host.startLog
    }

    val server = MinecraftServer()
    val world: class_3218 = server.addWorld(class_3218(class_5321(class_2960.method_60654(dimension))))

    /**
     * Players stand at height 64, the same height pokemon() uses, so distances are measured only
     * in x and z.
     */
    fun player(x: Double = 0.0, z: Double = 0.0): class_3222 = world.addEntity(class_3222(world)).apply { setPos(x, 64.0, z) }

    /** A wild Pokemon given its behaviour as a spawn command word does, then loaded into the world. */
    fun pokemon(word: String?, x: Double, z: Double = 0.0, moves: List<Move> = emptyList(), attack: Int = 15, specialAttack: Int = 15,
                setup: Pokemon.() -> Unit = {}): PokemonEntity {
        // attack and specialAttack become the stats that damage is worked from; the species is the
        // same for every test.
        val entity = WovenPokemonEntity(world, Pokemon("Eevee", attack, specialAttack))
        entity.setPos(x, 64.0, z)
        entity.pokemon.moveSet.moves += moves
        // A null word leaves the Pokemon without a behaviour. The !! fails the test if no property
        // type is registered for the word's key.
        word?.let { CustomPokemonProperty.parse(it)!!.apply(entity.pokemon) }
        // setup runs before addEntity, so an owner or forced aspects set here are already present
        // when the world loads the entity.
        entity.pokemon.setup()
        return world.addEntity(entity)
    }

    /**
     * Each repetition is one full server tick; tests count ticks to time attack delays, cooldowns
     * and lure expiry.
     */
    fun tick(times: Int = 1) = repeat(times) { server.tick() }

    /** The player uses a stack of 3 of the item, after a server start resolves the configured items. */
    fun useItem(player: class_3222, item: class_1792): class_1271<class_1799> {
        // Fired on every use, so the configured item ids are resolved under whatever config
        // withConfig has set at that moment.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onChange(server)
        player.setMainHand(class_1799(item, 3))
        // The result carries the stack left in hand: a count of 2 means one item was used, and 3
        // means none was.
        return UseItemCallback.EVENT.invoker().interact(player, world, class_1268.field_5808)
    }
}

/** Health a player next to an aggressive Pokemon loses in the ticks, with the first-attack delay off. */
fun damageDealt(word: String, moves: List<Move>, ticks: Int = 1, attack: Int = 15, specialAttack: Int = 15): Float =
    withConfig({ copy(aggressiveFirstAttackDelayEnabled = false) }) {
        // A fresh scene per call: the player at the origin and the aggressive Pokemon 2 blocks
        // away along x.
        val scene = Scene()
        val player = scene.player()
        scene.pokemon(word, 2.0, moves = moves, attack = attack, specialAttack = specialAttack)
        scene.tick(ticks)
        // The player starts at 20 health, so a bite of power 60 with attack 15 that lands once
        // gives 20 − 14 = 6.
        20f - player.health
    }
