package zenvalin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Player head icons are stored as "player_head:&lt;name&gt;" (a flat face) or
 * "player_head_3d:&lt;name&gt;" (a 3D head item).
 */
public final class F34PlayerHeadUtil {
    private static final String FLAT_PREFIX = "player_head:";
    private static final String HEAD_3D_PREFIX = "player_head_3d:";

    private F34PlayerHeadUtil() {}

    public static String createIcon(String name, boolean is3D) {
        // The name is not checked here. createIcon("Steve", true) gives "player_head_3d:Steve".
        return (is3D ? HEAD_3D_PREFIX : FLAT_PREFIX) + name;
    }

    public static boolean isPlayerHead(String icon) {
        // Null is not a head icon, and neither is any text without one of the two prefixes.
        return icon != null && (icon.startsWith(FLAT_PREFIX) || icon.startsWith(HEAD_3D_PREFIX));
    }

    public static boolean is3D(String icon) {
        return icon != null && icon.startsWith(HEAD_3D_PREFIX);
    }

    private static String playerName(String icon) {
        // Both prefixes end at their only colon, and a valid name has none, so this cuts off
        // exactly the prefix. Text without a colon comes back whole.
        return icon.substring(icon.indexOf(':') + 1);
    }

    /** A player head item carrying the player's profile by name; the game resolves the skin. */
    public static ItemStack createStack(String icon) {
        ItemStack stack = F34ConfigScreen.createVisualStack(Items.PLAYER_HEAD);
        // The profile is only set on a non-empty stack, so an empty stack is returned as it is.
        if (!stack.isEmpty()) stack.set(DataComponents.PROFILE, ResolvableProfile.createUnresolved(playerName(icon)));
        return stack;
    }

    /**
     * Draws the face and its hat layer at size x size: from the skin of that player when the
     * current server lists them, else the default skin for the name's offline UUID.
     */
    public static void render2D(GuiGraphicsExtractor g, String icon, int x, int y, int size) {
        String name = playerName(icon);
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        // Without a connection, or when the player is not listed, the default skin is used.
        PlayerInfo info = connection != null ? connection.getPlayerInfo(name) : null;
        // The offline UUID comes from the name alone, so one name always gets the same default
        // skin.
        Identifier skin = (info != null ? info.getSkin() : DefaultPlayerSkin.get(UUIDUtil.createOfflinePlayerUUID(name))).texture();
        // The face is the 8x8 square at (8, 8) of the 64x64 skin, and its hat layer the one at (40, 8).
        g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 8.0f, 8.0f, size, size, 8, 8, 64, 64);
        // The hat goes over the face at the same spot, so the face shows through its transparent
        // pixels.
        g.blit(RenderPipelines.GUI_TEXTURED, skin, x, y, 40.0f, 8.0f, size, size, 8, 8, 64, 64);
    }
}
