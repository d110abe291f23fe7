// Stand-in for Mixin's weaving of KeyboardHandlerMixin into the game's KeyboardHandler: an anonymous subclass of the mixin, its shadowed field set by reflection, and the injected method run at HEAD of handleDebugKeys.
package zenvalin.client.mixin;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class WovenKeyboardHandler {
    private final KeyboardHandlerMixin mixin;
    private final Method injected;

    public WovenKeyboardHandler(Minecraft minecraft) throws ReflectiveOperationException {
        this.mixin = new KeyboardHandlerMixin() {
            @Override
            void debugFeedbackTranslated(String translationKey) {
                minecraft.keyboardHandler.debugFeedbackTranslated(translationKey);
            }
        };
        Field shadow = KeyboardHandlerMixin.class.getDeclaredField("minecraft");
        shadow.setAccessible(true);
        shadow.set(mixin, minecraft);
        this.injected = KeyboardHandlerMixin.class.getDeclaredMethod("onHandleDebugKeys", KeyEvent.class, CallbackInfoReturnable.class);
        this.injected.setAccessible(true);
    }

    /** The start of handleDebugKeys as woven: the injection runs first, and its callback info says whether it took the key. */
    public CallbackInfoReturnable<Boolean> handleDebugKeys(KeyEvent event) throws ReflectiveOperationException {
        CallbackInfoReturnable<Boolean> callback = new CallbackInfoReturnable<>("handleDebugKeys", true);
        try {
            injected.invoke(mixin, event, callback);
        } catch (InvocationTargetException e) {
            // Runtime exceptions come out unwrapped, as from a direct call in woven code; an Error
            // stays wrapped.
            if (e.getCause() instanceof RuntimeException cause) throw cause;
            throw e;
        }
        return callback;
    }
}
