package com.belralor.colofixes.mixin;

import com.belralor.colofixes.MyMod;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.battles.tasks.BattleTaskPacket;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

import java.util.Collection;
import java.util.Deque;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Opt-in, throttled snapshot of the client battle state checked in
 * {@code checkClearedMessages()}, to diagnose battles that get stuck and never move on.
 *
 * <p>A line is logged only while something is blocking (pending battle or parallel tasks, level
 * ups, new attacks, choosing a Pokémon, or more messages) and {@code afkOn} or {@code battleEnded}
 * is set, so the log goes quiet once the battle advances.
 *
 * <p>OFF by default. Enable with {@code -Dcolofixes.battleStuckDiag=true}, reproduce, grep for
 * {@code [BattleStuckDiag]}. While enabled it prints at most one line per second.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ClientBattleManager.class, remap = false)
public abstract class ClientBattleStuckDiagMixin {

    /**
     * Boolean.getBoolean is true only for "true", ignoring case. Unset or any other value leaves
     * it off. It is read once, so later property changes have no effect.
     */
    @Unique private static final boolean COLOFIXES$ENABLED = Boolean.getBoolean("colofixes.battleStuckDiag");

    @Shadow public boolean battleEnded;
    @Shadow public boolean choosingPokemon;
    @Shadow public boolean afkOn;
    @Shadow public boolean afkResetDone;
    @Shadow public boolean waitingText;
    @Shadow public int afkTime;
    /**
     * Shadow names and types must match the target's fields exactly, or the mixin fails to apply.
     */
    @Shadow private Deque<BattleTaskPacket> battleTasks;
    @Shadow private List<BattleTaskPacket> parallelTasks;

    @Shadow public abstract boolean hasMoreMessages();
    @Shadow public abstract boolean hasLevelUps();
    @Shadow public abstract boolean hasNewAttacks();
    @Shadow public abstract BattleMode getMode();

    /**
     * Starting at 0 makes the first qualifying check log at once.
     */
    @Unique private long colofixes$lastStuckLogMs = 0L;

    /** Logged at {@code TAIL} and only while a blocker is present, throttled to once a second.
     * The flag is a system property read once at class initialisation, so the disabled cost is a
     * cheap field test. */
    @Inject(method = "checkClearedMessages", at = @At("TAIL"), remap = false)
    private void colofixes$logStuckGate(final CallbackInfo ci) {
        // This test sits outside the try, so a disabled diagnostic costs only this field read.
        if (!COLOFIXES$ENABLED) return;
        try {
            // Any blocker, AND at least one of battleEnded/afkOn, so an idle client stays silent.
            boolean anyBlocker = !this.battleTasks.isEmpty() || !this.parallelTasks.isEmpty()
                || this.hasLevelUps() || this.hasNewAttacks()
                || this.choosingPokemon || this.hasMoreMessages();
            // Both conditions must hold: some blocker, and either afkOn or battleEnded.
            if (!anyBlocker || !(this.afkOn || this.battleEnded)) return;
            long now = System.currentTimeMillis();
            // Wall-clock based. If the clock steps back, logging pauses until it passes the last
            // stamp plus one second.
            if (now - this.colofixes$lastStuckLogMs < 1000L) return;
            this.colofixes$lastStuckLogMs = now;

            // Each task's class name shows which queue still holds something.
            MyMod.LOGGER.warn("[BattleStuckDiag] mode={} battleEnded={} afkOn={} afkResetDone={} afkTime={} waitingText={} | battleTasks={}{} parallelTasks={}{} levelUps={} newAttacks={} choosingPokemon={} moreMessages={}",
                getMode(), battleEnded, afkOn, afkResetDone, afkTime, waitingText,
                battleTasks.size(), colofixes$names(battleTasks),
                parallelTasks.size(), colofixes$names(parallelTasks),
                hasLevelUps(), hasNewAttacks(),
                choosingPokemon, hasMoreMessages());
        } catch (final Throwable ignored) {
            // Diagnostic must never break the battle client.
        }
    }

    /** Class names of the pending battle tasks — purely diagnostic (run only while enabled). */
    @Unique
    private static String colofixes$names(final Collection<BattleTaskPacket> tasks) {
        // A null collection prints the same as an empty one: "[]".
        if (tasks == null || tasks.isEmpty()) return "[]";
        StringBuilder sb = new StringBuilder("[");
        boolean first = true;
        for (final BattleTaskPacket t : tasks) {
            if (!first) sb.append(',');
            // Null entries print as "null". Anonymous task classes have an empty simple name and
            // show as an empty slot.
            sb.append(t == null ? "null" : t.getClass().getSimpleName());
            first = false;
        }
        return sb.append(']').toString();
    }
}
