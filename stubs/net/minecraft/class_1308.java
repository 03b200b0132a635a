// Stand-in for Minecraft 1.21.1's mob entity; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1308 extends class_1309 {
    public static final class LookControl {
        /** Looks at the entity: turning the head is not modelled here. */
        public void method_6226(class_1297 entity, float maxYaw, float maxPitch) {
        }
    }

    protected final class_1355 goalSelector = new class_1355();
    protected final class_1355 targetSelector = new class_1355();
    private final class_1408 navigation = new class_1408(this);
    private final LookControl lookControl = new LookControl();
    private class_1309 target;

    public class_1308(class_1937 world) {
        super(world);
    }

    public class_1408 getNavigation() {
        return navigation;
    }

    public LookControl method_5988() {
        return lookControl;
    }

    public void method_5980(class_1309 target) {
        this.target = target;
    }

    public class_1309 method_5968() {
        return target;
    }

    /** One tick of the mob's own work: its goals, then its movement. */
    public void tickMob() {
        field_6012++;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
    }
}
