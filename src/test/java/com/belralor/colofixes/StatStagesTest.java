/*
 * Checks the stage and effect tracking behind the badges by reading its output, through
 * StatBadgesTest's badge helpers and the card tooltip's residual-damage text. Each test feeds
 * acknowledged lines into a battle, swaps Pokémon with switchInAnimation and renders frames. The
 * tests cover clamping to six stages, clearing on leaving the field, how a name picks a side, and
 * the toxic counter.
 */
package com.belralor.colofixes;

import static com.belralor.colofixes.StatBadgesTest.OPPONENT_ROW;
import static com.belralor.colofixes.StatBadgesTest.allyRow;
import static com.belralor.colofixes.StatBadgesTest.badges;
import static com.belralor.colofixes.StatBadgesTest.line;
import static com.belralor.colofixes.StatBadgesTest.mon;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.gui.GuiGraphics;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** StatStages follows the displayed Pokémon and reads acknowledged battle lines; seen through what it feeds. */
class StatStagesTest extends LoggedInGame {

    @BeforeEach
    void waitOutPanelMarks() throws Exception {
        // The mouse is parked over the menu band so that no tooltip covers the rows being read.
        StandInGame.moveMouse(150, 230);
        // Panel marks left by an earlier test's screen (battle log, dialogue) expire after 150 ms.
        Thread.sleep(160);
    }

    @Test
    void aSequenceOfLinesLeavesStagesWithinSixAndLeavingTheFieldDropsThem() {
        PixelmonClientData meowth = mon("Meowth");
        PixelmonClientData rattata = mon("Rattata");
        StandInGame.startBattle(List.of(mon("Pikachu")), List.of(meowth));
        // A stage s reads (2+s)/2 when raised and 2/(2−s) when lowered, so the clamped +5 gives
        // 7/2 = x3.5 and −5 gives 2/7 ≈ x0.29.
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased3", "Meowth"),
                line("pixelmon.effect.attackincreased3", "Meowth"),
                line("pixelmon.effect.attackincreased3", "Meowth"),
                line("pixelmon.effect.attackdecreased", "Meowth"),
                line("pixelmon.effect.speeddecreased2", "Meowth"),
                line("pixelmon.effect.speeddecreased2", "Meowth"),
                line("pixelmon.effect.speeddecreased2", "Meowth"),
                line("pixelmon.effect.speeddecreased2", "Meowth"),
                line("pixelmon.effect.speedincreased", "Meowth"));
        // +9 stops at +6, one down: +5; -8 stops at -6, one up: -5 (unclamped they would read x4 and x0.25)
        assertEquals(List.of("Atk x3.5", "Spe x0.29"), badges(StandInGame.frame(), OPPONENT_ROW));

        StandInGame.switchInAnimation(meowth, rattata);
        // Rattata has had no lines of its own, so the row is empty after the switch.
        assertEquals(List.of(), badges(StandInGame.frame(), OPPONENT_ROW));
        StandInGame.switchInAnimation(rattata, meowth);
        StandInGame.frame();
        StandInGame.acknowledge(line("pixelmon.effect.confusion", "Meowth"), line("pixelmon.effect.attackincreased", "Meowth"));
        // The earlier +5 left the field with Meowth, so one raise now reads x1.5, not a capped x4.
        assertEquals(List.of("Atk x1.5", "Conf"), badges(StandInGame.frame(), OPPONENT_ROW));

        StandInGame.switchInAnimation(meowth, rattata);
        StandInGame.frame();
        StandInGame.switchInAnimation(rattata, meowth);
        assertEquals(List.of(), badges(StandInGame.frame(), OPPONENT_ROW), "its volatile effects left with it");
    }

    @Test
    void aNameResolvesToOursOrTheirsAndANameSeveralOrNoneCarryChangesNothing() {
        // our third card sits at y 22 (row 59-76), the second at y 66; their second card at y 48 (row 79)
        float[] theirSecondRow = {300, 77, 427, 94};
        // Bolt is only ours, Meowth only theirs, Sparky is on both sides and Nobody on neither.
        StandInGame.startBattle(List.of(mon("Rex"), mon("Bolt"), mon("Sparky")), List.of(mon("Meowth"), mon("Sparky")));
        StandInGame.acknowledge(line("pixelmon.effect.speedincreased", "Bolt"),
                line("pixelmon.effect.attackincreased", "Meowth"),
                line("pixelmon.effect.defensedecreased2", "Sparky"),
                line("pixelmon.effect.spatkincreased", "Nobody"));
        GuiGraphics g = StandInGame.frame();
        // Bolt is our second card, so its Speed raise lands in allyRow(2).
        assertEquals(List.of("Spe x1.5"), badges(g, allyRow(2)));
        assertEquals(List.of("Atk x1.5"), badges(g, OPPONENT_ROW));
        // Sparky's two-stage Defence drop shows on neither Sparky card, because the name fits
        // both, and the Nobody line changes nothing.
        assertEquals(List.of(), badges(g, allyRow(3)));
        assertEquals(List.of(), badges(g, theirSecondRow));
    }

    @Test
    void eachPoisonHitWhileBadlyPoisonedCountsAToxicTickUntilItIsPoisonedAgainOrLeaves() {
        PixelmonClientData pikachu = mon("Pikachu");
        // The status field takes PoisonBadly's ordinal, and 160 max HP makes each sixteenth 10 HP.
        pikachu.status = StatusType.PoisonBadly.ordinal();
        pikachu.maxHealth = 160;
        pikachu.health.set(160);
        StandInGame.startBattle(List.of(pikachu), List.of(mon("Meowth")));
        StandInGame.moveMouse(30, 120); // over our card, left of where the battle log panel would be

        // the n-th toxic hit takes n/16: after two, the next takes 3/16 of 160
        StandInGame.acknowledge(line("pixelmon.status.hurtbypoison", "Pikachu"), line("pixelmon.status.hurtbypoison", "Pikachu"));
        // Two hits have been counted, so the next takes 3/16 × 160 = 30.
        assertEquals("  -30 HP", residual(StandInGame.frame()));

        // Being badly poisoned again restarts the count, and after one more hit the next takes
        // 2/16 × 160 = 20.
        StandInGame.acknowledge(line("pixelmon.effect.badlypoisoned", "Pikachu"), line("pixelmon.status.hurtbypoison", "Pikachu"));
        assertEquals("  -20 HP", residual(StandInGame.frame()));

        PixelmonClientData eevee = mon("Eevee");
        // Switching out and back drops the count, so the next hit takes 1/16 × 160 = 10.
        StandInGame.switchInAnimation(pikachu, eevee);
        StandInGame.frame();
        StandInGame.switchInAnimation(eevee, pikachu);
        assertEquals("  -10 HP", residual(StandInGame.frame()), "the count left the field with it");
    }

    private static String residual(GuiGraphics g) {
        // Takes the first text draw ending in " HP", the residual figure in our card's tooltip,
        // and fails if there is none.
        return g.drawn.stream().filter(d -> "text".equals(d.kind()) && d.text().endsWith(" HP")).map(GuiGraphics.Draw::text)
                .findFirst().orElseThrow(() -> new AssertionError("no residual line in the tooltip"));
    }
}
