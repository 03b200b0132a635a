// Stand-in for the Cobblemon mod's move set; a plain replacement for the host, written from the mod's calls.
package com.cobblemon.mod.common.api.moves;

import java.util.ArrayList;
import java.util.List;

public class MoveSet {
    private final List<Move> moves = new ArrayList<>();

    public List<Move> getMoves() {
        return moves;
    }
}
