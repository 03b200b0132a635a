// Stand-in for Minecraft 1.21.1's melee attack goal; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public abstract class class_1366 extends class_1352 {
    /** The attacking mob. */
    protected final class_1314 field_6503;
    private final double speed;
    private int cooldown;

    public class_1366(class_1314 mob, double speed, boolean pauseWhenMobIdle) {
        this.field_6503 = mob;
        this.speed = speed;
    }

    @Override
    public boolean method_6264() {
        class_1309 target = field_6503.method_5968();
        return target != null && target.method_5805();
    }

    @Override
    public void tick() {
        class_1309 target = field_6503.method_5968();
        if (target == null) return;
        field_6503.method_5988().method_6226(target, 30f, 30f);
        field_6503.getNavigation().method_6335(target, speed);
        cooldown = Math.max(cooldown - 1, 0);
        method_6288(target);
    }

    /** Attacks the target if it can: called every tick while the goal runs. */
    protected abstract void method_6288(class_1309 target);

    /** Reset cooldown. */
    protected void method_28346() {
        cooldown = method_28349();
    }

    /** Is cooled down. */
    protected boolean method_28347() {
        return cooldown <= 0;
    }

    /** Max cooldown. */
    protected int method_28349() {
        return 20;
    }
}
