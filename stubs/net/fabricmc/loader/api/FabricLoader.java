// Stand-in for net.fabricmc.loader.api.FabricLoader of Fabric Loader: the mods are the fabric.mod.json files on the classpath, read with Gson.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.Minecraft;

public final class FabricLoader {
    private static FabricLoader instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    /** Per entrypoint key, the class names declared for it, each with its mod. */
    private final Map<String, List<Map.Entry<String, ModContainer>>> entrypoints = new HashMap<>();

    private FabricLoader() {
        try {
            Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    read(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static FabricLoader getInstance() {
        if (instance == null) instance = new FabricLoader();
        return instance;
    }

    private void read(JsonObject json) {
        String id = json.get("id").getAsString();
        Map<Integer, String> icons = new HashMap<>();
        JsonElement icon = json.get("icon");
        if (icon != null && icon.isJsonPrimitive()) icons.put(0, icon.getAsString());
        else if (icon != null) icon.getAsJsonObject().entrySet().forEach(e -> icons.put(Integer.parseInt(e.getKey()), e.getValue().getAsString()));
        ModContainer mod = new ModContainer(new ModMetadata(id, json.has("name") ? json.get("name").getAsString() : id, icons));
        mods.put(id, mod);
        if (json.has("entrypoints")) {
            for (Map.Entry<String, JsonElement> key : json.getAsJsonObject("entrypoints").entrySet()) {
                for (JsonElement className : key.getValue().getAsJsonArray()) {
                    entrypoints.computeIfAbsent(key.getKey(), k -> new ArrayList<>()).add(Map.entry(className.getAsString(), mod));
                }
            }
        }
    }

    public Collection<ModContainer> getAllMods() { return mods.values(); }

    public Optional<ModContainer> getModContainer(String id) { return Optional.ofNullable(mods.get(id)); }

    public boolean isModLoaded(String id) { return mods.containsKey(id); }

    /**
     * Reads the directory from the current Minecraft, so one must exist first; Fabric Loader knows
     * it from launch.
     */
    public Path getGameDir() { return Minecraft.getInstance().gameDirectory.toPath(); }

    public Path getConfigDir() { return getGameDir().resolve("config"); }

    /** Instantiates each class declared under the key. */
    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> result = new ArrayList<>();
        for (Map.Entry<String, ModContainer> declared : entrypoints.getOrDefault(key, List.of())) {
            try {
                // Accepts only plain class names built through a no-argument constructor; Fabric
                // Loader also takes adapter objects and static field or method references.
                Class<?> entrypoint = Class.forName(declared.getKey(), true, Thread.currentThread().getContextClassLoader());
                result.add(new EntrypointContainer<>(type.cast(entrypoint.getDeclaredConstructor().newInstance()), declared.getValue()));
            } catch (ReflectiveOperationException e) {
                // Fabric Loader reports this as its EntrypointException instead.
                throw new IllegalStateException("Could not create entrypoint " + declared.getKey(), e);
            }
        }
        return result;
    }
}
