// Stand-in for Minecraft 1.21.1's hand enum; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public enum class_1268 {
    field_5808
}
