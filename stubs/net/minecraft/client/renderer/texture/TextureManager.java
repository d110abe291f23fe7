// Stand-in for net.minecraft.client.renderer.texture.TextureManager of Minecraft: keeps the registered textures.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, AbstractTexture> textures = new HashMap<>();

    public void register(Identifier id, AbstractTexture texture) { textures.put(id, texture); }

    /**
     * An unregistered id gives null here, where the game loads the texture instead.
     */
    public AbstractTexture getTexture(Identifier id) { return textures.get(id); }
}
