/*
 * A button offering one icon source: it draws an item stack, a texture or a 2D player head at the
 * left and its label to the right. These sit over the fancy-theme shape or a plain white gradient.
 * Pressing it passes the button itself to the callback, which can then update it, for example
 * through setItem.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class F34IconChoiceButton extends F34WidgetButton {
    public enum IconKind { ITEM, PHOTO, PLAYER_HEAD }

    private final IconKind kind;
    private final Identifier texture;
    private ItemStack item = ItemStack.EMPTY;
    private final Consumer<F34IconChoiceButton> onPress;

    public F34IconChoiceButton(int x, int y, int width, int height, Component message, IconKind kind,
                               Identifier texture, Consumer<F34IconChoiceButton> onPress) {
        super(x, y, width, height, message);
        this.kind = kind;
        this.texture = texture;
        this.onPress = onPress;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The callback only runs while the button is active.
        if (active) onPress.accept(this);
    }

    public void setItem(ItemStack item) {
        // null is stored as the empty stack, so rendering needs no null check.
        this.item = item == null ? ItemStack.EMPTY : item;
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        if (F34LabyCompat.isFancyTheme()) {
            F34FancyRenderer.button(g, x, y, width, height, hovered, active);
        } else {
            g.fillGradient(x, y, x + width, y + height, 0x00FFFFFF, hovered ? 0xE0FFFFFF : 0xAAFFFFFF);
        }
        int iconX = x + 6;
        int iconY = y + (height - 16) / 2;
        // An ITEM button without a stack falls through to its texture, if one was given.
        if (kind == IconKind.ITEM && !item.isEmpty()) {
            g.item(item, iconX, iconY);
        } else if (kind == IconKind.PLAYER_HEAD) {
            // Player-head buttons always show a fixed "Steve" head, whatever icon is chosen.
            F34PlayerHeadUtil.render2D(g, F34PlayerHeadUtil.createIcon("Steve", false), iconX, iconY, 16);
        } else if (texture != null) {
            // A PHOTO texture is treated as 52 by 52 and scaled as a whole into the 16 pixel slot;
            // other textures are drawn at 16.
            int textureSize = kind == IconKind.PHOTO ? 52 : 16;
            g.blit(RenderPipelines.GUI_TEXTURED, texture, iconX, iconY, 0.0f, 0.0f, 16, 16, textureSize, textureSize, textureSize, textureSize);
        }
        // The label starts 28 pixels in, right of the icon at x + 6, and is centered vertically
        // for 8 pixel tall text.
        g.text(Minecraft.getInstance().font, getMessage(), x + 28, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
