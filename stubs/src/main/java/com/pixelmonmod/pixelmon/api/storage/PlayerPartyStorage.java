// Stand-in for Pixelmon's PlayerPartyStorage (stubs/): the player's six party slots.
package com.pixelmonmod.pixelmon.api.storage;

import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;

import java.util.Arrays;
import java.util.UUID;

public class PlayerPartyStorage {
    private final Pokemon[] party = new Pokemon[6];

    public PlayerPartyStorage(Pokemon... party) {
        System.arraycopy(party, 0, this.party, 0, Math.min(6, party.length));
    }

    public Pokemon[] getAll() {
        return party.clone();
    }

    public Pokemon get(UUID uuid) {
        return Arrays.stream(party).filter(p -> p != null && p.getUUID().equals(uuid)).findFirst().orElse(null);
    }
}
