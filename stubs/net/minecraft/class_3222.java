// Stand-in for Minecraft 1.21.1's server player, which keeps the packets sent to it; a plain replacement for the host.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3222 extends class_1657 {
    public final List<Object> received = new ArrayList<>();

    public class_3222(class_3218 world) {
        super(world);
    }
}
