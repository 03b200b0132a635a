// Stand-in for Minecraft 1.21.1's status effect instance; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public record class_1293(class_1294.Effect effect, int duration, int amplifier) {
}
