// Stand-in for the Cobblemon mod's damage categories; a plain replacement for the host.
package com.cobblemon.mod.common.api.moves.categories

enum class DamageCategories { PHYSICAL, SPECIAL, STATUS }
