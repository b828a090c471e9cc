package com.belralor.colofixes.mixin;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * {@code ClientBattleManager.setAFKTimer} starts a repeating {@code scheduleAtFixedRate} task and
 * discards the returned {@code ScheduledFuture}, so each further call leaves the earlier task
 * running.
 *
 * <p>This mixin keeps the {@code ScheduledFuture} of the last timer and cancels it before a new
 * one is scheduled, so at most one timer is live at a time.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(targets = "com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager", remap = false)
public abstract class ClientBattleManagerAfkTimerLeakMixin {

    /**
     * Per-instance handle to the last scheduled AFK task. It is null before the first schedule and
     * after a cancel.
     */
    @Unique private ScheduledFuture<?> colofixes$afkFuture = null;

    /**
     * HEAD runs before the redirected schedule call, so the old task is cancelled before the new
     * one exists.
     */
    @Inject(method = "setAFKTimer", at = @At("HEAD"), remap = false)
    private void colofixes$cancelPreviousAfkFuture(int ticks, CallbackInfo ci) {
        if (this.colofixes$afkFuture != null) {
            // cancel(false) lets a run already in progress finish, but stops every later run of
            // the repeating task.
            this.colofixes$afkFuture.cancel(false);
            this.colofixes$afkFuture = null;
        }
    }

    /**
     * Only this call inside setAFKTimer is replaced. The arguments pass through unchanged, so the
     * timing is identical and the future is kept.
     */
    @Redirect(
        method = "setAFKTimer",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/concurrent/ScheduledExecutorService;scheduleAtFixedRate(Ljava/lang/Runnable;JJLjava/util/concurrent/TimeUnit;)Ljava/util/concurrent/ScheduledFuture;"
        ),
        remap = false
    )
    private ScheduledFuture<?> colofixes$captureAfkFuture(
        ScheduledExecutorService executor,
        Runnable command,
        long initialDelay,
        long period,
        TimeUnit unit
    ) {
        this.colofixes$afkFuture = executor.scheduleAtFixedRate(command, initialDelay, period, unit);
        return this.colofixes$afkFuture;
    }
}
