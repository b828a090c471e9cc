// Stand-in for Pixelmon's ClientBattleAnimationContext (stubs/): resolves an action's subjects to battle Pokémon;
// pending data is what the server sent for a Pokémon not yet shown.
package com.pixelmonmod.pixelmon.api.battles.animation.client;

import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public record ClientBattleAnimationContext(ClientBattleManager manager, Map<BattleAnimationSubject, UUID> ids,
        Map<BattleAnimationSubject, PixelmonClientData> pending) {
    public Optional<UUID> pokemonId(BattleAnimationSubject subject) {
        return Optional.ofNullable(ids.get(subject));
    }

    public PixelmonClientData pokemonData(BattleAnimationSubject subject) {
        return pokemonId(subject).map(manager::getPokemon).orElse(null);
    }

    public PixelmonClientData pendingPokemonData(BattleAnimationSubject subject) {
        return pending.get(subject);
    }
}
