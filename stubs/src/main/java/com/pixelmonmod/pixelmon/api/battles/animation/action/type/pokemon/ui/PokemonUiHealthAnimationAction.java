// Stand-in for Pixelmon's PokemonUiHealthAnimationAction (stubs/): moves a HUD health bar to the new HP.
package com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui;

import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationPlayback;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

public record PokemonUiHealthAnimationAction(BattleAnimationSubject subject, float targetHealth) {
    public ClientBattleAnimationPlayback play(ClientBattleAnimationContext context) {
        PixelmonClientData pokemon = context.pokemonData(subject);
        if (pokemon != null) pokemon.health.set(Math.round(targetHealth));
        return new ClientBattleAnimationPlayback(20);
    }
}
