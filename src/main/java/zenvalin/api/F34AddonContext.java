package zenvalin.api;

import java.util.function.Consumer;
import java.util.function.Function;

import zenvalin.client.F34Config;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * What an addon may give. Ids are local to the addon and match {@code [a-z0-9_.-]+}; action types
 * and animation styles are known as {@code addonId:id}.
 */
public interface F34AddonContext {
    /**
     * The executor is handed the client; the action type is known as addonId:id.
     */
    void registerAction(String id, Component name, Consumer<Minecraft> executor);

    /**
     * frames is only called with a progress clamped to 0..1; durationMillis is the length of one
     * run of the style.
     */
    void registerAnimation(String id, Component name, int durationMillis, Function<Float, F34AnimationFrame> frames);

    /** An instance the addon offers; it is added, disabled, when the addon is enabled. */
    void addInstance(String id, F34Config.InstanceConfig instance);
}
