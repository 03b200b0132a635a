// Stand-in for Minecraft 1.21.1's typed action result; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_1271<T>(boolean isPass, T value) {
    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>(true, value);
    }

    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>(false, value);
    }
}
