/*
 * A button that draws a chosen background, an optional 16x16 icon and a label, and on press passes
 * itself and whether Shift was held to its handler. The first constructor takes an item icon. The
 * others take a texture, either drawn as a sprite or as a region of a texture of the given size,
 * with optional gradient background. The drawing order is background, then icon, then label.
 */
package zenvalin.client;

import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class F34CommandModeButton extends F34WidgetButton {
    private final ItemStack icon;
    private final Identifier flatIcon;
    private final boolean spriteIcon;
    private final int textureWidth;
    private final int textureHeight;
    private final boolean gradientBackground;
    /**
     * Receives this button and true when Shift was held during the press.
     */
    private final BiConsumer<F34CommandModeButton, Boolean> handler;

    public F34CommandModeButton(int x, int y, int width, int height, Component message,
                                ItemStack icon,
                                BiConsumer<F34CommandModeButton, Boolean> handler) {
        super(x, y, width, height, message);
        this.icon = icon;
        this.flatIcon = null;
        this.spriteIcon = false;
        this.textureWidth = 16;
        this.textureHeight = 16;
        this.gradientBackground = false;
        this.handler = handler;
    }

    public F34CommandModeButton(int x, int y, int width, int height, Component message,
                                Identifier flatIcon, boolean spriteIcon,
                                BiConsumer<F34CommandModeButton, Boolean> handler) {
        // Assumes a 16x16 texture and no gradient background.
        this(x, y, width, height, message, flatIcon, spriteIcon, 16, 16, false, handler);
    }

    public F34CommandModeButton(int x, int y, int width, int height, Component message,
                                Identifier flatIcon, boolean spriteIcon,
                                int textureWidth, int textureHeight,
                                boolean gradientBackground,
                                BiConsumer<F34CommandModeButton, Boolean> handler) {
        super(x, y, width, height, message);
        this.icon = ItemStack.EMPTY;
        this.flatIcon = flatIcon;
        this.spriteIcon = spriteIcon;
        this.textureWidth = textureWidth;
        this.textureHeight = textureHeight;
        this.gradientBackground = gradientBackground;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        handler.accept(this, input.hasShiftDown());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Hover is worked out from the mouse coordinates and this button's bounds.
        boolean hovered = mouseX >= getX() && mouseY >= getY()
                && mouseX < getX() + width && mouseY < getY() + height;
        // Gradient buttons use the fancy renderer when that theme is on, and otherwise a white
        // gradient that gets stronger when hovered. Plain buttons draw only a highlight while
        // hovered.
        if (F34LabyCompat.isFancyTheme() && gradientBackground) {
            F34FancyRenderer.button(graphics, getX(), getY(), width, height, hovered, active);
        } else if (gradientBackground) {
            int bottom = hovered ? 0xE0FFFFFF : 0xAAFFFFFF;
            graphics.fillGradient(getX(), getY(), getX() + width, getY() + height, 0x00FFFFFF, bottom);
        } else if (hovered) {
            if (F34LabyCompat.isFancyTheme()) {
                F34FancyRenderer.row(graphics, getX(), getY(), width, height, 0x35FFFFFF);
            } else {
                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x35FFFFFF);
            }
        }
        // The icon is centred when the label is empty, and otherwise placed 2 pixels from the
        // left, with the label starting at x + 22.
        int iconX = getMessage().getString().isEmpty() ? getX() + (width - 16) / 2 : getX() + 2;
        int iconY = getY() + (height - 16) / 2;
        // A texture icon takes precedence. The item icon is set only by the first constructor, and
        // an empty stack draws nothing.
        if (flatIcon != null) {
            if (spriteIcon) {
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, flatIcon, iconX, iconY, 16, 16);
            } else {
                graphics.blit(RenderPipelines.GUI_TEXTURED, flatIcon, iconX, iconY,
                    0.0F, 0.0F, 16, 16, 16, 16, textureWidth, textureHeight);
            }
        } else if (!icon.isEmpty()) {
            graphics.item(icon, iconX, iconY);
        }
        // Labels that start with "[" use a different text colour from the default white.
        int color = getMessage().getString().startsWith("[") ? 0xFFFFAA00 : 0xFFFFFFFF;
        graphics.text(Minecraft.getInstance().font, getMessage(), getX() + 22, getY() + (height - 8) / 2, color);
    }

}
