// Stand-in for Minecraft 1.21.1's item; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public class class_1792 {
}
