/*
 * Keeps one fixed prompt that restates the addon API, the frame rules and the entrypoint setup.
 * Each call adds a last line naming the language to answer in, and nothing else in the text
 * varies.
 */
package zenvalin.client;

/**
 * The prompt the help screen copies: it explains the addon API to an AI assistant and asks it to
 * write a whole addon mod, explaining in the player's language.
 */
public final class F34AddonAiPrompt {
    /**
     * In this text block, a backslash at a line end joins that line to the next. The closing
     * quotes on their own line leave a trailing newline, so the added language sentence starts a
     * fresh line. The API signatures here are written by hand, so a change to F34AddonContext or
     * F34AnimationFrame shows up in the prompt only once this text is edited too.
     */
    private static final String PROMPT = """
            Write a complete Fabric client mod that is an addon for the F34 mod (mod id "f34").
            F34 replaces the F3+F4 game-mode switcher with a row of configurable buttons; addons add \
            action types, selection animation styles and ready-made button sets ("instances").

            The API, in the package zenvalin.api:

            public interface F34Addon {
                void register(F34AddonContext context);
            }

            public interface F34AddonContext {
                // An action type; the executor runs on the client thread when a button uses it.
                void registerAction(String id, Component name, Consumer<Minecraft> executor);
                // An animation style: frames gives the frame for a progress from 0.0 to 1.0.
                void registerAnimation(String id, Component name, int durationMillis, Function<Float, F34AnimationFrame> frames);
                // A button set offered to the player; it is added, disabled, when the addon is enabled.
                void addInstance(String id, zenvalin.client.F34Config.InstanceConfig instance);
            }

            public record F34AnimationFrame(float position, float yOffset, float scale) {}
            - position: 0 is the slot the highlight leaves, 1 the target slot; values past 1 overshoot.
            - yOffset: moves the highlight down by that many pixels (negative moves it up).
            - scale: the highlight's size about its centre, 1 is normal.
            A style should end at position 1, yOffset 0, scale 1.

            Instances: new F34Config.InstanceConfig(name, icon) with a list field buttons of
            new F34Config.ButtonConfig(name, icon, "/command"); an icon is an item id such as
            "minecraft:diamond".

            Rules:
            - Every id is local to the addon and matches [a-z0-9_.-]+; F34 names action types and
              animation styles "<addon mod id>:<id>".
            - Register everything inside register(); F34 calls it when the player enables the addon
              in its Addons screen. If register() throws, nothing of the addon is kept.
            - The addon's fabric.mod.json declares the entrypoint class under the key "f34":
              "entrypoints": { "f34": ["com.example.MyF34Addon"] }
              and depends on "f34", "fabricloader" and "minecraft"; an icon under assets/<mod id>/
              is shown beside the addon's entries.

            Ask me what the addon should do, then write the whole mod: every Java class,
            fabric.mod.json and the build files.
            """;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private F34AddonAiPrompt() {}

    /**
     * The code is put between quotes as given, unchecked. A code of en_us gives a last line ending
     * in code is "en_us"., and a null code becomes the word null through string concatenation.
     */
    public static String forLanguage(String languageCode) {
        return PROMPT + "Answer and explain everything in the language whose Minecraft language code is \"" + languageCode + "\".\n";
    }
}
