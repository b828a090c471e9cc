// Stand-in for Pixelmon's PokemonUiSwitchInAnimationAction (stubs/): shows the incoming Pokémon (TARGET, from the
// pending data) in the HUD slot of the one leaving (USER); a revive has no USER and refills the TARGET's own slot.
package com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui;

import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationPlayback;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.UUID;

public record PokemonUiSwitchInAnimationAction() {
    public ClientBattleAnimationPlayback play(ClientBattleAnimationContext context) {
        PixelmonClientData incoming = context.pendingPokemonData(BattleAnimationSubject.TARGET);
        UUID leaving = context.pokemonId(BattleAnimationSubject.USER)
                .or(() -> context.pokemonId(BattleAnimationSubject.TARGET)).orElse(null);
        ClientBattleManager bm = context.manager();
        if (incoming != null && leaving != null) {
            for (PixelmonClientData[] side : new PixelmonClientData[][] {bm.displayedOurPokemon, bm.displayedAllyPokemon,
                    bm.displayedEnemyPokemon}) {
                for (int i = 0; i < side.length; i++) {
                    if (side[i] != null && leaving.equals(side[i].pokemonUUID)) side[i] = incoming;
                }
            }
        }
        return new ClientBattleAnimationPlayback(20);
    }
}
