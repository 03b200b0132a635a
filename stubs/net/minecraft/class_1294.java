// Stand-in for Minecraft 1.21.1's status effect list; a plain replacement for the host, written from the mod's calls.
package net.minecraft;

public final class class_1294 {
    public record Effect(String name) {
    }

    public static final Effect field_5909 = new Effect("slowness");
    public static final Effect field_5901 = new Effect("mining_fatigue");
    public static final Effect field_5899 = new Effect("poison");
    public static final Effect field_5919 = new Effect("blindness");
    public static final Effect field_5916 = new Effect("nausea");
    public static final Effect field_5911 = new Effect("weakness");
}
