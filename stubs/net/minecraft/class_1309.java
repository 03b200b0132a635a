// Stand-in for Minecraft 1.21.1's living entity; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1309 extends class_1297 {
    private float health = 20f;
    private final Map<class_1294.Effect, class_1293> effects = new LinkedHashMap<>();

    public class_1309(class_1937 world) {
        super(world);
    }

    public float getHealth() {
        return health;
    }

    public Map<class_1294.Effect, class_1293> getEffects() {
        return effects;
    }

    /** Takes damage; at 0 health the entity dies. */
    public boolean method_5643(class_1297.DamageSource source, float amount) {
        if (!method_5805()) return false;
        health = Math.max(0f, health - amount);
        if (health == 0f) removed = true;
        return true;
    }

    /** Adds an effect, replacing the one of the same kind. */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    /** Swings the hand: only clients see it. */
    public void method_6104(class_1268 hand) {
    }
}
