// Stand-in for Minecraft 1.21.1's entity; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public record DamageSource(class_1309 attacker) {
    }

    public final class DamageSources {
        public DamageSource method_48812(class_1309 attacker) {
            return new DamageSource(attacker);
        }
    }

    private final class_1937 world;
    private final UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    protected boolean removed;
    public int fireTicks;
    /** Ticks lived. */
    public int field_6012;

    public class_1297(class_1937 world) {
        this.world = world;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1937 method_37908() {
        return world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    /** Width. */
    public float method_17681() {
        // Every entity is 0.6 wide and 1.8 tall in this stub, unlike Minecraft, where the size
        // comes from each entity type's dimensions.
        return 0.6f;
    }

    /** Height. */
    public float method_17682() {
        return 1.8f;
    }

    public UUID method_5667() {
        return uuid;
    }

    public boolean method_5805() {
        return !removed;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    /** Sets the entity on fire for the given seconds. */
    public void method_5639(int seconds) {
        fireTicks = Math.max(fireTicks, seconds * 20);
    }

    public DamageSources method_48923() {
        return new DamageSources();
    }
}
