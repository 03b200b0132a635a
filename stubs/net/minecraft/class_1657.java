// Stand-in for Minecraft 1.21.1's player; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1657 extends class_1309 {
    public static final class Abilities {
        /** Creative mode. */
        public boolean field_7477;
    }

    private final Abilities abilities = new Abilities();
    public boolean spectator;
    private class_1799 mainHand = new class_1799(class_1802.field_8162, 0);

    public class_1657(class_1937 world) {
        super(world);
    }

    public boolean method_7325() {
        return spectator;
    }

    public boolean method_7337() {
        return abilities.field_7477;
    }

    public Abilities method_31549() {
        return abilities;
    }

    public class_1799 method_5998(class_1268 hand) {
        return mainHand;
    }

    public void setMainHand(class_1799 stack) {
        mainHand = stack;
    }
}
