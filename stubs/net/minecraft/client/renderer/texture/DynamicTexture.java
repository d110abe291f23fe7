// Stand-in for net.minecraft.client.renderer.texture.DynamicTexture of Minecraft: a texture made from a picture in memory.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    /**
     * Pixels are dropped here; Minecraft uploads them.
     */
    public DynamicTexture(Supplier<String> label, NativeImage pixels) {}
}
