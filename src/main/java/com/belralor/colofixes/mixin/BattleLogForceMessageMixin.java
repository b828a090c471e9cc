/*
 * Copies each message handed to BattleLogElement.forceAddMessage into BattleLogHistory before the
 * original method runs.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogHistory;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleLogElement;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Records a forced battle message into our history.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleLogElement.class, remap = false)
public abstract class BattleLogForceMessageMixin {

    /**
     * The callback is not cancellable, so the original method still adds the message to the
     * element; require = 0 lets the mod load without this hook.
     */
    @Inject(method = "forceAddMessage", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$recordForcedMessage(Component message, CallbackInfo ci) {
        // A failure to record is swallowed so the forced message is still shown.
        try {
            BattleLogHistory.add(message);
        } catch (Throwable ignored) {
        }
    }
}
