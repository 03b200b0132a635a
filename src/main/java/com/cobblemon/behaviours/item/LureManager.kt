/*
 * Holds timed lure points in memory, each a block position in a dimension, and counts them down at
 * the end of every server tick. While a lure lasts, it sends every non-excluded Pokemon in a box
 * around it toward the block's centre, once every lureTickInterval ticks. The list is emptied when
 * the server stops. addLurePoint is the only way to add to it.
 */
package com.cobblemon.behaviours.item

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_5321
import net.minecraft.server.MinecraftServer

object LureManager {

    data class LurePoint(
        val pos: class_2338,
        val dimension: class_5321<class_1937>,
        var ticksRemaining: Int
    )

    /**
     * Kept in insertion order; duplicate positions count as separate lures.
     */
    private val lurePoints: MutableList<LurePoint> = ArrayList()

    fun register() {
        ServerTickEvents.END_SERVER_TICK.register { server ->
            tick(server)
        }
        ServerLifecycleEvents.SERVER_STOPPING.register {
            lurePoints.clear()
        }
    }

    fun addLurePoint(pos: class_2338, dimension: class_5321<class_1937>, durationTicks: Int) {
        lurePoints.add(LurePoint(pos, dimension, durationTicks))
    }

    /**
     * Counts down every lure, drops expired ones, and every interval ticks
     * sends nearby non-excluded Pokemon walking to the lure.
     */
    private fun tick(server: MinecraftServer) {
        if (lurePoints.isEmpty()) return
        val config = CobblemonBehaviours.config
        // coerceAtLeast(1) stops a configured interval of 0 or less from causing a division by
        // zero in the modulo below.
        val interval = config.lureTickInterval.coerceAtLeast(1)
        val radius = config.lureRadius

        val iterator = lurePoints.iterator()
        while (iterator.hasNext()) {
            val lp = iterator.next()
            // The count drops before the checks. With 100 ticks and an interval of 20, the lure
            // pulls at 80, 60, 40 and 20 remaining and is dropped at 0. A duration of 1 or less
            // never pulls.
            lp.ticksRemaining--

            if (lp.ticksRemaining <= 0) {
                iterator.remove()
                continue
            }

            if (lp.ticksRemaining % interval != 0) continue

            // If the dimension is not loaded, the lure is skipped but keeps counting down.
            val world = server.method_3847(lp.dimension) ?: continue
            val center = class_243.method_24953(lp.pos)
            val box = class_238.method_30048(center, radius * 2, radius * 2, radius * 2)
            val pokemonList = world.method_8390(PokemonEntity::class.java, box) {
                !BehaviorUtils.isExcluded(it)
            }

            val speed = config.lureAttractionSpeed
            for (entity in pokemonList) {
                // Adding 0.5 to x and z aims at the block's centre, while y stays at its base.
                entity.navigation.method_6337(
                    lp.pos.method_10263().toDouble() + 0.5,
                    lp.pos.method_10264().toDouble(),
                    lp.pos.method_10260().toDouble() + 0.5,
                    speed
                )
            }
        }
    }
}
