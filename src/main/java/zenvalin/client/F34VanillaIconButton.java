/*
 * Draws a button whose face is an icon instead of text, and runs its handler with itself when
 * pressed while active. The background comes from F34FancyRenderer when the fancy theme is on.
 * Otherwise it uses one of the three vanilla button sprites, chosen from the active and hover
 * state. The icon is then centred on top and darkened by a translucent overlay when the button is
 * inactive.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

public final class F34VanillaIconButton extends F34WidgetButton {
    private static final Identifier NORMAL = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier HIGHLIGHTED = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier DISABLED = Identifier.withDefaultNamespace("widget/button_disabled");

    private final Identifier icon;
    /**
     * The texture size and the drawn icon size are separate, so a larger image is scaled down into
     * the icon area.
     */
    private final int textureWidth;
    private final int textureHeight;
    private final int iconWidth;
    private final int iconHeight;
    private final Consumer<F34VanillaIconButton> handler;

    public F34VanillaIconButton(int x, int y, int w, int h, Component name, Identifier icon, int tw, int th, int iw, int ih, Consumer<F34VanillaIconButton> handler) {
        super(x, y, w, h, name);
        this.icon = icon;
        this.textureWidth = tw;
        this.textureHeight = th;
        this.iconWidth = iw;
        this.iconHeight = ih;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // onClick in F34WidgetButton forwards to this without an active check of its own, so the
        // guard is kept here.
        if (this.active) {
            this.handler.accept(this);
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (F34LabyCompat.isFancyTheme()) {
            F34FancyRenderer.button(graphics, this.getX(), this.getY(), this.width, this.height, this.isHoveredOrFocused(), this.active);
        } else {
            // An inactive button shows the disabled sprite even while hovered or focused.
            Identifier background = !this.active ? DISABLED : this.isHoveredOrFocused() ? HIGHLIGHTED : NORMAL;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, background, this.getX(), this.getY(), this.width, this.height, ARGB.white(this.alpha));
        }

        // Example: a 20-pixel-wide button with a 16-pixel icon puts it 2 pixels in; an odd
        // leftover rounds toward the left.
        int iconX = this.getX() + (this.width - this.iconWidth) / 2;
        int iconY = this.getY() + (this.height - this.iconHeight) / 2;

        // Region and texture sizes match, so the whole texture is drawn into iconWidth by
        // iconHeight.
        graphics.blit(RenderPipelines.GUI_TEXTURED, this.icon, iconX, iconY, 0.0F, 0.0F, this.iconWidth, this.iconHeight, this.textureWidth, this.textureHeight, this.textureWidth, this.textureHeight);

        if (!this.active) {
            graphics.fill(iconX, iconY, iconX + this.iconWidth, iconY + this.iconHeight, 0x70000000);
        }
    }
}
