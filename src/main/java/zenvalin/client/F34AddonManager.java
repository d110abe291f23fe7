package zenvalin.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonContext;
import zenvalin.api.F34AnimationFrame;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Finds the addons (mods with an {@code f34} entrypoint) and loads the enabled ones. Each addon's
 * enabled state is kept in F34Config; an addon with no state yet is pending.
 */
public final class F34AddonManager {
    public record LoadedAddon(String id, String name, Identifier icon) {}

    /**
     * A mod may declare several entrypoints; the instances map is refilled by every load.
     */
    private record FoundAddon(LoadedAddon addon, List<F34Addon> entrypoints, Map<String, F34Config.InstanceConfig> instances) {}

    private static final Identifier DEFAULT_ICON = Identifier.fromNamespaceAndPath("f34", "textures/gui/add-on.png");
    private static final Pattern ASSET_PATH = Pattern.compile("assets/([^/]+)/(.+)");
    /** Found addons by mod id, in the order the loader lists them. */
    private static final Map<String, FoundAddon> FOUND = new LinkedHashMap<>();
    /**
     * Holds only addons whose entrypoints all returned; unload removes them again.
     */
    private static final Map<String, LoadedAddon> LOADED = new HashMap<>();

    private F34AddonManager() {}

    static void start() {
        // Entrypoints of one mod gather under its id, and the first container's metadata names the
        // addon.
        for (EntrypointContainer<F34Addon> container : FabricLoader.getInstance().getEntrypointContainers("f34", F34Addon.class)) {
            ModMetadata metadata = container.getProvider().getMetadata();
            FOUND.computeIfAbsent(metadata.getId(), id -> new FoundAddon(new LoadedAddon(id, metadata.getName(), icon(metadata)), new ArrayList<>(), new LinkedHashMap<>()))
                    .entrypoints().add(container.getEntrypoint());
        }
        for (FoundAddon found : FOUND.values()) {
            // Only an explicit true loads at start; pending and disabled addons stay unloaded.
            if (Boolean.TRUE.equals(F34Config.instance.addons.get(found.addon().id()))) load(found);
        }
    }

    /** The mod's icon when it lies under assets/, else the add-on picture. */
    private static Identifier icon(ModMetadata metadata) {
        // A path such as assets/mymod/icon.png gives mymod:icon.png; no icon, another place or an
        // id tryParse rejects gives the default.
        Matcher path = ASSET_PATH.matcher(metadata.getIconPath(32).orElse(""));
        Identifier icon = path.matches() ? Identifier.tryParse(path.group(1) + ":" + path.group(2)) : null;
        return icon != null ? icon : DEFAULT_ICON;
    }

    public static List<LoadedAddon> getAddons() {
        return FOUND.values().stream().map(FoundAddon::addon).toList();
    }

    /** A loaded addon, or null (also for a null id). */
    public static LoadedAddon findLoadedAddon(String id) {
        return id == null ? null : LOADED.get(id);
    }

    /** True or false once chosen; null while the addon is pending. */
    public static Boolean getState(String id) {
        return F34Config.instance.addons.get(id);
    }

    public static int pendingCount() {
        // Counts found addons with no saved state; saved states of mods no longer installed are
        // not counted.
        return (int) FOUND.keySet().stream().filter(id -> !F34Config.instance.addons.containsKey(id)).count();
    }

    /** The instances a loaded addon offers, by its id for them. */
    public static Map<String, F34Config.InstanceConfig> getInstances(String id) {
        FoundAddon found = FOUND.get(id);
        // Filled by load, and cleared when a load fails; an unknown id gives an empty map.
        return found != null ? found.instances() : Map.of();
    }

    /**
     * Saves the addon's state. Enabling loads it and appends each instance it offers that the
     * config does not hold yet, disabled; those are returned. Disabling removes its action types
     * and animation styles; its instances stay.
     */
    public static List<F34Config.InstanceConfig> setEnabled(String id, boolean enabled) {
        FoundAddon found = FOUND.get(id);
        List<F34Config.InstanceConfig> added = new ArrayList<>();
        if (found == null) return added;
        // The state is saved before loading, so a load that throws still leaves true, and it is
        // tried again at the next start.
        F34Config.instance.addons.put(id, enabled);
        if (!enabled) {
            unload(id);
        } else if (LOADED.containsKey(id) || load(found)) {
            for (Map.Entry<String, F34Config.InstanceConfig> offered : found.instances().entrySet()) {
                // Matched by addon id and instance id, not by name, so a renamed instance is not
                // added twice, while a deleted one comes back.
                boolean held = F34Config.instance.instances.stream().anyMatch(inst -> id.equals(inst.sourceAddonId) && offered.getKey().equals(inst.sourceInstanceId));
                if (held) continue;
                F34Config.InstanceConfig instance = offered.getValue();
                // The offered object itself goes into the config, disabled, so the instance
                // already enabled stays the one shown.
                instance.enabled = false;
                instance.sourceAddonId = id;
                instance.sourceInstanceId = offered.getKey();
                F34Config.instance.instances.add(instance);
                added.add(instance);
            }
        }
        F34Config.save();
        return added;
    }

    /**
     * Runs the addon's entrypoints. One that throws is logged, and the addon stays unloaded with
     * nothing of it registered.
     */
    private static boolean load(FoundAddon found) {
        String addonId = found.addon().id();
        // Cleared first so that the map holds only what this run adds.
        found.instances().clear();
        F34AddonContext context = new F34AddonContext() {
            @Override
            public void registerAction(String id, Component name, Consumer<Minecraft> executor) {
                F34ActionRegistry.registerAddon(addonId, id, name, executor);
            }

            @Override
            public void registerAnimation(String id, Component name, int durationMillis, Function<Float, F34AnimationFrame> frames) {
                F34AnimationRegistry.registerAddon(addonId, id, name, durationMillis, frames);
            }

            @Override
            public void addInstance(String id, F34Config.InstanceConfig instance) {
                // Giving the same id twice keeps the later instance.
                if (id == null || !id.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid F34 addon instance id: " + id);
                found.instances().put(id, instance);
            }
        };
        try {
            for (F34Addon entrypoint : found.entrypoints()) entrypoint.register(context);
        } catch (Exception e) {
            e.printStackTrace();
            unload(addonId);
            found.instances().clear();
            return false;
        }
        // Reached only after every entrypoint has returned.
        LOADED.put(addonId, found.addon());
        return true;
    }

    private static void unload(String addonId) {
        F34ActionRegistry.unregisterAddon(addonId);
        F34AnimationRegistry.unregisterAddon(addonId);
        LOADED.remove(addonId);
    }
}
