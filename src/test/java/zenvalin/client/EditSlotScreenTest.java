/*
 * Edits the first button slot of the first instance, Creative, reached through the instance list,
 * Edit instance and Edit. The first test applies its way back out, reloads F34Config from the file
 * and reads the slot there, so every Apply on the way must carry the change up to the screen that
 * saves. The second test stays on the slot screen to check Cancel, the picker's Default, and a
 * picture picked by a double click.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** Job 9: a button slot's name, icon, commands and actions are edited, then applied or dropped. */
class EditSlotScreenTest {
    /** Config screen, Edit instance, Edit: the first slot of the first instance ("Creative"). */
    private static F34TestGame editSlot() throws IOException {
        // Level 2 joins a world before the instance list opens.
        F34TestGame game = F34TestGame.start(2);
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        return game;
    }

    @Test
    void nameItemIconCommandsAndActionsReachTheSavedInstance() throws IOException {
        F34TestGame game = editSlot();
        // The name box is found by its message and focused by the click, so typed text is appended
        // to "Creative".
        game.click(game.widget("gui.f34.name"));
        game.type(" mode");
        game.click(203, 160, 0, 0); // the icon button
        game.click("gui.f34.button.item");
        game.click(240, 65, 0, 0); // first item of the picker: stone
        // The button reads "Commands (1)" for the one /gamemode command; the added row takes the
        // typed text.
        game.click("Commands (1)");
        game.click("gui.f34.add_command");
        game.type("say hi");
        game.click("gui.f34.apply");
        // Commands are counted apart, so no other actions gives "Actions (0)".
        game.click("Actions (0)");
        game.click("gui.f34.action.open_list");
        game.click(320, 96, 0, 0); // first action type: Disconnect
        // Apply in the action editor, then in the slot screen, which returns to the buttons
        // screen, whose own Apply at the end is what load reads back.
        game.click("gui.f34.apply");
        game.click("gui.f34.apply");
        assertInstanceOf(F34InstanceButtonsScreen.class, game.screen());
        game.click("gui.f34.apply");

        F34Config.load();
        F34Config.ButtonConfig saved = F34Config.instance.instances.get(0).buttons.get(0);
        assertEquals("Creative mode", saved.name);
        assertEquals("minecraft:stone", saved.icon);
        // The summary lists the commands first, then the other actions, each in order.
        assertEquals("/gamemode creative, /say hi, Disconnect", saved.getActionSummary());
    }

    @Test
    void cancelDropsChangesAndAPictureBecomesTheIconUnlessLeftWithDefault() throws IOException {
        F34TestGame game = editSlot();
        game.click(game.widget("gui.f34.name"));
        game.type("!");
        // Cancel leaves the slot screen, and Edit reopens it with the old name.
        game.click("gui.f34.cancel");
        game.click("gui.f34.edit");
        assertEquals("Creative", ((EditBox) game.widget("gui.f34.name")).getValue());

        // The picture goes straight into the textures folder, which the picker lists.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", F34DynamicTextures.getTexturesDir().resolve("pic.png").toFile());
        game.click(203, 160, 0, 0);
        game.click("gui.f34.button.photo");
        // Default with no picture chosen keeps the item icon.
        game.click("gui.f34.texture_picker.default");
        assertTrue(game.texts().contains("Icon: minecraft:grass_block"));

        game.click(203, 160, 0, 0);
        game.click("gui.f34.button.photo");
        // The true flag marks a double click on the first entry at y 90, which picks it and closes
        // the picker without Select.
        game.screen().mouseClicked(new MouseButtonEvent(300, 90, new MouseButtonInfo(0, 0)), true);
        assertInstanceOf(F34EditSlotScreen.class, game.screen());
        assertTrue(game.texts().contains("Icon: pic.png"));
        assertTrue(game.frame().textures.contains(Identifier.fromNamespaceAndPath("f34_dynamic", "pic.png")));
    }
}
