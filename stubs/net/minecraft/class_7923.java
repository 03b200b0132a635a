// Stand-in for Minecraft 1.21.1's registries; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
    public static final ItemRegistry field_41178 = new ItemRegistry();

    public static final class ItemRegistry {
        private final Map<class_2960, class_1792> items = new HashMap<>();

        public class_1792 register(class_2960 id, class_1792 item) {
            items.put(id, item);
            return item;
        }

        /** The registered item, or air for an unknown id. */
        public class_1792 method_10223(class_2960 id) {
            return items.getOrDefault(id, class_1802.field_8162);
        }
    }
}
