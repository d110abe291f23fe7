/*
 * Replaces the game-mode switch debug key with F34SwitcherScreen. It acts only while a world is
 * loaded and no screen is open. It opens the screen if the config bypass is set, or if the player
 * may switch game modes and passes the game-mode command permission check. Otherwise it shows the
 * vanilla error feedback. Either way the vanilla handling is stopped and the key is reported as
 * handled.
 */
package zenvalin.client.mixin;

import zenvalin.client.F34Config;
import zenvalin.client.F34SwitcherScreen;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.server.commands.GameModeCommand;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyboardHandler.class)
public abstract class KeyboardHandlerMixin {
    @Shadow
    @Final
    private Minecraft minecraft;

    @Shadow
    abstract void debugFeedbackTranslated(final String translationKey);

    @Inject(method = "handleDebugKeys", at = @At("HEAD"), cancellable = true)
    private void onHandleDebugKeys(final KeyEvent event, final CallbackInfoReturnable<Boolean> cir) {
        if (this.minecraft.options.keyDebugSwitchGameMode.matches(event) && this.minecraft.level != null && this.minecraft.gui.screen() == null) {
            // bypass_permission short-circuits, so neither the game-mode nor the permission check
            // runs when it is set.
            boolean allowed = F34Config.instance.bypass_permission
                    || (this.minecraft.canSwitchGameMode() && GameModeCommand.PERMISSION_CHECK.check(this.minecraft.player.permissions()));
            if (allowed) {
                this.minecraft.gui.setScreen(new F34SwitcherScreen());
            } else {
                this.debugFeedbackTranslated("debug.gamemodes.error");
            }
            // Setting a return value cancels the rest of handleDebugKeys, so the vanilla switcher
            // never opens too; every other key falls through untouched.
            cir.setReturnValue(true);
        }
    }
}
