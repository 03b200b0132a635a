// Stand-in for Minecraft 1.21.1's goal selector; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class class_1355 {
    private final Map<class_1352, Integer> goals = new LinkedHashMap<>();
    private final Set<class_1352> running = new HashSet<>();

    /** Goal to priority. */
    public Map<class_1352, Integer> getGoals() {
        return goals;
    }

    public void method_6277(int priority, class_1352 goal) {
        goals.put(goal, priority);
    }

    public void method_6280(class_1352 goal) {
        if (running.remove(goal)) goal.method_6270();
        goals.remove(goal);
    }

    /** Stops goals that should not continue, starts those that can, then ticks the running ones. */
    public void tick() {
        for (class_1352 goal : new ArrayList<>(goals.keySet())) {
            if (running.contains(goal)) {
                if (!goal.method_6266()) {
                    running.remove(goal);
                    goal.method_6270();
                }
            } else if (goal.method_6264()) {
                running.add(goal);
                goal.start();
            }
        }
        for (class_1352 goal : new ArrayList<>(running)) goal.tick();
    }
}
