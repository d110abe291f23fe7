/*
 * These tests pick a player head as the icon of the first button of the first instance, going
 * through the editor screens of F34TestGame. They check the drawn frame, meaning skin textures or
 * PLAYER_HEAD stacks, and the icon string stored in F34Config: "player_head:" plus the name for a
 * flat face, "player_head_3d:" plus the name for a 3D head. pickHead must run before switcher on
 * the same game, since switcher applies what pickHead left open. The last test covers name rules,
 * the default skin without a server and the prefix checks of F34PlayerHeadUtil.
 */
package zenvalin.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Job 14: a player head named in the head picker becomes a slot's icon, a flat face or a 3D head. */
class PlayerHeadTest {
    /** From the instances screen to the first slot's head picker; types the name, picks the look, applies. */
    private static GuiGraphicsExtractor pickHead(F34TestGame game, String name, boolean threeD) {
        game.open(new F34ConfigScreen(null));
        game.click("gui.f34.edit_instance");
        game.click("gui.f34.edit");
        game.click(203, 160, 0, 0); // the icon button of the edit-slot screen
        game.click("gui.f34.button.player_head");
        game.click("gui.f34.player_head.name");
        game.type(name);
        // The look starts as a flat face, and one click on this toggle switches it to the 3D head.
        if (threeD) game.click("gui.f34.player_head.flat");
        game.click("gui.f34.apply");
        // Apply returns to the slot editor, whose frame already draws the chosen head.
        assertInstanceOf(F34EditSlotScreen.class, game.screen());
        return game.frame();
    }

    /** Applies the slot and the buttons, leaves the instances screen and opens the switcher. */
    private static GuiGraphicsExtractor switcher(F34TestGame game) throws Exception {
        // The first Apply saves the slot and the second saves the instance's buttons; open(null)
        // then closes the config screens, since a press with a screen open is left to the game.
        game.click("gui.f34.apply");
        game.click("gui.f34.apply");
        game.open(null);
        game.pressF3F4();
        return game.frame();
    }

    @Test
    void aFlatHeadShowsTheSkinOfTheListedPlayerInTheEditorAndTheSwitcher() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        Identifier skin = Identifier.fromNamespaceAndPath("test", "skins/notch.png");
        // Adding the player to the connection's player list makes the flat head draw this skin
        // instead of a default one.
        game.minecraft.getConnection().addPlayerInfo(new PlayerInfo("Notch", new PlayerSkin(skin)));
        assertTrue(pickHead(game, "Notch", false).textures.contains(skin));
        assertTrue(switcher(game).textures.contains(skin));
        // The stored icon is the flat prefix followed by the typed name.
        assertEquals("player_head:Notch", F34Config.instance.instances.get(0).buttons.get(0).icon);
    }

    @Test
    void a3dHeadIsAPlayerHeadItemNamingThePlayerInTheEditorAndTheSwitcher() throws Exception {
        F34TestGame game = F34TestGame.start(2);
        assertTrue(showsHeadItem(pickHead(game, "Alex_2", true), "Alex_2"));
        assertTrue(showsHeadItem(switcher(game), "Alex_2"));
        assertEquals("player_head_3d:Alex_2", F34Config.instance.instances.get(0).buttons.get(0).icon);
    }

    private static boolean showsHeadItem(GuiGraphicsExtractor frame, String name) {
        // A 3D head is drawn as a PLAYER_HEAD stack whose PROFILE component carries the typed
        // name.
        return frame.items.stream().map(GuiGraphicsExtractor.Item::stack)
                .anyMatch(s -> s.getItem() == Items.PLAYER_HEAD && name.equals(s.get(DataComponents.PROFILE).name()));
    }

    @Test
    void onlyAValidNameCanBeAppliedAndWithoutAServerTheDefaultSkinIsUsed() throws Exception {
        // The game has no connection here, and the head screen is opened directly over a slot
        // editor holding one button.
        F34TestGame game = F34TestGame.start(-1);
        game.open(new F34PlayerHeadScreen(new F34EditSlotScreen(null, 0, new F34Config.ButtonConfig("B", "minecraft:stone", "/"))));
        // With the name box still empty, Apply is inactive.
        assertFalse(game.widget("gui.f34.apply").active);
        // A space or a hyphen makes the name invalid, while letters, digits and underscores pass.
        assertFalse(applicable(game, "a b"));
        assertFalse(applicable(game, "a-b"));
        // A 17th character is refused by the box, so the name stays at a valid 16.
        assertTrue(applicable(game, "x".repeat(17)));
        assertEquals(16, ((EditBox) game.widget("gui.f34.player_head.name")).getValue().length());
        assertFalse(applicable(game, ""));
        assertTrue(applicable(game, "Ab_9"));

        game.click("gui.f34.apply");
        // Without a server, the skin is the default one chosen from the offline UUID made from the
        // name, so the expected texture is fixed.
        Identifier defaultSkin = DefaultPlayerSkin.get(UUIDUtil.createOfflinePlayerUUID("Ab_9")).texture();
        assertTrue(game.frame().textures.contains(defaultSkin));

        assertTrue(F34PlayerHeadUtil.isPlayerHead("player_head:Ab") && !F34PlayerHeadUtil.is3D("player_head:Ab"));
        assertTrue(F34PlayerHeadUtil.isPlayerHead("player_head_3d:Ab") && F34PlayerHeadUtil.is3D("player_head_3d:Ab"));
        // Only the two string prefixes count: null is neither, and an item id of a player head is
        // not a head icon.
        assertFalse(F34PlayerHeadUtil.isPlayerHead(null) || F34PlayerHeadUtil.is3D(null) || F34PlayerHeadUtil.isPlayerHead("minecraft:player_head"));
    }

    /** Clears the name box, types the name and tells whether Apply can be pressed. */
    private static boolean applicable(F34TestGame game, String name) {
        ((EditBox) game.widget("gui.f34.player_head.name")).setValue("");
        // The click gives the box focus, so the typed text reaches it.
        game.click("gui.f34.player_head.name");
        game.type(name);
        return game.widget("gui.f34.apply").active;
    }
}
