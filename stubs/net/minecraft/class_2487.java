// Stand-in for Minecraft 1.21.1's NBT compound (string values only); a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2487 {
    private final Map<String, String> values = new HashMap<>();

    /** The string under the key, or "" when absent. */
    public String method_10558(String key) {
        return values.getOrDefault(key, "");
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10551(String key) {
        values.remove(key);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }
}
