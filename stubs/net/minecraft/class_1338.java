// Stand-in for Minecraft 1.21.1's flee-from-entity goal; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1338<T extends class_1309> extends class_1352 {
    private final class_1314 mob;
    private final Class<T> fleeFrom;
    private final float distance;
    private final double slowSpeed;
    private final double fastSpeed;
    private T threat;

    public class_1338(class_1314 mob, Class<T> fleeFrom, float distance, double slowSpeed, double fastSpeed) {
        this.mob = mob;
        this.fleeFrom = fleeFrom;
        this.distance = distance;
        this.slowSpeed = slowSpeed;
        this.fastSpeed = fastSpeed;
    }

    /** Starts when an entity of the class is within the distance. */
    @Override
    public boolean method_6264() {
        threat = null;
        double box = distance * 2.0;
        for (T entity : mob.method_37908().method_8390(fleeFrom, class_238.method_30048(mob.method_19538(), box, box, box),
                e -> e.method_5805() && e.method_5739(mob) <= distance)) {
            if (threat == null || entity.method_5858(mob) < threat.method_5858(mob)) threat = entity;
        }
        return threat != null;
    }

    @Override
    public boolean method_6266() {
        return !mob.getNavigation().method_6357();
    }

    /** Runs the distance directly away from the threat; fast when it is within 7 blocks. */
    @Override
    public void start() {
        double dx = mob.method_23317() - threat.method_23317();
        double dz = mob.method_23321() - threat.method_23321();
        double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.1);
        double speed = mob.method_5858(threat) < 49.0 ? fastSpeed : slowSpeed;
        mob.getNavigation().method_6337(mob.method_23317() + dx / len * distance, mob.method_23318(),
            mob.method_23321() + dz / len * distance, speed);
    }
}
