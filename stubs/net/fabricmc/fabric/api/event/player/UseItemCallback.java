// Stand-in for Fabric API's item use callback: the first result that is not a pass wins; a plain replacement for the host.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

public interface UseItemCallback {
    class_1271<class_1799> interact(class_1657 player, class_1937 world, class_1268 hand);

    Event<UseItemCallback> EVENT = new Event<>(all -> (player, world, hand) -> {
        for (UseItemCallback listener : all) {
            class_1271<class_1799> result = listener.interact(player, world, hand);
            if (!result.isPass()) return result;
        }
        return class_1271.method_22430(player.method_5998(hand));
    });
}
