/*
 * Draws a text button that also shows an icon, and runs its handler on press only while it is
 * active. The background is the one shared by the text buttons. A 16 px icon sits 5 px in from the
 * left edge, and the label starts 21 px after the icon's left edge. The icon is chosen on every
 * frame. With the fancy theme, labyIcon is drawn in full. Otherwise icon is drawn as a sprite, or
 * as the 16x16 region at the origin of a texW x texH texture. labyIcon is also handed out through
 * the icon provider interface.
 */
package zenvalin.client;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Button with a 16 px icon at the left and its label beside it. The vanilla look draws the icon as
 * a sprite or as the top 16x16 of a texW x texH texture; the fancy theme draws labyIcon whole.
 */
public class F34NativeIconTextButton extends F34LabyButton implements F34LabyIconProvider {
    private final Identifier icon;
    private final Identifier labyIcon;
    /**
     * Picks how icon is looked up: true reads it from the sprite atlas, false reads it as a plain
     * texture.
     */
    private final boolean spriteIcon;
    /**
     * The full size of the icon texture, used only on the plain texture path so the 16x16 region
     * maps to the right UVs. For example, a 32x32 texture shows only its top-left quarter.
     */
    private final int texW;
    private final int texH;
    private final Consumer<F34NativeIconTextButton> handler;

    public F34NativeIconTextButton(int x, int y, int width, int height, Component message, Identifier icon, Identifier labyIcon, boolean spriteIcon, int texW, int texH, Consumer<F34NativeIconTextButton> handler) {
        super(x, y, width, height, message);
        this.icon = icon;
        this.labyIcon = labyIcon;
        this.spriteIcon = spriteIcon;
        this.texW = texW;
        this.texH = texH;
        this.handler = handler;
    }

    @Override
    public void onPress(InputWithModifiers input) {
        if (this.active) this.handler.accept(this);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, so the icon and the label land on top of it.
        F34CustomButton.extractBackground(graphics, this, this.alpha);
        int iconX = getX() + 5;
        // Centres the icon vertically: with a height of 20 it is (20 - 16) / 2 = 2 px down.
        int iconY = getY() + (height - 16) / 2;
        if (F34LabyCompat.isFancyTheme()) {
            // The fancy theme ignores spriteIcon, texW and texH: labyIcon is treated as a 16x16
            // texture and drawn whole.
            graphics.blit(RenderPipelines.GUI_TEXTURED, labyIcon, iconX, iconY, 0.0f, 0.0f, 16, 16, 16, 16, 16, 16);
        } else if (spriteIcon) {
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, icon, iconX, iconY, 16, 16);
        } else {
            graphics.blit(RenderPipelines.GUI_TEXTURED, icon, iconX, iconY, 0.0f, 0.0f, 16, 16, 16, 16, texW, texH);
        }
        // 16 px of icon plus a 5 px gap puts the label at iconX + 21. With a height of 20 its top
        // sits (20 - 8) / 2 = 6 px down. The label turns grey while the button is inactive.
        graphics.text(Minecraft.getInstance().font, getMessage(), iconX + 21, getY() + (height - 8) / 2, this.active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @Override
    public Identifier f34$labyIcon() {
        // Returns the fancy icon whichever theme is active.
        return labyIcon;
    }
}
