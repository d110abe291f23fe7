/*
 * Base for custom buttons: subclasses supply the drawing in extractContents and the action in
 * onPress. Rendering always runs the subclass drawing and then the cursor handling. Mouse clicks
 * and selection keys both end in onPress. A selection key also plays the click sound, unless
 * F34LabyCompat.playButtonSound returns true. Narration uses the default button text.
 */
package zenvalin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

public abstract class F34WidgetButton extends AbstractWidget {
    protected F34WidgetButton(int x, int y, int w, int h, Component name) {
        super(x, y, w, h, name);
    }

    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    public abstract void onPress(InputWithModifiers input);

    @Override
    protected final void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        this.extractContents(graphics, mouseX, mouseY, partialTick);
        this.handleCursor(graphics);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        this.onPress(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Returning false for an inactive button lets other handlers receive the key.
        if (!this.isActive()) return false;
        if (event.isSelection()) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.onPress(event);
            return true;
        }
        return false;
    }

    @Override
    public void playDownSound(SoundManager soundManager) {
        // A true result from playButtonSound skips the vanilla click sound.
        if (!F34LabyCompat.playButtonSound()) {
            super.playDownSound(soundManager);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        this.defaultButtonNarrationText(output);
    }
}
