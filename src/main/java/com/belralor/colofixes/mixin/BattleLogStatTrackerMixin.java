package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogHistory;
import com.belralor.colofixes.client.FieldState;
import com.belralor.colofixes.client.StatStages;
import com.pixelmonmod.pixelmon.battles.tasks.BattleMessagePacket;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleLogElement;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Reads battle log messages as they are acknowledged, feeding them to {@link StatStages},
 * {@link FieldState} and {@link BattleLogHistory} after marking them read.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = BattleLogElement.class, remap = false)
public abstract class BattleLogStatTrackerMixin {

    /**
     * The redirect replaces the markAsRead call inside acknowledge, so the message is only read
     * once acknowledge reaches it.
     */
    @Redirect(method = "acknowledge", at = @At(value = "INVOKE", target = "Lcom/pixelmonmod/pixelmon/battles/tasks/BattleMessagePacket;markAsRead()V"), require = 0, remap = false)
    private void colofixes$trackStatMessages(BattleMessagePacket msg) {
        // Must stay: the redirect removed the original call, and without it acknowledged messages
        // would never be marked read.
        msg.markAsRead();
        // Each consumer gets its own try, so one failing never stops the others or the history
        // entry.
        try {
            StatStages.onMessage(msg.getMessage());
        } catch (Throwable ignored) {
        }
        try {
            FieldState.onMessage(msg.getMessage());
        } catch (Throwable ignored) {
        }
        // Keep our own ordered history for the log view.
        try {
            BattleLogHistory.add(msg.getMessage());
        } catch (Throwable ignored) {
        }
    }
}
