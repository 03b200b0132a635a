// Stand-in for Minecraft 1.21.1's registry key; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_5321<T>(class_2960 method_29177) {
}
