package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Fill;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 19: with LabyMod loaded, the widgets draw in the rounded theme instead of the vanilla sprites. */
class LabyLookTest {
    /** Puts a mod of id "labymod" on the class path the loader scans. */
    @BeforeAll
    static void loadLabyMod() {
        // The test resources folder "labymod/" holds the mod.
        URL labymod = LabyLookTest.class.getClassLoader().getResource("labymod/");
        // The new loader's parent is the test class loader, so the folder is added to everything
        // already visible, before any game starts.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {labymod}, F34TestGame.class.getClassLoader()));
    }

    @Test
    void buttonsAreRoundedFillsInTheThemeColoursForIdleHoveredAndInactive() throws IOException {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        GuiGraphicsExtractor idle = game.frame();
        // None of the vanilla button sprites is drawn.
        assertFalse(idle.textures.stream().anyMatch(t -> t.getPath().startsWith("widget/button")));
        // Save spans (370, 338) to (470, 358): its top row is inset by the rounding, its middle row is not.
        assertTrue(idle.fills.contains(new Fill(374, 338, 466, 339, 0x56404A5C)));
        assertTrue(idle.fills.stream().anyMatch(f -> f.x1() == 370 && f.y1() == 348 && f.x2() == 470));
        // Undo, inactive at (180, 34), is dimmed grey.
        assertTrue(idle.fills.contains(new Fill(184, 34, 196, 35, 0x266F7278)));

        // Pointer inside Save: its top row takes the hovered colour, and a further fill starts on
        // that row.
        GuiGraphicsExtractor hovered = game.minecraft.extractFrame(420, 348);
        assertTrue(hovered.fills.contains(new Fill(374, 338, 466, 339, 0x86404A5C)));
        assertTrue(hovered.fills.stream().anyMatch(f -> f.color() == 0x55FFFFFF && f.y1() == 338));
    }
}
