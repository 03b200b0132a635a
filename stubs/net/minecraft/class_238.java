// Stand-in for Minecraft 1.21.1's axis-aligned box; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_238(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    /** A box of the given full sizes around a centre. */
    public static class_238 method_30048(class_243 center, double dx, double dy, double dz) {
        return new class_238(center.x() - dx / 2, center.y() - dy / 2, center.z() - dz / 2,
            center.x() + dx / 2, center.y() + dy / 2, center.z() + dz / 2);
    }

    public boolean contains(class_243 pos) {
        return pos.x() >= minX && pos.x() <= maxX && pos.y() >= minY && pos.y() <= maxY && pos.z() >= minZ && pos.z() <= maxZ;
    }
}
