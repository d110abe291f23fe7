package zenvalin.api;

/**
 * An addon's entrypoint, declared under the key {@code f34} in the addon's fabric.mod.json.
 */
public interface F34Addon {
    /**
     * Runs each time the addon is loaded; if it throws, everything the addon registered is
     * dropped.
     */
    void register(F34AddonContext context);
}
