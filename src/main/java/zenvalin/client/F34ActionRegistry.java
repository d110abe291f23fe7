/*
 * Holds the named action types that slots can run besides commands. Built-in types are registered
 * at class load, and addon types are added and removed by addon id. The executor and the editor
 * screens look types up by id. The map keeps registration order, which is the order the type
 * picker lists.
 */
package zenvalin.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class F34ActionRegistry {
    public record ActionType(String id, Component name, Consumer<Minecraft> executor, String addonId) {}
    private static final Map<String, ActionType> TYPES = new LinkedHashMap<>();

    static {
        register("disconnect", Component.translatable("gui.f34.action.disconnect"), client -> { if (client.getConnection() != null) client.getConnection().getConnection().disconnect(Component.literal("F34")); });
        register("quit", Component.translatable("gui.f34.action.quit"), Minecraft::stop);
    }

    private F34ActionRegistry() {}

    public static void register(String id, Component name, Consumer<Minecraft> executor) {
        // The id "command" is reserved because the executor handles commands itself before any
        // registry lookup.
        if (id == null || id.isBlank() || "command".equals(id)) throw new IllegalArgumentException("Invalid F34 action id: " + id);
        if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate F34 action id: " + id);
        TYPES.put(id, new ActionType(id, name, executor, null));
    }
    // Addon actions are namespaced as "addonId:localId".
    static void registerAddon(String addonId, String localId, Component name, Consumer<Minecraft> executor) {
        // Only localId is checked against lowercase letters, digits, underscore, dot and dash.
        // addonId is joined as given.
        if (localId == null || !localId.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid F34 addon action id: " + localId);
        String id = addonId + ":" + localId; if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate F34 action id: " + id);
        TYPES.put(id, new ActionType(id, name, executor, addonId));
    }
    /**
     * Returns a snapshot in registration order.
     */
    public static List<ActionType> getTypes() { return List.copyOf(TYPES.values()); }
    public static ActionType get(String id) { return TYPES.get(id); }
    public static List<ActionType> getAddonTypes(String addonId) { return TYPES.values().stream().filter(t -> addonId.equals(t.addonId())).toList(); }
    /**
     * After removal, saved actions with these ids look up null: editors show the raw id and the
     * executor reports failure.
     */
    static void unregisterAddon(String addonId) { TYPES.entrySet().removeIf(e -> addonId.equals(e.getValue().addonId())); }
}
