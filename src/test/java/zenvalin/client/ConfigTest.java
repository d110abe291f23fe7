/*
 * Checks F34Config's round trip through config/f34.json in the temporary directory of each
 * F34TestGame.start(-1), which joins no world. summary flattens every setting and then each
 * instance, button and action into one line, so one assertEquals compares whole configurations.
 * DEFAULTS is that line for the built-in setup: one enabled Gamemodes instance with four impulse,
 * non-conditional command buttons. load writes raw text into the file before F34Config.load, so
 * broken or legacy JSON can be fed in.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import zenvalin.client.F34Config.ActionConfig;
import zenvalin.client.F34Config.ButtonConfig;
import zenvalin.client.F34Config.InstanceConfig;

import org.junit.jupiter.api.Test;

/** Job 5: config/f34.json is loaded and saved, with defaults when missing or unreadable and the legacy action migrated. */
class ConfigTest {
    /**
     * The settings come in summary's order, "{}" being the empty addons map; each action reads
     * type, value, mode and conditional.
     */
    private static final String DEFAULTS = "0,0,1.0,0,true,true,slide,1.0,natural,false,false,{}"
            + " | Gamemodes on [Creative minecraft:grass_block [command /gamemode creative impulse false],"
            + " Survival minecraft:iron_sword [command /gamemode survival impulse false],"
            + " Adventure minecraft:map [command /gamemode adventure impulse false],"
            + " Spectator minecraft:ender_eye [command /gamemode spectator impulse false]]";

    @Test
    void savedSettingsComeBackOnLoad() throws Exception {
        // Each kind of field gets a non-default value, including a two-line conditional repeat
        // command, so a field dropped on save or load changes the summary.
        F34TestGame game = F34TestGame.start(-1);
        F34Config c = F34Config.instance;
        c.switcherOffsetX = 12;
        c.switcherScale = 1.5f;
        c.switcherAnimationId = "fade";
        c.bypass_permission = true;
        c.addons.put("other", false);
        c.instances.get(0).enabled = false;
        InstanceConfig mine = new InstanceConfig("Mine", "pic.png");
        mine.enabled = true;
        ActionConfig repeat = ActionConfig.command("say a\nsay b");
        repeat.commandMode = "repeat";
        repeat.conditional = true;
        ButtonConfig button = new ButtonConfig("Loop", "minecraft:map", null);
        button.actions.add(repeat);
        mine.buttons.add(button);
        c.instances.add(mine);
        // Taken before saving, so the check is against the edited state in memory and not against
        // the defaults.
        String before = summary();

        F34Config.save();
        assertTrue(Files.exists(game.dir.resolve("config/f34.json")));
        F34Config.load();
        assertEquals(before, summary());
    }

    @Test
    void aMissingFileGivesTheDefaults() throws Exception {
        F34TestGame.start(-1);
        // A new temporary directory has no file, so load falls back to the defaults, and the
        // active buttons are the default instance's own list by identity.
        assertEquals(DEFAULTS, summary());
        assertSame(F34Config.instance.instances.get(0).buttons, F34Config.getActiveButtons());
    }

    @Test
    void anUnreadableOrEmptyFileGivesTheDefaults() throws Exception {
        // Broken JSON, an empty file and a JSON array each give the defaults; a fresh game per
        // case keeps them apart, and the text is the failure message.
        for (String text : List.of("{ this is not json", "", "[1, 2]")) {
            load(F34TestGame.start(-1), text);
            assertEquals(DEFAULTS, summary(), text);
        }
    }

    @Test
    void theLegacyActionBecomesTheOnlyCommandWhileTheListIsEmpty() throws Exception {
        // A keeps only the legacy action string, which becomes one impulse command; B already has
        // an actions list, so its legacy string is ignored and its quit action shows an empty
        // value; C's blank string adds nothing, and missing icons read null.
        load(F34TestGame.start(-1), """
                {"instances": [{"name": "Old", "enabled": true, "buttons": [
                  {"name": "A", "icon": "minecraft:map", "action": "/say hi"},
                  {"name": "B", "action": "/say hi", "actions": [{"type": "quit"}]},
                  {"name": "C", "action": "  "}]}]}""");
        assertEquals("0,0,1.0,0,true,true,slide,1.0,natural,false,false,{} | Old on [A minecraft:map [command /say hi impulse false],"
                + " B null [quit  impulse false], C null []]", summary());
    }

    @Test
    void activeButtonsAreThoseOfTheFirstEnabledInstanceOrNone() throws Exception {
        F34TestGame.start(-1);
        List<InstanceConfig> instances = F34Config.instance.instances;
        // With Gamemodes off and both B and C on, the first enabled in list order wins, so B's
        // list is active though C is on too.
        instances.get(0).enabled = false;
        for (String name : List.of("B", "C")) {
            InstanceConfig inst = new InstanceConfig(name, "minecraft:stone");
            inst.enabled = true;
            instances.add(inst);
        }
        assertSame(instances.get(1).buttons, F34Config.getActiveButtons());
        // With every instance off the active buttons are empty.
        instances.forEach(i -> i.enabled = false);
        assertTrue(F34Config.getActiveButtons().isEmpty());
    }

    private static void load(F34TestGame game, String text) throws Exception {
        Path file = game.dir.resolve("config/f34.json");
        // A new game directory has no config folder, so it is made before the text is written.
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        F34Config.load();
    }

    /** The settings, then each instance with its buttons and their actions, on one line. */
    private static String summary() {
        F34Config c = F34Config.instance;
        // Floats print through Float.toString, so the default scale and speed show as 1.0.
        StringBuilder s = new StringBuilder(c.switcherOffsetX + "," + c.switcherOffsetY + "," + c.switcherScale + ","
                + c.switcherDisplayMode + "," + c.switcherSelectionAnimation + "," + c.showOpRequiredLabel + ","
                + c.switcherAnimationId + "," + c.switcherAnimationSpeed + "," + c.switcherAnimationDirection + ","
                + c.switcherAnimationRepeat + "," + c.bypass_permission + "," + c.addons);
        for (InstanceConfig i : c.instances) {
            // Each instance shows on or off, then its buttons as name, icon and the list of their
            // actions.
            s.append(" | ").append(i.name).append(i.enabled ? " on " : " off ").append(i.buttons.stream()
                    .map(b -> b.name + " " + b.icon + " " + b.actions.stream()
                            .map(a -> a.type + " " + a.value + " " + a.commandMode + " " + a.conditional).toList())
                    .toList());
        }
        return s.toString();
    }
}
