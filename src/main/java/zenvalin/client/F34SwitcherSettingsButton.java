/*
 * A labelled button with a 14 px icon at its left edge, drawn either by the fancy theme renderer
 * or as a white gradient. It runs its callback only while active, and it exposes its icon through
 * F34LabyIconProvider.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34SwitcherSettingsButton extends F34LabyButton implements F34LabyIconProvider {
    private final Identifier iconTexture;
    private final int texW;
    private final int texH;
    private final Consumer<F34SwitcherSettingsButton> onPress;

    public F34SwitcherSettingsButton(int x, int y, int width, int height, Component message, Identifier iconTexture, int texW, int texH, Consumer<F34SwitcherSettingsButton> onPress) {
        super(x, y, width, height, message);
        this.iconTexture = iconTexture;
        this.texW = texW;
        this.texH = texH;
        this.onPress = onPress;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The callback receives this button and is skipped while inactive.
        if (active) onPress.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        int x = getX();
        int y = getY();
        int w = width;
        int h = height;
        // Hover is computed here from the passed pointer position, using a half-open box.
        boolean hovered = mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h;

        if (F34LabyCompat.isFancyTheme()) {
            F34FancyRenderer.button(graphics, x, y, w, h, hovered, active);
        } else {

            int topColor = 0x00FFFFFF;
            // Fades from fully transparent at the top to mostly opaque white at the bottom,
            // brighter on hover.
            int bottomColor = hovered ? 0xE0FFFFFF : 0xAAFFFFFF;
            graphics.fillGradient(x, y, x + w, y + h, topColor, bottomColor);
        }

        // Inactive dimming applies only in the plain style; the fancy renderer receives active and
        // handles it itself.
        if (!F34LabyCompat.isFancyTheme() && !active) {
            graphics.fill(x, y, x + w, y + h, 0x60000000);
        }

        int iconSize = 14;
        int iconX = x + 6;
        // The icon and the 8 px text line are centred vertically, with the text starting 6 px
        // right of the icon.
        int iconY = y + (h - iconSize) / 2;
        // The whole texW x texH texture is scaled into the 14x14 icon square.
        graphics.blit(RenderPipelines.GUI_TEXTURED, iconTexture, iconX, iconY, 0, 0, iconSize, iconSize, texW, texH, texW, texH);

        int textX = iconX + iconSize + 6;
        int textY = y + (h - 8) / 2;
        graphics.text(Minecraft.getInstance().font, getMessage(), textX, textY, 0xFFFFFFFF);
    }

    @Override
    public Identifier f34$labyIcon() {
        return iconTexture;
    }
}
