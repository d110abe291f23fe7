package zenvalin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Minimal button base. Subclasses supply the rendered contents and the press
 * handler; {@link #playDownSound} honours {@link F34LabyCompat#playButtonSound()}.
 */
public abstract class F34LabyButton extends Button {

    /**
     * The no-op press handler is unused because subclasses override onPress directly.
     */
    protected F34LabyButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message, b -> {
        }, Button.DEFAULT_NARRATION);
    }

    /** Render the button contents. */
    protected abstract void extractContents(GuiGraphicsExtractor context, int mouseX, int mouseY, float tickDelta);

    /** Handle a press (mouse or the selection keys). */
    @Override
    public abstract void onPress(InputWithModifiers input);

    /**
     * Inactive buttons ignore keys. Only selection keys press the button, and they play the down
     * sound first, as a mouse click would.
     */
    @Override
    public boolean keyPressed(KeyEvent input) {
        if (!this.isActive()) {
            return false;
        }
        if (input.isSelection()) {
            this.playDownSound(Minecraft.getInstance().getSoundManager());
            this.onPress(input);
            return true;
        }
        return false;
    }

    /**
     * The default down sound plays only when F34LabyCompat.playButtonSound() returns false.
     */
    @Override
    public void playDownSound(SoundManager soundManager) {
        if (!F34LabyCompat.playButtonSound()) {
            super.playDownSound(soundManager);
        }
    }
}
