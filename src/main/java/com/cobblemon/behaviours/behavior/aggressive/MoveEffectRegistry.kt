/*
 * Builds a lookup from Showdown move id to the status, volatile-status and stat-boost effects
 * parsed from the Showdown service's "move" registry JSON. register hooks loadEffects to
 * Moves.observable, so the whole lookup is rebuilt each time that observable emits, and getEffects
 * reads whatever lookup was last published. The volatile field is replaced as a whole map, so
 * readers see either the previous lookup or the complete new one. A move whose parsing throws is
 * counted as failed and skipped, and if fetching the registry data throws, the previous lookup
 * stays in place.
 */
package com.cobblemon.behaviours.behavior.aggressive

import com.cobblemon.behaviours.CobblemonBehaviours
import com.cobblemon.mod.common.api.moves.Moves
import com.cobblemon.mod.common.battles.runner.ShowdownService
import com.google.gson.JsonArray
import com.google.gson.JsonObject

object MoveEffectRegistry {

    /**
     * chance comes from a secondary's "chance" field; -1.0 marks effects given at the move's top
     * level or secondaries without a chance.
     */
    data class SecondaryEffect(
        val chance: Double,
        val status: String?,
        val volatileStatus: String?,
        val boosts: Map<String, Int>?,
    )

    @Volatile
    private var moveEffects: Map<String, List<SecondaryEffect>> = emptyMap()

    fun register() {
        Moves.observable.subscribe { loadEffects() }
    }

    fun getEffects(moveId: String): List<SecondaryEffect> {
        // Keys are stored exactly as the JSON "id" strings, so a lookup matches only when those
        // ids are lowercase; unknown moves and moves without effects give an empty list.
        return moveEffects[moveId.lowercase()] ?: emptyList()
    }

    private fun loadEffects() {
        val newEffects = mutableMapOf<String, List<SecondaryEffect>>()
        var parsed = 0
        var failed = 0

        try {
            val movesJson = ShowdownService.service.getRegistryData("move")

            for (i in 0 until movesJson.size()) {
                try {
                    val jsMove = movesJson[i].asJsonObject
                    // An entry without an "id" is skipped without being counted as failed.
                    val id = jsMove["id"]?.asString ?: continue

                    val effects = parseMoveEffects(jsMove)
                    // Moves with no parsed effects are left out of the map, so parsed counts only
                    // stored moves.
                    if (effects.isNotEmpty()) {
                        newEffects[id] = effects
                        parsed++
                    }
                } catch (e: Exception) {
                    failed++
                }
            }

            // Published only after the loop finishes, so a half-built map is never visible to
            // getEffects.
            moveEffects = newEffects
            val msg = "Loaded move effects: $parsed moves with effects" +
                (if (failed > 0) " ($failed failed)" else "")
            CobblemonBehaviours.LOGGER.info(msg)
        } catch (e: Exception) {
            CobblemonBehaviours.LOGGER.error("Failed to load move effects from Showdown data", e)
        }
    }

    private fun parseMoveEffects(jsMove: JsonObject): List<SecondaryEffect> {
        val effects = mutableListOf<SecondaryEffect>()

        // Top-level status and volatile status, always applied (chance -1)
        val status = jsMove["status"]?.takeIf { it.isJsonPrimitive }?.asString
        if (status != null) {
            effects.add(SecondaryEffect(-1.0, status, null, null))
        }

        val volatileStatus = jsMove["volatileStatus"]?.takeIf { it.isJsonPrimitive }?.asString
        if (volatileStatus != null) {
            effects.add(SecondaryEffect(-1.0, null, volatileStatus, null))
        }

        // Top-level boosts are only used when the move has no "self" entry
        val hasSelfTarget = jsMove.has("self")
        if (!hasSelfTarget) {
            val boosts = jsMove.getAsJsonObject("boosts")?.let { parseBoosts(it) }
            if (boosts != null && boosts.isNotEmpty()) {
                effects.add(SecondaryEffect(-1.0, null, null, boosts))
            }
        }

        // Secondary effects (array or single)
        val secondariesElement = jsMove["secondaries"]
        val secondaryElement = jsMove["secondary"]

        // A "secondaries" array takes precedence, and "secondary" is read only when "secondaries"
        // is not an array; elements that are not objects are ignored.
        if (secondariesElement is JsonArray) {
            secondariesElement.forEach { element ->
                if (element is JsonObject) {
                    parseSecondary(element)?.let { effects.add(it) }
                }
            }
        } else if (secondaryElement is JsonObject) {
            parseSecondary(secondaryElement)?.let { effects.add(it) }
        }

        return effects
    }

    private fun parseSecondary(json: JsonObject): SecondaryEffect? {
        // For example, {"chance":30,"status":"par"} becomes SecondaryEffect(30.0, "par", null,
        // null).
        val chance = json["chance"]?.takeIf { it.isJsonPrimitive }?.asDouble ?: -1.0
        val status = json["status"]?.takeIf { it.isJsonPrimitive }?.asString
        val volatile = json["volatileStatus"]?.takeIf { it.isJsonPrimitive }?.asString
        val boosts = json.getAsJsonObject("boosts")?.let { parseBoosts(it) }

        // A secondary carrying none of the three effect kinds yields null and is dropped by the
        // caller.
        if (status == null && volatile == null && (boosts == null || boosts.isEmpty())) {
            return null
        }

        return SecondaryEffect(chance, status, volatile, boosts)
    }

    private fun parseBoosts(json: JsonObject): Map<String, Int> {
        return json.entrySet()
            .mapNotNull { (key, value) ->
                try {
                    // Values that cannot be read as ints are dropped one by one, so
                    // {"atk":-1,"x":"y"} becomes {atk=-1}.
                    key to value.asInt
                } catch (e: Exception) {
                    null
                }
            }
            .toMap()
    }
}
