// Stand-in for Minecraft 1.21.1's item list; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public final class class_1802 {
    /** Air, the empty item. */
    public static final class_1792 field_8162 = new class_1792();
}
