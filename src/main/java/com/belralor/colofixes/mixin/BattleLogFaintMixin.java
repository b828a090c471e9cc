/*
 * Before a faint animation plays, writes a dark-red faint line for the subject Pokémon to
 * BattleLogHistory through addAnnotationAwaitingFaint. The subject's data comes from the animation
 * context, falling back to its pending record. If the remaining health is under one HP, or the
 * history already holds a pending entry for that UUID, the line only says the Pokémon fainted.
 * Otherwise the remaining HP is reported as a final loss with its percentage of max HP, followed
 * by the faint.
 */
package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.BattleLogHistory;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiFaintAnimationAction;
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
@Mixin(value = PokemonUiFaintAnimationAction.class, remap = false)
public abstract class BattleLogFaintMixin {

    /**
     * A remaining health of 0.6 falls below this and counts as already gone.
     */
    private static final double MIN_CHANGE = 1;

    @Inject(method = "play", at = @At("HEAD"), remap = false, require = 0)
    private void colofixes$logFaint(ClientBattleAnimationContext context,
            CallbackInfoReturnable<ClientBattleAnimationPlayback> cir) {
        try {
            PokemonUiFaintAnimationAction self = (PokemonUiFaintAnimationAction) (Object) this;

            PixelmonClientData pokemon = context.pokemonData(self.subject());
            if (pokemon == null) {
                pokemon = context.pendingPokemonData(self.subject());
            }
            if (pokemon == null) return;

            int max = pokemon.maxHealth;
            // Rejecting a max of zero or less keeps the percent division from dividing by zero.
            if (max <= 0) return;

            // If the HP is already gone or a damage line is still pending, only report the faint.
            double remaining = pokemon.health.get();
            String line;
            boolean damagePending = remaining < MIN_CHANGE || BattleLogHistory.hasPendingFor(pokemon.pokemonUUID);
            if (damagePending) {
                line = String.format(Locale.ROOT, "  %s fainted",
                        pokemon.getDisplayName().getString());
            } else {
                // Example: 30 HP left of 120 is 25.0, giving "  Name -30 HP (25%) — fainted".
                double percent = remaining * 100.0 / max;
                String pctStr = new DecimalFormat(".#").format(percent).replace(".0", "");
                line = String.format(Locale.ROOT, "  %s -%d HP (%s%%) — fainted",
                        pokemon.getDisplayName().getString(), Math.round(remaining), pctStr);
            }
            // This uses the awaiting-faint variant rather than plain addAnnotation, keyed by UUID
            // and display name.
            BattleLogHistory.addAnnotationAwaitingFaint(
                    Component.literal(line).withStyle(ChatFormatting.DARK_RED),
                    pokemon.pokemonUUID, pokemon.getDisplayName().getString());
        } catch (Throwable ignored) {
        }
    }
}
