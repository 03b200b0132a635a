// Stand-in for Minecraft 1.21.1's item stack; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1799 {
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public class_1792 method_7909() {
        return item;
    }

    public void method_7934(int amount) {
        count -= amount;
    }

    public int getCount() {
        return count;
    }
}
