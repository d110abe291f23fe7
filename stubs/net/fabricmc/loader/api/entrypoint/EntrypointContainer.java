// Stand-in for net.fabricmc.loader.api.entrypoint.EntrypointContainer of Fabric Loader: an entrypoint with the mod that declares it.
package net.fabricmc.loader.api.entrypoint;

import net.fabricmc.loader.api.ModContainer;

public record EntrypointContainer<T>(T entrypoint, ModContainer provider) {
    public T getEntrypoint() { return entrypoint; }

    public ModContainer getProvider() { return provider; }
}
