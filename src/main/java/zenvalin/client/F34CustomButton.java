package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;

/**
 * Text button on the vanilla button sprite, or on the rounded background in the fancy theme.
 */
public class F34CustomButton extends F34LabyButton {
    /**
     * Sprites for the vanilla look, picked by the button's state in extractBackground.
     */
    private static final Identifier NORMAL = Identifier.withDefaultNamespace("widget/button");
    private static final Identifier HIGHLIGHTED = Identifier.withDefaultNamespace("widget/button_highlighted");
    private static final Identifier DISABLED = Identifier.withDefaultNamespace("widget/button_disabled");

    private final Consumer<F34CustomButton> handler;

    /**
     * The handler gets the pressed button itself, so it can change its own label.
     */
    public F34CustomButton(int x, int y, int width, int height, Component message, Consumer<F34CustomButton> handler) {
        super(x, y, width, height, message);
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        // Mouse clicks reach onPress without an active check, so it is checked here.
        if (this.active) this.handler.accept(this);
    }

    /**
     * The background shared by the text buttons: the theme's rounded one, or the vanilla sprite for
     * the button's state.
     */
    static void extractBackground(GuiGraphicsExtractor graphics, AbstractWidget button, float alpha) {
        if (F34LabyCompat.isFancyTheme()) {
            // The rounded theme ignores alpha and takes the hover and active state instead.
            F34FancyRenderer.button(graphics, button.getX(), button.getY(), button.getWidth(), button.getHeight(), button.isHoveredOrFocused(), button.active);
        } else {
            // Inactive wins over hover, so a hovered inactive button still shows the disabled
            // sprite.
            Identifier sprite = !button.active ? DISABLED : button.isHoveredOrFocused() ? HIGHLIGHTED : NORMAL;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, sprite, button.getX(), button.getY(), button.getWidth(), button.getHeight(), ARGB.white(alpha));
        }
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, this, this.alpha);
        // The text line is 8 px high, so a 20 px button puts it 6 px down. Inactive buttons draw
        // it grey.
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, this.active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
