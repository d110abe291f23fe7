// Stand-in for net.fabricmc.loader.api.metadata.ModMetadata of Fabric Loader: a mod's id, name and icon from its fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

public final class ModMetadata {
    private final String id;
    private final String name;
    private final TreeMap<Integer, String> icons;

    public ModMetadata(String id, String name, Map<Integer, String> icons) {
        this.id = id;
        this.name = name;
        this.icons = new TreeMap<>(icons);
    }

    public String getId() { return id; }

    public String getName() { return name; }

    /** The icon closest to the size asked for, at or above it if there is one. */
    public Optional<String> getIconPath(int size) {
        if (icons.isEmpty()) return Optional.empty();
        Map.Entry<Integer, String> entry = icons.ceilingEntry(size);
        return Optional.of((entry != null ? entry : icons.lastEntry()).getValue());
    }
}
