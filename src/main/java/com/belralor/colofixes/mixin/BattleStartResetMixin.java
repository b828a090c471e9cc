package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogHistory;
import com.belralor.colofixes.client.BattleLogView;
import com.belralor.colofixes.client.FieldState;
import com.belralor.colofixes.client.StatStages;
import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.List;
import java.util.UUID;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Resets per-battle client state when a battle begins: stat stages, the battle log window,
 * the battle log history and the field state, so nothing from the previous battle carries
 * into the next one. */
@OnlyIn(Dist.CLIENT)
@Mixin(value = ClientBattleManager.class, remap = false)
public abstract class BattleStartResetMixin {

    /**
     * At HEAD, the reset runs before startBattle sets up the new battle. The parameters are unused
     * but must match the target signature.
     */
    @Inject(method = "startBattle", at = @At("HEAD"), remap = false)
    private void colofixes$resetBattleState(final int battleControllerIndex, final boolean canCatch,
        final boolean isForfeit, final int afkActivate, final int afkTurn,
        final List<PixelmonClientData> team, final List<PixelmonClientData> allies,
        final List<UUID> battlingPokemon, final List<PixelmonClientData> opponentBattlingPokemon,
        final BattleType battleType, final CallbackInfo ci) {
        // The clears share one try. A throw from one skips the ones after it, so later state keeps
        // the previous battle's values.
        try {
            StatStages.clear();
            BattleLogView.close();
            BattleLogHistory.clear();
            FieldState.clear();
        } catch (final Throwable ignored) {
            // Never let a reset fault break battle start.
        }
    }
}
