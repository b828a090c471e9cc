// Stand-in for Pixelmon's PokemonUiFaintAnimationAction (stubs/): empties a fainted Pokémon's HUD health bar.
package com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui;

import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationPlayback;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

public record PokemonUiFaintAnimationAction(BattleAnimationSubject subject) {
    public ClientBattleAnimationPlayback play(ClientBattleAnimationContext context) {
        PixelmonClientData pokemon = context.pokemonData(subject);
        if (pokemon != null) pokemon.health.set(0);
        return new ClientBattleAnimationPlayback(20);
    }
}
