/*
 * Pairs a behavior type with a level; NONE marks no behavior.
 */
package com.cobblemon.behaviours.behavior

data class BehaviorData(val type: BehaviorType, val level: Int = 1) {
    companion object {
        val NONE = BehaviorData(BehaviorType.NONE, 0)
    }
}
