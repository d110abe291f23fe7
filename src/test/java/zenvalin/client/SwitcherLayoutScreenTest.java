/*
 * These tests open the switcher layout screen from the config screen's switcher settings button.
 * Drags inside the box move its offset, and a drag on its corner or the mouse wheel changes its
 * scale. Four picture buttons each fill one background field. assertShows reads the status line
 * the screen draws, so values can be checked before leaving; Apply writes them to F34Config and
 * its file, while Cancel keeps the config as it was.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.junit.jupiter.api.Test;

/**
 * Job 15: the switcher box is moved, scaled and given background pictures, then applied or
 * cancelled. At scale 1 and no offset the box spans (257.5, 124) to (382.5, 199), centred at
 * (320, 161.5).
 */
class SwitcherLayoutScreenTest {
    private static F34TestGame layout() throws IOException {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.switcher_settings");
        return game;
    }

    private static void assertShows(F34TestGame game, int x, int y, float scale) {
        // The scale is shown with two decimals, so 1.1 reads as "1.10x" and 2.5 as "2.50x".
        String line = String.format("Offset: (%d, %d) | Scale: %.2fx", x, y, scale);
        assertTrue(game.texts().contains(line), line);
    }

    private static void wheel(F34TestGame game, int notches) {
        // It makes one call per notch with the sign of the count, so -50 gives fifty steps down.
        for (int i = 0; i < Math.abs(notches); i++) game.screen().mouseScrolled(0, 0, 0, Math.signum(notches));
    }

    @Test
    void aMovedAndScaledBoxIsSavedOnApply() throws IOException {
        F34TestGame game = layout();
        // A drag of (50, -20) from inside the box moves the offset by the same amount, and two
        // notches up give scale 1.1, that is 0.05 a notch.
        game.drag(320, 150, 370, 130);
        wheel(game, 2);
        game.click("gui.f34.apply");
        assertInstanceOf(F34ConfigScreen.class, game.screen());
        // Reloading from disk shows that Apply saved the values, not just set them.
        F34Config.load();
        assertEquals(50, F34Config.instance.switcherOffsetX);
        assertEquals(-20, F34Config.instance.switcherOffsetY);
        assertEquals(1.1f, F34Config.instance.switcherScale, 1e-4);
    }

    @Test
    void dragsSnapUnlessShiftTheCornerAndWheelScaleWithinBoundsAndCancelDrops() throws IOException {
        F34TestGame game = layout();
        // Without Shift a 5 px drag is snapped back to offset 0; with Shift it stays at 5.
        game.drag(320, 150, 325, 150);
        assertShows(game, 0, 0, 1);
        game.minecraft.setShiftDown(true);
        game.drag(320, 150, 325, 150);
        game.minecraft.setShiftDown(false);
        assertShows(game, 5, 0, 1);

        game.drag(387.5, 199, 450, 236.5); // the corner, twice as far from the box centre
        assertShows(game, 5, 0, 2);
        // Twenty notches from 2 would pass 2.5, but the scale stops there; fifty notches down stop
        // at 0.5.
        wheel(game, 20);
        assertShows(game, 5, 0, 2.5f);
        wheel(game, -50);
        assertShows(game, 5, 0, 0.5f);

        game.click("gui.f34.cancel");
        // Cancel drops both the moves and the scale.
        assertEquals(0, F34Config.instance.switcherOffsetX);
        assertEquals(1.0f, F34Config.instance.switcherScale);
    }

    @Test
    void eachPictureButtonSetsItsOwnBackgroundAndResetClearsAll() throws IOException {
        F34TestGame game = layout();
        List<String> keys = List.of("header_bg", "body_bg", "slot_bg", "selected_slot_bg");
        for (String key : keys) {
            // Emptying the folder leaves only this key's PNG, so the picker each button opens has
            // one row, and a double-click at (300, 90) picks it.
            File[] old = F34DynamicTextures.getTexturesDir().toFile().listFiles();
            for (File file : old) file.delete();
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", F34DynamicTextures.getTexturesDir().resolve(key + ".png").toFile());
            game.click("gui.f34.layout." + key);
            game.screen().mouseClicked(new MouseButtonEvent(300, 90, new MouseButtonInfo(0, 0)), true);
        }
        game.click("gui.f34.apply");
        F34Config saved = F34Config.instance;
        // Each button fills its own field; slot_bg goes to switcherButtonBg.
        assertEquals(List.of("header_bg.png", "body_bg.png", "slot_bg.png", "selected_slot_bg.png"),
                List.of(saved.switcherHeaderBg, saved.switcherBodyBg, saved.switcherButtonBg, saved.switcherSelectedBg));

        // Setting these values directly gives Reset something to clear when the layout screen is
        // opened again from the config screen that Apply returned to.
        saved.switcherOffsetX = 40;
        saved.switcherScale = 2;
        game.click("gui.f34.switcher_settings");
        game.click("Reset");
        game.click("gui.f34.apply");
        // Reset followed by Apply brings back offset 0, scale 1 and empty names for all four
        // backgrounds.
        assertEquals(List.of(0, 1.0f, "", "", "", ""), List.of(saved.switcherOffsetX, saved.switcherScale,
                saved.switcherHeaderBg, saved.switcherBodyBg, saved.switcherButtonBg, saved.switcherSelectedBg));
    }
}
