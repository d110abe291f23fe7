package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * A picture with no background but a hover highlight. The label is not drawn: the screen shows it
 * while the button is hovered.
 */
public class F34TransparentTextureButton extends F34WidgetButton {
    private final Identifier icon;
    private final int texW;
    private final int texH;
    private final Consumer<F34TransparentTextureButton> handler;

    public F34TransparentTextureButton(int x, int y, int width, int height, Component message, Identifier icon, int texW, int texH, Consumer<F34TransparentTextureButton> handler) {
        super(x, y, width, height, message);
        this.icon = icon;
        this.texW = texW;
        this.texH = texH;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        if (active) handler.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (isHoveredOrFocused()) {
            // Both themes use the same translucent white. Only the shape differs.
            if (F34LabyCompat.isFancyTheme()) F34FancyRenderer.row(graphics, getX(), getY(), width, height, 0x35FFFFFF);
            else graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x35FFFFFF);
        }
        // The whole picture is fitted inside a 4 px margin, keeping its proportions.
        float fit = Math.min((width - 8) / (float) texW, (height - 8) / (float) texH);
        // For a 40x40 button and a 64x32 texture, fit = min(32/64, 32/32) = 0.5. That gives 32x16,
        // drawn at (4, 12) inside the button.
        int w = Math.round(texW * fit);
        int h = Math.round(texH * fit);
        // The whole texW x texH texture is scaled into w x h.
        graphics.blit(RenderPipelines.GUI_TEXTURED, icon, getX() + (width - w) / 2, getY() + (height - h) / 2, 0.0f, 0.0f, w, h, texW, texH, texW, texH);
    }
}
