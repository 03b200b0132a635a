// Stand-in for Minecraft 1.21.1's mob navigation: walks straight to where it was sent; a plain replacement for the host.
package net.minecraft;

public class class_1408 {
    /** Blocks a tick at speed 1.0. */
    private static final double BASE_STEP = 0.25;
    private final class_1308 mob;
    private class_243 target;
    private double speed;

    public class_1408(class_1308 mob) {
        this.mob = mob;
    }

    public class_243 getTarget() {
        return target;
    }

    public double getSpeed() {
        return speed;
    }

    public boolean method_6335(class_1297 entity, double speed) {
        return method_6337(entity.method_23317(), entity.method_23318(), entity.method_23321(), speed);
    }

    public boolean method_6337(double x, double y, double z, double speed) {
        this.target = new class_243(x, y, z);
        this.speed = speed;
        // This always reports success, unlike Minecraft, whose navigation returns false when no
        // path to the point can be found.
        return true;
    }

    /** Idle: nowhere to go. */
    public boolean method_6357() {
        return target == null;
    }

    public void method_6340() {
        target = null;
    }

    public void tick() {
        if (target == null) return;
        class_243 pos = mob.method_19538();
        double dx = target.x() - pos.x(), dy = target.y() - pos.y(), dz = target.z() - pos.z();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double step = BASE_STEP * speed;
        if (dist <= step) {
            mob.setPos(target.x(), target.y(), target.z());
            target = null;
        } else {
            mob.setPos(pos.x() + dx / dist * step, pos.y() + dy / dist * step, pos.z() + dz / dist * step);
        }
    }
}
