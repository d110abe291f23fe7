/*
 * Puts two addon folders, sample and broken, on a URLClassLoader that becomes the thread's context
 * loader before any test runs. The tests then click through the config, addons, slot and actions
 * screens of an F34TestGame. They toggle addons by clicking on their rows and check what the
 * registries, the config and the saved config file hold afterwards. The last test checks the
 * prompt that a help screen button copies to the clipboard.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Job 18: addons found on the loader wait to be enabled; enabled, their action types, animation styles and instances join the mod. */
class AddonsTest {
    @BeforeAll
    static void twoAddonsAreInstalled() {
        // The test class loader is the parent, so game and mod classes resolve as usual and only
        // the two addon folders are added.
        ClassLoader tests = F34TestGame.class.getClassLoader();
        URL[] addons = {tests.getResource("addons/sample/"), tests.getResource("addons/broken/")};
        Thread.currentThread().setContextClassLoader(new URLClassLoader(addons, tests));
    }

    /** Clicks the Enable or Disable button on the addon's row of the addons screen. */
    private static void toggle(F34TestGame game, String id) {
        int row = F34AddonManager.getAddons().stream().map(F34AddonManager.LoadedAddon::id).toList().indexOf(id);
        // Rows are 40 px apart starting at y = 95, and the toggle button is at x = 450. For
        // example, the second addon is clicked at y = 135.
        game.click(450, 95 + 40 * row, 0, 0);
    }

    private static boolean hasAnimation(String id) {
        return F34AnimationRegistry.getTypes().stream().anyMatch(type -> type.id().equals(id));
    }

    @Test
    void anEnabledAddonGivesAnActionTheSwitcherRunsAnAnimationAndAnInstance() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        // Before sample is enabled, the config screen draws the notification/2 sprite; after it is
        // enabled, notification/1 appears.
        assertTrue(game.frame().textures.contains(Identifier.withDefaultNamespace("notification/2")));
        game.click("gui.f34.addons");
        toggle(game, "sample");
        assertTrue(hasAnimation("sample:wave"));
        F34Config.InstanceConfig kit = F34Config.instance.instances.get(1);
        // The addon's instance is added second, disabled, and records which addon and instance id
        // it came from.
        assertEquals(List.of("Sample kit", false, "sample", "kit"), List.of(kit.name, kit.enabled, kit.sourceAddonId, kit.sourceInstanceId));
        assertEquals(true, F34Config.instance.addons.get("sample"));
        // The enabled state is saved to the config file straight away.
        assertTrue(Files.readString(game.dir.resolve("config/f34.json")).contains("\"sample\": true"));

        game.click("gui.f34.done");
        GuiGraphicsExtractor instances = game.frame();
        assertTrue(instances.textures.contains(Identifier.withDefaultNamespace("notification/1")));
        assertTrue(instances.strings().stream().anyMatch(text -> text.startsWith("From Sample Addon")));

        // The first button of the first instance gets the addon's action in the actions editor.
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        game.click("Actions (0)");
        game.click("gui.f34.action.open_list");
        assertTrue(game.texts().contains("Ping"));
        int row = F34ActionRegistry.getTypes().indexOf(F34ActionRegistry.get("sample:ping"));
        // Rows of the type list are 32 px apart starting at y = 96.
        game.click(300, 96 + 32 * row, 0, 0);
        // Each apply closes one editor: the actions editor, then the slot editor, then the
        // instance editor.
        for (int i = 0; i < 3; i++) game.click("gui.f34.apply");
        game.open(null);
        // With no screen open, F3+F4 opens the switcher, and releasing F3 then runs the selected
        // slot on the next tick.
        game.pressF3F4();
        game.screen().keyReleased(new KeyEvent(GLFW.GLFW_KEY_F3, 0, 0));
        game.minecraft.tick();
        assertEquals(List.of("sample ping"), game.minecraft.getConnection().sentCommands);
    }

    @Test
    void disablingRemovesTheTypesButNotTheInstanceAndAFailingAddonLeavesNothing() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        F34ConfigScreen instances = game.open(new F34ConfigScreen(null));
        game.click("gui.f34.addons");
        // Two rows fit, so the wheel leaves them where they are.
        game.screen().mouseScrolled(450, 95, 0, -3);
        toggle(game, "sample");
        // The first toggle enables sample and the second disables it.
        toggle(game, "sample");
        assertNull(F34ActionRegistry.get("sample:ping"));
        assertFalse(hasAnimation("sample:wave"));
        assertEquals(false, F34Config.instance.addons.get("sample"));
        // Disabling keeps the addon's instance in the config.
        assertTrue(F34Config.instance.instances.stream().anyMatch(inst -> "sample".equals(inst.sourceAddonId)));

        // Enabled again, it registers anew but its instance is not added a second time.
        toggle(game, "sample");
        assertNotNull(F34ActionRegistry.get("sample:ping"));
        assertEquals(1, F34Config.instance.instances.stream().filter(inst -> "sample".equals(inst.sourceAddonId)).count());
        // The open config screen's copy also holds the instance just once.
        assertEquals(1, instances.getInstancesCopy().stream().filter(inst -> "sample".equals(inst.sourceAddonId)).count());

        // Enabling broken fails, and each check below shows that it left no addon entry, action
        // type, instance or config entry.
        toggle(game, "broken");
        assertNull(F34AddonManager.findLoadedAddon("broken"));
        assertTrue(F34ActionRegistry.getAddonTypes("broken").isEmpty());
        assertTrue(F34AddonManager.getInstances("broken").isEmpty());
        assertFalse(F34Config.instance.instances.stream().anyMatch(inst -> "broken".equals(inst.sourceAddonId)));
    }

    @Test
    void theHelpScreenCopiesAPromptAskingForThePlayersLanguage() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        // The selected language is German, so the copied prompt must name its code.
        game.minecraft.getLanguageManager().setSelected("de_de");
        game.open(new F34AddonsScreen(null));
        game.click("gui.f34.addons.howto_title");
        game.click("gui.f34.addons.ai_copy");
        String prompt = game.minecraft.keyboardHandler.getClipboard();
        // The prompt carries the language code in quotes and names F34AddonContext.
        assertTrue(prompt.contains("\"de_de\"") && prompt.contains("F34AddonContext"));
    }
}
