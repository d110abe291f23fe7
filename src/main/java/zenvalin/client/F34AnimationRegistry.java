package zenvalin.client;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import zenvalin.api.F34AnimationFrame;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Styles of the switcher's selection animation: the built-ins first, then addon styles in
 * registration order.
 */
public final class F34AnimationRegistry {
    public record AnimationType(String id, Component name, int durationMillis, String addonId, Function<Float, F34AnimationFrame> frames) {}

    private static final String DEFAULT_ID = "slide";
    /**
     * Insertion order keeps the built-ins ahead of addon styles in the list.
     */
    private static final Map<String, AnimationType> TYPES = new LinkedHashMap<>();

    static {
        // Each built-in ends on the target at its normal size: position 1, y offset 0, scale 1.
        register("slide", 300, t -> new F34AnimationFrame(easeOut(t), 0.0f, 1.0f));
        register("bounce", 450, t -> {
            // Ease-out-back: passes the target by about 10% and settles back onto it.
            float u = t - 1.0f;
            // t=0 gives 1-2.70158+1.70158 = 0, and t=1 gives 1.
            return new F34AnimationFrame(1.0f + 2.70158f * u * u * u + 1.70158f * u * u, 0.0f, 1.0f);
        });
        // The scale peaks at 1.2 at t=0.5 and is 1 at both ends.
        register("pop", 300, t -> new F34AnimationFrame(easeOut(t), 0.0f, 1.0f + 0.2f * (float) Math.sin(Math.PI * t)));
    }

    private F34AnimationRegistry() {}

    private static float easeOut(float t) {
        float u = 1.0f - t;
        // Cubic ease-out, e.g. t=0.5 gives 1-0.125 = 0.875.
        return 1.0f - u * u * u;
    }

    private static void register(String id, int durationMillis, Function<Float, F34AnimationFrame> frames) {
        // Built-ins have no addon id and are named by the key gui.f34.animation.<id>.
        TYPES.put(id, new AnimationType(id, Component.translatable("gui.f34.animation." + id), durationMillis, null, frames));
    }

    /**
     * Addon styles are namespaced as "addonId:localId".
     */
    static void registerAddon(String addonId, String localId, Component name, int durationMillis, Function<Float, F34AnimationFrame> frames) {
        if (localId == null || !localId.matches("[a-z0-9_.-]+")) throw new IllegalArgumentException("Invalid F34 addon animation id: " + localId);
        String id = addonId + ":" + localId;
        // A repeated id throws, so the addon's whole load fails.
        if (TYPES.containsKey(id)) throw new IllegalArgumentException("Duplicate F34 animation id: " + id);
        TYPES.put(id, new AnimationType(id, name, durationMillis, addonId, frames));
    }

    static void unregisterAddon(String addonId) {
        // Built-ins have a null addonId, so they are never removed.
        TYPES.values().removeIf(type -> addonId.equals(type.addonId()));
    }

    /** Never null: an unknown or null id gives the default style. */
    public static AnimationType get(String id) {
        AnimationType type = id != null ? TYPES.get(id) : null;
        // The fallback relies on "slide" being registered in the static block.
        return type != null ? type : TYPES.get(DEFAULT_ID);
    }

    public static F34AnimationFrame frame(String id, float progress) {
        // Progress outside 0..1 is clamped, so a late or early frame shows an end pose.
        return get(id).frames().apply(Mth.clamp(progress, 0.0f, 1.0f));
    }

    public static List<AnimationType> getTypes() {
        // A copy, so a list handed out is not changed by later registering or unloading.
        return List.copyOf(TYPES.values());
    }
}
