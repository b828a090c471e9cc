/*
 * Adds a per-instance timer to the client-side SwitchOutTask process method through a head
 * injection, letting the original body run until two seconds have passed since its first call and
 * cancelling it afterwards.
 */
package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.battles.tasks.SwitchOutTask;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Short-circuits the SwitchOutTask once it has been processing for longer than
 * the timeout, forcing process to return false.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = SwitchOutTask.class, remap = false)
public abstract class SwitchOutTaskTimeoutMixin {
    @Unique
    private static final long TIMEOUT_MS = 2000L;

    /**
     * A value of -1 means the timer has not started; it is set once per task instance and never
     * reset.
     */
    @Unique
    private long colofixes$firstProcessMs = -1L;

    @Inject(method = "process(Lcom/pixelmonmod/pixelmon/client/gui/battles/ClientBattleManager;)Z", at = @At("HEAD"), cancellable = true, remap = false)
    private void colofixes$timeoutStuckNullPokemon(ClientBattleManager bm, CallbackInfoReturnable<Boolean> cir) {
        // The first call only records the start time and does not cancel, so the original process
        // body still runs.
        if (colofixes$firstProcessMs < 0L) {
            colofixes$firstProcessMs = System.currentTimeMillis();
            return;
        }

        // For example, a start at 1000 ms and a call at 3000 ms gives 2000 ≥ 2000, so this and
        // every later call skip the original body.
        if (System.currentTimeMillis() - colofixes$firstProcessMs >= TIMEOUT_MS) {
            cir.setReturnValue(false);
        }
    }
}
