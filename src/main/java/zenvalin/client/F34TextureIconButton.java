/*
 * An unlabelled icon button that draws a texture centred in its bounds over a backdrop shown only
 * on hover. On press it tells its handler whether Shift was held.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class F34TextureIconButton extends F34WidgetButton {
    private final Identifier texture;
    private final Consumer<Boolean> handler;

    public F34TextureIconButton(int x, int y, int width, int height, Identifier texture, Consumer<Boolean> handler) {
        super(x, y, width, height, Component.empty());
        this.texture = texture;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // The handler gets true when Shift was down during the press.
        handler.accept(input.hasShiftDown());
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = mouseX >= getX() && mouseY >= getY() && mouseX < getX() + width && mouseY < getY() + height;
        // The backdrop is drawn only while hovered: the fancy theme's button, otherwise a faint
        // white fill.
        if (hovered) {
            if (F34LabyCompat.isFancyTheme()) {
                F34FancyRenderer.button(graphics, getX(), getY(), width, height, true, active);
            } else {

                graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x35FFFFFF);
            }
        }
        // The icon is at most 16 px and keeps 2 px clear on each side, so a 14x18 button gets a 10
        // px icon.
        int size = Math.min(16, Math.min(width - 4, height - 4));
        // The full 32x32 texture is scaled into the size x size square.
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture, getX() + (width - size) / 2, getY() + (height - size) / 2, 0, 0, size, size, 32, 32, 32, 32);
    }
}
