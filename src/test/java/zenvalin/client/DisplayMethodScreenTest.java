package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

/** Job 16: the display method screen sets paging, the selection animation and its style, the op label and the bottom text; Apply saves them. */
class DisplayMethodScreenTest {
    /** The texts of the live preview, which fills the right half of the screen. */
    private static List<String> preview(F34TestGame game) {
        // Texts at x 320 or less belong to the settings side and are left out.
        return game.frame().texts.stream().filter(t -> t.x() > 320).map(GuiGraphicsExtractor.Text::text).toList();
    }

    private static List<Object> saved() {
        F34Config c = F34Config.instance;
        return List.of(c.switcherDisplayMode, c.switcherSelectionAnimation, c.showOpRequiredLabel, c.switcherAnimationId,
                c.switcherAnimationSpeed, c.switcherAnimationDirection, c.switcherAnimationRepeat, c.switcherBottomText);
    }

    @Test
    void choicesMadeFromTheSwitcherAreSavedAndTheSwitcherShowsThem() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        game.pressF3F4();
        // The GLFW key code for C equals the character 'C'.
        game.key('C');
        game.click("gui.f34.display_method_settings");
        // Display mode "all" is stored as 1.
        game.click("gui.f34.display_mode.all");
        // These buttons show the current state, so clicking "on" turns the selection animation and
        // the op label off.
        game.click("gui.f34.animation.on");
        game.click("gui.f34.op_label.on");
        // Text typed before a visit to the style list is still there on the way back.
        game.click("gui.f34.bottom_text");
        // Stored trimmed as "Hold F3".
        game.type(" Hold F3 ");
        game.click("Style: Slide");
        // The list starts at y 65 with rows of 32 px: the second row is Bounce.
        game.click(300, 113, 0, 0);
        // Speed wraps 1.0, 1.5, 2.0, 0.5. The direction moves from natural to always_right, and
        // repeat goes from off to on.
        for (String text : List.of("Speed: 1.0x", "Speed: 1.5x", "Speed: 2.0x", "Natural direction", "Repeat: off")) game.click(text);
        // The first Apply closes the style list and returns to this screen. The second applies the
        // settings.
        game.click("gui.f34.apply");
        assertInstanceOf(F34DisplayMethodScreen.class, game.screen());
        // widget() throws when no visible widget has this label, so this checks that the chosen
        // style is shown.
        game.widget("Style: Bounce");
        game.click("gui.f34.apply");
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        List<Object> expected = List.of(1, false, false, "bounce", 0.5f, "always_right", true, "Hold F3");
        assertEquals(expected, saved());
        // Reloading from disk proves that Apply wrote the file.
        F34Config.load();
        assertEquals(expected, saved());

        game.minecraft.gui.setScreen(null);
        game.pressF3F4();
        // The bottom text replaces the default hint in the switcher.
        assertTrue(game.texts().contains("Hold F3"));
        assertFalse(game.texts().contains("debug.gamemodes.select_next"));
    }

    @Test
    void thePreviewShowsUnappliedChoicesAndCancelDropsThem() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        F34Config.instance.switcherAnimationId = "gone:style";
        F34Config.instance.switcherAnimationSpeed = 0.75f;
        F34DisplayMethodScreen screen = game.open(new F34DisplayMethodScreen(null));
        assertTrue(preview(game).contains("F4"));
        // Before "all" is chosen the preview shows no page counter.
        assertFalse(preview(game).stream().anyMatch(t -> t.matches("\\d/2")));

        // An unknown style shows as slide; an unknown speed moves on to the first one.
        game.click("Style: Slide");
        // 0.75 is not in the cycle, so the next click goes to its first value.
        game.click("Speed: 0.75x");
        game.widget("Speed: 0.5x");
        game.click("gui.f34.cancel");
        // Cancel on the style list returns to the same screen object and drops the style and speed
        // choices.
        assertSame(screen, game.screen());

        game.click("gui.f34.display_mode.all");
        game.click("gui.f34.bottom_text");
        game.type("Hi");
        List<String> shown = preview(game);
        assertTrue(shown.contains("Hi") && shown.stream().anyMatch(t -> t.matches("[12]/2")), shown::toString);
        game.click("gui.f34.apply");
        // The screen was opened with a null parent, so Apply closes it.
        assertNull(game.screen());
        assertEquals(List.of(1, "slide", 0.75f, "Hi"), List.of(F34Config.instance.switcherDisplayMode, F34Config.instance.switcherAnimationId,
                F34Config.instance.switcherAnimationSpeed, F34Config.instance.switcherBottomText));

        game.open(new F34DisplayMethodScreen(null));
        game.click("gui.f34.display_mode.limit4");
        game.click("gui.f34.cancel");
        F34Config.load();
        // Cancel saved nothing, so the file still holds the earlier display mode.
        assertEquals(1, F34Config.instance.switcherDisplayMode);
    }
}
