// Stand-in for net.fabricmc.api.ClientModInitializer of Fabric Loader: a mod's client entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
