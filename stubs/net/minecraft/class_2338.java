// Stand-in for Minecraft 1.21.1's block position; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_2338(int method_10263, int method_10264, int method_10260) {
}
