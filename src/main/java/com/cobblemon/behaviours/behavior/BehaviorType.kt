package com.cobblemon.behaviours.behavior

/**
 * Types of behavior a wild Pokemon can have.
 */
enum class BehaviorType(val aspectPrefix: String) {
    AGGRESSIVE("aggressive"),
    TIMID("timid"),
    NONE("");

    companion object {
        fun fromAspect(aspect: String): BehaviorType? {
            // NONE is never returned. The prefix must match alone or be followed by "=", so
            // "aggressively" does not match.
            return entries.firstOrNull { it != NONE && (aspect == it.aspectPrefix || aspect.startsWith("${it.aspectPrefix}=")) }
        }
    }
}
