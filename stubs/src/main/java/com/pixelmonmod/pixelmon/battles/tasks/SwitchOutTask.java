// Stand-in for Pixelmon's SwitchOutTask (stubs/): waits until the Pokémon being switched out is known to the client.
package com.pixelmonmod.pixelmon.battles.tasks;

import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

import java.util.UUID;

public class SwitchOutTask extends BattleTaskPacket {
    private final UUID pokemonUUID;

    public SwitchOutTask(UUID pokemonUUID) {
        this.pokemonUUID = pokemonUUID;
    }

    @Override
    public boolean process(ClientBattleManager bm) {
        return bm.getPokemon(pokemonUUID) == null;
    }
}
