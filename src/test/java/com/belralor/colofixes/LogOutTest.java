/*
 * Plays a battle far enough to leave a +1 Attack stage for Pikachu, battle log entries and a Trick
 * Room counter, then logs out and checks that all three are gone. The test logs in and out itself,
 * with no LoggedInGame base, so the log-out it checks is its own.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.belralor.colofixes.client.BattleLogHistory;
import com.belralor.colofixes.client.FieldState;
import com.belralor.colofixes.client.StatStages;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** Leaving the server drops the battle's client state (the debug key policy's part is in NetworkTest). */
class LogOutTest {

    @Test
    void logOutClearsStatStagesBattleLogAndFieldState() throws Exception {
        StandInGame.boot();
        StandInGame.logIn();
        PixelmonClientData pikachu = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
        StandInGame.startBattle(List.of(pikachu), List.of(StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth")));
        StandInGame.frame();
        // The two acknowledged messages are an Attack rise and Trick Room for Pikachu; the stage,
        // log size and Trick Room turns are read only after the next frame.
        StandInGame.acknowledge(Component.translatable("pixelmon.effect.attackincreased", "Pikachu"),
                Component.translatable("pixelmon.status.trickroom", "Pikachu"));
        StandInGame.frame();
        assertEquals(1, StatStages.stage(pikachu.pokemonUUID, StatStages.Stat.ATTACK));
        assertTrue(BattleLogHistory.size() > 0);
        assertNotNull(FieldState.trickRoomTurns());

        StandInGame.logOut();
        // After log-out Pikachu is no longer tracked, and an untracked Pokémon reads as stage 0
        // rather than failing, which the next assertion depends on.
        assertFalse(StatStages.isTracked(pikachu.pokemonUUID));
        assertEquals(0, StatStages.stage(pikachu.pokemonUUID, StatStages.Stat.ATTACK));
        assertEquals(0, BattleLogHistory.size());
        assertNull(FieldState.trickRoomTurns());
    }
}
