package zenvalin.client;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The rounded widget look used while LabyMod is loaded. LabyMod itself is not called: only its
 * presence is read.
 */
public final class F34LabyCompat {
    /** The theme's default button colour; its alpha is the base opacity. */
    private static final int DEFAULT_BUTTON_COLOR = 0x40404A5C;

    private F34LabyCompat() {}

    /**
     * Asked of the loader on every call, so each frame reads it again.
     */
    public static boolean isFancyTheme() {
        return FabricLoader.getInstance().isModLoaded("labymod");
    }

    /**
     * Always this constant. Its 0x40 alpha is the base opacity.
     */
    public static int fancyButtonColor() {
        return DEFAULT_BUTTON_COLOR;
    }

    /** False, so the vanilla click sound plays. */
    public static boolean playButtonSound() {
        return false;
    }
}
