/*
 * These tests check the F3+F4 hook on the keyboard handler through F34TestGame.pressF3F4, or
 * directly on a WovenKeyboardHandler, by reading the returned CallbackInfoReturnable. A result
 * that is cancelled with true means the mod took the keys; a result that is not cancelled leaves
 * them to the game. The number passed to F34TestGame.start picks the case: 2 opens the switcher, 0
 * gets the game's error feedback unless bypass_permission is set, and -1 gives a game without a
 * world.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import zenvalin.client.mixin.WovenKeyboardHandler;

import net.minecraft.client.input.KeyEvent;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Job 1: F3+F4 opens the switcher when allowed, else the game's feedback; the key is taken either way. */
class KeyboardHandlerMixinTest {
    @Test
    void anOperatorGetsTheSwitcher() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        CallbackInfoReturnable<Boolean> handled = game.pressF3F4();
        assertInstanceOf(F34SwitcherScreen.class, game.screen());
        // A result that is cancelled with true stops the game's own handling of the keys.
        assertTrue(handled.isCancelled());
        assertTrue(handled.getReturnValue());
    }

    @Test
    void aPlayerWithoutThePermissionGetsTheFeedbackAndNoScreen() throws Exception {
        F34TestGame game = F34TestGame.start(0);
        CallbackInfoReturnable<Boolean> handled = game.pressF3F4();
        assertNull(game.screen());
        assertEquals(List.of("debug.gamemodes.error"), game.minecraft.keyboardHandler.debugFeedback());
        // The keys are still taken even though no screen opens.
        assertTrue(handled.getReturnValue());
    }

    @Test
    void bypassPermissionOpensItWithoutThePermission() throws Exception {
        F34TestGame game = F34TestGame.start(0);
        F34Config.instance.bypass_permission = true;
        game.pressF3F4();
        assertInstanceOf(F34SwitcherScreen.class, game.screen());
        // With the bypass there is no error feedback, only the switcher.
        assertTrue(game.minecraft.keyboardHandler.debugFeedback().isEmpty());
    }

    @Test
    void otherKeysOpenScreensAndNoWorldAreLeftToTheGame() throws Exception {
        F34TestGame game = F34TestGame.start(4);
        // Keys other than F4, such as F5, pass through without being cancelled.
        CallbackInfoReturnable<Boolean> other = new WovenKeyboardHandler(game.minecraft).handleDebugKeys(new KeyEvent(GLFW.GLFW_KEY_F5, 0, 0));
        assertFalse(other.isCancelled());

        game.open(new F34ConfigScreen(null));
        // With a screen already open, the press goes to the game and the config screen stays.
        assertFalse(game.pressF3F4().isCancelled());
        assertInstanceOf(F34ConfigScreen.class, game.screen());

        F34TestGame noWorld = F34TestGame.start(-1);
        assertFalse(noWorld.pressF3F4().isCancelled());
        assertNull(noWorld.screen());
    }
}
