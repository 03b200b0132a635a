// Stand-in for Minecraft 1.21.1's world; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class class_1937 {
    /** Client side. */
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    protected final List<class_1297> entities = new ArrayList<>();

    public class_1937(class_5321<class_1937> key, boolean client) {
        this.key = key;
        this.field_9236 = client;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public List<class_1657> method_18456() {
        List<class_1657> players = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity instanceof class_1657 player) players.add(player);
        }
        return players;
    }

    /** The entities of the class standing inside the box that pass the predicate. */
    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.method_19538()) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
