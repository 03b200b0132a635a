// Stand-in for Fabric Loader's main entrypoint type; a plain replacement for the host, written from the mod's calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
