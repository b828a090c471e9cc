/*
 * Offers mouse-wheel input on ChattableCameraScreen to BattleLogView first, passing the screen
 * itself, the cursor position and only the vertical wheel delta.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogView;
import com.pixelmonmod.pixelmon.client.camera.ChattableCameraScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mouse-wheel scrolls the battle log when {@link BattleLogView#scroll} handles it; the scroll is
 * then consumed.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ChattableCameraScreen.class, remap = false)
public abstract class BattleLogScrollMixin {

    /**
     * The deltaX argument is ignored; only deltaY reaches the log view.
     */
    @Inject(method = "mouseScrolled", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$scrollBattleLog(double mouseX, double mouseY, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
        try {
            if (BattleLogView.scroll(this, mouseX, mouseY, deltaY)) {
                // Setting the return value on this cancellable callback ends the original
                // mouseScrolled, so the screen's own scroll handling does not run for this event.
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {
        }
    }
}
