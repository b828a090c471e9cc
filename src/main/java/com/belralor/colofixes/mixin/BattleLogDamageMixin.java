/*
 * Before each health-bar animation plays, works out how much HP the animated Pokémon lost or
 * gained and adds a red or green line for it to BattleLogHistory; losses are also reported to
 * FieldState. The subject's current and pending client data come from the animation context, and
 * changes under one HP are skipped. Because the hook runs at the head of play, the health it reads
 * is taken before the original animation body runs.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogHistory;
import com.belralor.colofixes.client.FieldState;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiHealthAnimationAction;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationPlayback;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.text.DecimalFormat;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@OnlyIn(Dist.CLIENT)
@Mixin(value = PokemonUiHealthAnimationAction.class, remap = false)
public abstract class BattleLogDamageMixin {

    /**
     * Changes below one HP are not logged; a delta of 0.4 is dropped, while 1.0 passes.
     */
    private static final double MIN_CHANGE = 1;

    /**
     * require = 0 lets the mod load even when this injection point is not found, in which case no
     * health lines are logged.
     */
    @Inject(method = "play", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$logHealthChange(ClientBattleAnimationContext context,
            CallbackInfoReturnable<ClientBattleAnimationPlayback> cir) {
        // Every throwable is caught so that a logging failure cannot stop the animation from
        // playing.
        try {
            PokemonUiHealthAnimationAction self = (PokemonUiHealthAnimationAction) (Object) this;

            PixelmonClientData pokemon = context.pokemonData(self.subject());
            PixelmonClientData pending = context.pendingPokemonData(self.subject());
            // Falls back to the pending record when the context has no current data for the
            // subject.
            if (pokemon == null) pokemon = pending;
            if (pokemon == null) return;

            // The pending record's max HP is used when one exists; a max of zero or less returns
            // early, which keeps the percent division below from dividing by zero.
            int maxHealth = pending != null ? pending.maxHealth : pokemon.maxHealth;
            if (maxHealth <= 0) return;

            double before = pokemon.health.get();
            double target = self.targetHealth();
            // Example: before 120 and target 85 give a delta of 35, which is a loss.
            double delta = before - target; // positive = lost HP

            if (Math.abs(delta) < MIN_CHANGE) return;

            boolean lostHealth = delta > 0;
            // The HP shown is rounded; a delta of 35.6 is logged as 36.
            long hp = Math.round(Math.abs(delta));

            if (lostHealth) {
                // Only losses go to FieldState, with the rounded HP and the max HP.
                FieldState.noteHealthChange(pokemon.pokemonUUID, hp, maxHealth);
            }

            double percent = Math.abs(delta) * 100.0 / maxHealth;
            // Example: 35 of 140 is 25.0 and formats as "25"; 50 of 120 is 41.67 and formats as
            // "41.7".
            String pctStr = new DecimalFormat(".#").format(percent).replace(".0", "");

            String sign = lostHealth ? "-" : "+";
            // Produces a line like "  Name -35 HP (25%)", where %% is a literal percent sign.
            String line = String.format(Locale.ROOT, "  %s %s%d HP (%s%%)", pokemon.getDisplayName().getString(), sign, hp, pctStr);
            BattleLogHistory.addAnnotation(
                    Component.literal(line).withStyle(lostHealth ? ChatFormatting.RED : ChatFormatting.GREEN),
                    pokemon.pokemonUUID, pokemon.getDisplayName().getString());
        } catch (Throwable ignored) {
        }
    }
}
