// Stand-in for Minecraft 1.21.1's AI goal; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.EnumSet;

public abstract class class_1352 {
    public enum class_4134 {
        field_18408
    }

    /** Sets the controls the goal takes; the selector here does not weigh goals against each other. */
    public void method_6265(EnumSet<class_4134> controls) {
    }

    /** Can start. */
    public abstract boolean method_6264();

    /** Should continue. */
    public boolean method_6266() {
        return method_6264();
    }

    public void start() {
    }

    public void tick() {
    }

    /** Stop. */
    public void method_6270() {
    }
}
