/*
 * Reacts to item use with the configured calming and soothing items. The calming item clears
 * aggressive behaviour and the soothing item clears timid behaviour from Pokemon within a radius
 * of the player. The item ids in the config are looked up in the item registry on the first use
 * after each server start, and the result is cached. If both ids name one item, a single use
 * clears both behaviours. A use consumes an item only when at least one Pokemon was affected.
 */
package com.cobblemon.behaviours.item

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.behaviours.behavior.BehaviorType
import com.cobblemon.behaviours.behavior.BehaviorUtils
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.event.player.UseItemCallback
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1937
import net.minecraft.class_238
import net.minecraft.class_2960
import net.minecraft.class_7923

object ItemUseHandler {

    private var calmingItem: class_1792? = null
    private var soothingItem: class_1792? = null
    /**
     * True only when both ids resolve to the same non-null item.
     */
    private var sameItem: Boolean = false
    /**
     * False until resolveItems runs; reset at every server start so the lookup happens again.
     */
    private var resolved: Boolean = false

    fun register() {
        ServerLifecycleEvents.SERVER_STARTING.register { _ ->
            resolved = false
            calmingItem = null
            soothingItem = null
        }

        UseItemCallback.EVENT.register { player, world, hand ->
            if (world.field_9236) return@register class_1271.method_22430(player.method_5998(hand))

            val stack = player.method_5998(hand)
            // Empty stacks are returned unchanged with the same result as an unmatched item.
            if (stack.method_7960()) return@register class_1271.method_22430(stack)

            // Items are resolved lazily, once the registries are available
            if (!resolved) resolveItems()

            val item = stack.method_7909()
            // This is tested before the single-item branches, because otherwise the shared item
            // would always take the calming branch and clear only aggressive behaviour.
            if (sameItem && item == calmingItem) {
                handleBerry(player, world, stack, null, CobblemonBehaviours.config.calmingRadius)
            } else if (item == calmingItem) {
                handleBerry(player, world, stack, BehaviorType.AGGRESSIVE, CobblemonBehaviours.config.calmingRadius)
            } else if (item == soothingItem) {
                handleBerry(player, world, stack, BehaviorType.TIMID, CobblemonBehaviours.config.soothingRadius)
            } else {
                class_1271.method_22430(stack)
            }
        }
    }

    private fun resolveItems() {
        val config = CobblemonBehaviours.config
        calmingItem = resolveItem(config.calmingItemId, "calming")
        soothingItem = resolveItem(config.soothingItemId, "soothing")
        // The null check keeps sameItem false when both ids fail, since two nulls compare equal.
        sameItem = calmingItem != null && calmingItem == soothingItem
        if (sameItem) {
            CobblemonBehaviours.LOGGER.warn("calming and soothing use the same item '${config.calmingItemId}' — it will remove both aggressive and timid behaviors")
        }
        resolved = true
    }

    private fun resolveItem(itemId: String, label: String): class_1792? {
        return try {
            val rl = class_2960.method_60654(itemId)
            val item = class_7923.field_41178.method_10223(rl)
            // An unknown id is detected by comparing against class_1802.field_8162 rather than
            // null.
            if (item == class_1802.field_8162) {
                CobblemonBehaviours.LOGGER.warn("Configured $label item '$itemId' not found in registry. $label disabled.")
                null
            } else {
                CobblemonBehaviours.LOGGER.info("Resolved $label item: $itemId")
                item
            }
        } catch (e: Exception) {
            // A malformed id that makes parsing throw disables the item in the same way as an
            // unknown one.
            CobblemonBehaviours.LOGGER.error("Invalid $label item ID '$itemId': ${e.message}. $label disabled.")
            null
        }
    }

    /**
     * Clears [targetType] from nearby Pokemon, or both aggressive and timid when [targetType] is null.
     * Consumes one item unless the player is in creative mode.
     */
    private fun handleBerry(
        player: class_1657,
        world: class_1937,
        stack: class_1799,
        targetType: BehaviorType?,
        radius: Double
    ): class_1271<class_1799> {
        // Each side of the box is radius * 2 (radius 8 gives 16). The predicate then keeps only
        // Pokemon whose method_5739 distance to the player is at most radius.
        val box = class_238.method_30048(player.method_19538(), radius * 2, radius * 2, radius * 2)
        val pokemonList = world.method_8390(PokemonEntity::class.java, box) {
            // The behaviour is parsed only for Pokemon that pass the exclusion and distance
            // checks.
            !BehaviorUtils.isExcluded(it) && it.method_5739(player) <= radius && run {
                val behavior = BehaviorUtils.parseBehavior(it.pokemon)
                // A null target matches either behaviour type.
                if (targetType == null) {
                    behavior.type == BehaviorType.AGGRESSIVE || behavior.type == BehaviorType.TIMID
                } else {
                    behavior.type == targetType
                }
            }
        }

        // If nothing matched, no item is used up.
        if (pokemonList.isEmpty()) return class_1271.method_22430(stack)

        for (entity in pokemonList) {
            // The same targetType, including null, is handed on to clearBehavior.
            BehaviorUtils.clearBehavior(entity.pokemon, targetType)
        }

        if (!player.method_31549().field_7477) {
            stack.method_7934(1)
        }
        return class_1271.method_22427(stack)
    }
}
