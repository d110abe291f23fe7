/*
 * Opens the config screen in a test game and reads the texts, textures and fills that extracted
 * frames record. The first frame must draw both the plain and the disabled button sprites and
 * contain no fill of colour 0x56404A5C. A second frame, extracted with the mouse at (420, 348),
 * must draw the highlighted button sprite.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** Job 19: without LabyMod, the widgets draw the vanilla button sprites. */
class VanillaLookTest {
    @Test
    void buttonsUseTheVanillaSpriteForTheirState() throws IOException {
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        GuiGraphicsExtractor idle = game.frame();
        assertTrue(idle.textures.contains(Identifier.withDefaultNamespace("widget/button")));
        assertTrue(idle.textures.contains(Identifier.withDefaultNamespace("widget/button_disabled")));
        assertFalse(idle.fills.stream().anyMatch(f -> f.color() == 0x56404A5C));
        assertTrue(game.minecraft.extractFrame(420, 348).textures.contains(Identifier.withDefaultNamespace("widget/button_highlighted")));
    }
}
