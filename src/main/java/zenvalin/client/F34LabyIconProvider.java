package zenvalin.client;

import net.minecraft.resources.Identifier;

/**
 * A widget that has its own icon for the rounded LabyMod look.
 */
public interface F34LabyIconProvider {
    /**
     * The texture the rounded look draws for this widget instead of its vanilla icon.
     */
    Identifier f34$labyIcon();
}
