package zenvalin.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's settings, saved with Gson as config/f34.json; the JSON keys are the field names.
 */
public class F34Config {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load() replaces this object, so references taken before a load keep the old settings.
     */
    public static F34Config instance = new F34Config();

    public int switcherOffsetX = 0;
    public int switcherOffsetY = 0;
    public float switcherScale = 1.0f;
    /** 0 shows every button, 1 shows pages of four. */
    public int switcherDisplayMode = 0;
    public boolean switcherSelectionAnimation = true;
    public boolean showOpRequiredLabel = true;
    public String switcherAnimationId = "slide";
    public float switcherAnimationSpeed = 1.0f;
    public String switcherAnimationDirection = "natural";
    public boolean switcherAnimationRepeat = false;
    public String switcherBottomText = "";
    public String switcherHeaderBg = "";
    public String switcherBodyBg = "";
    public String switcherButtonBg = "";
    public String switcherSelectedBg = "";
    public boolean bypass_permission = false;
    /** Enabled state per addon mod id; an addon with no entry yet is pending. */
    public Map<String, Boolean> addons = new LinkedHashMap<>();
    /**
     * A file without this key keeps the default Gamemodes instance; an empty list in the file
     * leaves none.
     */
    public List<InstanceConfig> instances = defaultInstances();

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("f34.json");
    }

    /**
     * A missing file gives the defaults, and so does one that cannot be read. Buttons saved with
     * only the legacy single action get it as their action list.
     */
    public static void load() {
        // Reset first, so a file that cannot be read gives defaults and not the previous settings.
        instance = new F34Config();
        Path file = file();
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                F34Config loaded = GSON.fromJson(reader, F34Config.class);
                // An empty file gives null from Gson, which keeps the defaults.
                if (loaded != null) instance = loaded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (InstanceConfig inst : instance.instances) {
            // Runs after every load, so old configs get their actions lists before anything reads
            // them.
            for (ButtonConfig button : inst.buttons) button.migrateLegacyAction();
        }
    }

    public static void save() {
        try {
            Path file = file();
            Files.createDirectories(file.getParent());
            // Writes the whole config; an I/O error is only printed, and the settings stay in
            // memory.
            Files.writeString(file, GSON.toJson(instance));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The buttons of the first enabled instance, or none when no instance is enabled.
     */
    public static List<ButtonConfig> getActiveButtons() {
        for (InstanceConfig inst : instance.instances) {
            // If several instances are enabled, the first one in list order wins.
            if (inst.enabled) return inst.buttons;
        }
        return List.of();
    }

    private static List<InstanceConfig> defaultInstances() {
        InstanceConfig gamemodes = new InstanceConfig("Gamemodes", "minecraft:grass_block");
        gamemodes.enabled = true;
        gamemodes.buttons.add(new ButtonConfig("Creative", "minecraft:grass_block", "/gamemode creative"));
        gamemodes.buttons.add(new ButtonConfig("Survival", "minecraft:iron_sword", "/gamemode survival"));
        gamemodes.buttons.add(new ButtonConfig("Adventure", "minecraft:map", "/gamemode adventure"));
        gamemodes.buttons.add(new ButtonConfig("Spectator", "minecraft:ender_eye", "/gamemode spectator"));
        List<InstanceConfig> instances = new ArrayList<>();
        instances.add(gamemodes);
        return instances;
    }

    /**
     * A named set of buttons. At most one instance is enabled, and the switcher shows its buttons.
     * Instances an addon offers keep the addon's id and their id within the addon.
     */
    public static class InstanceConfig {
        public String name;
        public String icon;
        public boolean enabled;
        public String sourceAddonId;
        public String sourceInstanceId;
        public List<ButtonConfig> buttons = new ArrayList<>();

        /**
         * For Gson; the field initialiser still gives an empty buttons list when the key is
         * missing.
         */
        private InstanceConfig() {}

        public InstanceConfig(String name, String icon) {
            this.name = name;
            this.icon = icon;
        }
    }

    /**
     * One switcher button. {@code action} is the single command of older configs; the actions list
     * is what runs.
     */
    public static class ButtonConfig {
        public String name;
        public String icon;
        public String action;
        public List<ActionConfig> actions = new ArrayList<>();

        private ButtonConfig() {}

        public ButtonConfig(String name, String icon, String action) {
            this.name = name;
            this.icon = icon;
            this.action = action;
            // Migrating here gives a new button its one command action right away.
            migrateLegacyAction();
        }

        /**
         * Each action is copied, so editing the copy leaves the original's actions untouched.
         */
        public ButtonConfig(ButtonConfig other) {
            this.name = other.name;
            this.icon = other.icon;
            this.action = other.action;
            for (ActionConfig a : other.actions) this.actions.add(new ActionConfig(a));
        }

        /**
         * A non-blank legacy action becomes the one command action, but only while the list is
         * empty.
         */
        public void migrateLegacyAction() {
            // The legacy field is kept; once the list holds anything, this does nothing.
            if (actions.isEmpty() && action != null && !action.isBlank()) actions.add(ActionConfig.command(action));
        }

        /**
         * Commands as written, other actions by their registered name (or raw id when no longer
         * registered), on one line.
         */
        public String getActionSummary() {
            List<String> parts = new ArrayList<>();
            for (ActionConfig a : actions) {
                if ("command".equals(a.type)) {
                    // Line breaks become spaces to keep the summary on one line; a null value
                    // gives an empty part.
                    parts.add(a.value == null ? "" : a.value.replaceAll("\\R", " "));
                } else {
                    F34ActionRegistry.ActionType type = F34ActionRegistry.get(a.type);
                    parts.add(type != null ? type.name().getString() : a.type);
                }
            }
            // E.g. a command "say a\nsay b" and then "/help" give "say a say b, /help".
            return String.join(", ", parts);
        }
    }

    /**
     * One action: a command (its value holds the command lines) or a registered action type.
     * commandMode is impulse, chain or repeat; a conditional command runs only after a success.
     */
    public static class ActionConfig {
        /**
         * With these defaults, a new ActionConfig is an empty, unconditional impulse command.
         */
        public String type = "command";
        public String value = "";
        public String commandMode = "impulse";
        public boolean conditional;
        public boolean continuation;

        public ActionConfig() {}

        public ActionConfig(ActionConfig other) {
            this.type = other.type;
            this.value = other.value;
            this.commandMode = other.commandMode;
            this.conditional = other.conditional;
            this.continuation = other.continuation;
        }

        public static ActionConfig command(String value) {
            ActionConfig action = new ActionConfig();
            // The other fields keep their defaults: impulse mode, not conditional.
            action.value = value;
            return action;
        }
    }
}
