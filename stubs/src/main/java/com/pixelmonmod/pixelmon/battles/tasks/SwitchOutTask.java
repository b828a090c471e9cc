// Stand-in for Pixelmon's SwitchOutTask (stubs/): polled each tick, slides the leaving Pokémon's HUD card out until it is
// gone; while the client cannot find that Pokémon it keeps waiting for it, so the battle queue never moves on.
package com.pixelmonmod.pixelmon.battles.tasks;

import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.UUID;

public class SwitchOutTask extends BattleTaskPacket {
    private final UUID pokemonUUID;

    public SwitchOutTask(UUID pokemonUUID) {
        this.pokemonUUID = pokemonUUID;
    }

    @Override
    public boolean process(ClientBattleManager bm) {
        PixelmonClientData leaving = bm.getPokemon(pokemonUUID);
        if (leaving == null) return true;
        leaving.xPos -= 10;
        return leaving.xPos > -120;
    }
}
