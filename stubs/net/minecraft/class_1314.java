// Stand-in for Minecraft 1.21.1's path-aware mob; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1314 extends class_1308 {
    public class_1314(class_1937 world) {
        super(world);
    }
}
