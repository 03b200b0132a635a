// Stand-in for the Cobblemon mod's observable: subscribers called on each emit; a plain replacement for the host.
package com.cobblemon.mod.common.api

class Observable<T> {
    private val handlers = mutableListOf<(T) -> Unit>()

    fun subscribe(handler: (T) -> Unit) {
        handlers.add(handler)
    }

    fun emit(value: T) = handlers.forEach { it(value) }
}
