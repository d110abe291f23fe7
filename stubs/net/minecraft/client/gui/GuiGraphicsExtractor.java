// Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor of Minecraft: keeps a real pose stack and records what a screen draws; draws no pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    /** A text as placed on the screen, through the pose. */
    public record Text(String text, int x, int y, int color) {}
    /** An item icon as placed on the screen, through the pose. */
    public record Item(ItemStack stack, int x, int y) {}
    public record Fill(int x1, int y1, int x2, int y2, int color) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Identifier> textures = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<String> tooltips = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() { return pose; }

    private Vector2f place(float x, float y) { return pose.transformPosition(new Vector2f(x, y)); }

    public void text(Font font, Component text, int x, int y, int color) {
        Vector2f at = place(x, y);
        texts.add(new Text(text.getString(), Math.round(at.x), Math.round(at.y), color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        Vector2f from = place(x1, y1), to = place(x2, y2);
        fills.add(new Fill(Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }

    /**
     * Records one fill in the top colour only; Minecraft blends toward the bottom colour.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) { fill(x1, y1, x2, y2, top); }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        // Records only the texture and drops position, size and UV, as every blit and blitSprite
        // here does.
        textures.add(texture);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        textures.add(texture);
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) { textures.add(sprite); }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height, int color) { textures.add(sprite); }

    public void item(ItemStack stack, int x, int y) {
        Vector2f at = place(x, y);
        items.add(new Item(stack, Math.round(at.x), Math.round(at.y)));
    }

    /**
     * Clips nothing, unlike Minecraft, which cuts drawing to this rectangle until disabled.
     */
    public void enableScissor(int x1, int y1, int x2, int y2) {}

    public void disableScissor() {}

    public void setTooltipForNextFrame(Component text, int x, int y) { tooltips.add(text.getString()); }

    public void setTooltipForNextFrame(Font font, ItemStack stack, int x, int y) { tooltips.add(stack.getHoverName().getString()); }

    /** The strings drawn, in order. */
    public List<String> strings() { return texts.stream().map(Text::text).toList(); }
}
