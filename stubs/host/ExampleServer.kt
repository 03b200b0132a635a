// Example host: plays the part of Minecraft 1.21.1 with Fabric Loader, Fabric API and the Cobblemon mod on the
// stand-ins in stubs/, to start this mod as its host does and show its jobs at work. Not part of the mod.
package host

import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.behaviours.item.LureManager
import com.cobblemon.mod.common.api.events.CobblemonEvents
import com.cobblemon.mod.common.api.events.SpawnEvent
import com.cobblemon.mod.common.api.moves.Move
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.api.moves.categories.DamageCategories
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty
import com.cobblemon.mod.common.battles.runner.ShowdownService
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.cobblemon.mod.common.pokemon.Pokemon
import com.google.gson.JsonParser
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1268
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_5321
import net.minecraft.class_7923
import net.minecraft.server.MinecraftServer

/** Moves in Showdown's data shape. */
private const val SHOWDOWN_MOVES = """[
  {"id": "thundershock", "secondary": {"chance": 10, "status": "par"}},
  {"id": "bite", "secondary": {"chance": 30, "volatileStatus": "flinch"}},
  {"id": "poweruppunch", "secondary": {"chance": 100, "self": {"boosts": {"atk": 1}}}},
  {"id": "growl", "boosts": {"atk": -1}},
  {"id": "nuzzle", "secondary": {"chance": 100, "status": "par"}}
]"""

/** Reads fabric.mod.json and calls each main entrypoint, as Fabric Loader does: the kotlin adapter takes an object's INSTANCE. */
fun startMod() {
    val loader = ModInitializer::class.java.classLoader
    // getResource finds only the first fabric.mod.json on the class path, so one mod starts, while
    // Fabric Loader reads the metadata of every mod it finds.
    val modJson = JsonParser.parseString(loader.getResource("fabric.mod.json")!!.readText()).asJsonObject
    for (entry in modJson.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
        // Each entry is read as an object with a value field; Fabric Loader also accepts a bare
        // class-name string here, which makes asJsonObject throw in this host.
        val type = Class.forName(entry.asJsonObject["value"].asString, true, loader)
        (type.getField("INSTANCE").get(null) as ModInitializer).onInitialize()
    }
}

/** Puts the moves into the Showdown service and tells the listeners that moves loaded. */
fun loadMoves(showdownMoves: String = SHOWDOWN_MOVES) {
    val data = ShowdownService.service.getRegistryData("move")
    JsonParser.parseString(showdownMoves).asJsonArray.forEach { data.add(it) }
    Moves.observable.emit(Moves)
}

fun main(args: Array<String>) {
    startMod()
    val oranBerry = class_7923.field_41178.register(class_2960.method_60654("cobblemon:oran_berry"), class_1792())
    class_7923.field_41178.register(class_2960.method_60654("cobblemon:pecha_berry"), class_1792())
    val server = MinecraftServer()
    val world = server.addWorld(class_3218(class_5321(class_2960.method_60654("minecraft:overworld"))))
    ServerLifecycleEvents.SERVER_STARTING.invoker().onChange(server)
    loadMoves()

    val player = world.addEntity(class_3222(world)).apply { setPos(0.0, 64.0, 0.0) }
    val words = args.ifEmpty { arrayOf("aggressive=2", "timid") }
    val pokemon = words.mapIndexed { i, word ->
        val entity = PokemonEntity(world, Pokemon("Pikachu", attack = 12, specialAttack = 14)).apply {
            setPos(3.0 + 2 * i, 64.0, 0.0)
            pokemon.moveSet.moves += listOf(
                Move("thundershock", Move.Type("electric"), 40.0, 100.0, DamageCategories.SPECIAL, 30),
                Move("bite", Move.Type("dark"), 60.0, 100.0, DamageCategories.PHYSICAL, 25),
                Move("growl", Move.Type("normal"), 0.0, 100.0, DamageCategories.STATUS, 40),
            )
        }
        CustomPokemonProperty.parse(word)?.apply(entity.pokemon) ?: println("No property type for '$word'")
        world.addEntity(entity)
        CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(SpawnEvent(entity))
        entity
    }

    fun report(stage: String) {
        println("== $stage")
        pokemon.forEachIndexed { i, p ->
            val behavior = BehaviorUtils.parseBehavior(p.pokemon)
            val heading = p.navigation.target?.let { "(%.1f, %.1f) at speed %.2f".format(it.x, it.z, p.navigation.speed) } ?: "nowhere"
            println("Pokemon ${i + 1} '${words[i]}': ${behavior.type} level ${behavior.level}, at (%.1f, %.1f), heading to %s"
                .format(p.method_23317(), p.method_23321(), heading))
        }
        val effects = player.effects.values.joinToString { "${it.effect.name} ${it.amplifier + 1} for ${it.duration} ticks" }
        println("Player at (0, 0): health %.1f, effects [%s], on fire %d ticks".format(player.health, effects, player.fireTicks))
        println("Packets received: ${player.received.size}" + player.received.joinToString("") { "\n  $it" })
    }

    repeat(120) { server.tick() }
    report("After 6 seconds")
    player.setMainHand(class_1799(oranBerry, 3))
    val used = UseItemCallback.EVENT.invoker().interact(player, world, class_1268.field_5808)
    println("== Oran berry used: ${if (used.isPass) "passed" else "consumed"}, ${player.method_5998(class_1268.field_5808).count} left")
    LureManager.addLurePoint(class_2338(0, 64, 10), world.method_27983(), 100)
    repeat(100) { server.tick() }
    report("After the berry and 5 seconds of a lure at (0, 64, 10)")
    ServerLifecycleEvents.SERVER_STOPPING.invoker().onChange(server)
}
