// Stand-in for Minecraft 1.21.1's 3D vector; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_243(double x, double y, double z) {
    /** The centre of a block. */
    public static class_243 method_24953(class_2338 pos) {
        return new class_243(pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5);
    }
}
