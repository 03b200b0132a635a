// Stand-in for the Cobblemon mod's move registry: the host emits its observable when moves load.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.api.Observable

object Moves {
    val observable = Observable<Moves>()
}
