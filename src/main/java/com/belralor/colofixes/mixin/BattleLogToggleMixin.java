/*
 * Gives BattleLogView first refusal on every BattleScreen click, and ends the screen's own click
 * handling when the view reports that it used the click.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogView;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes battle screen clicks to {@link BattleLogView#click} first; a click it handles is consumed.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleScreen.class, remap = false)
public abstract class BattleLogToggleMixin {

    @Inject(method = "mouseClicked(DDI)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$battleLogClick(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        try {
            // The mouse button is not passed on, so left, right and middle clicks are all treated
            // the same here.
            if (BattleLogView.click(this, mouseX, mouseY)) {
                // Returning true through the cancellable callback skips the original mouseClicked
                // body.
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {
        }
    }
}
