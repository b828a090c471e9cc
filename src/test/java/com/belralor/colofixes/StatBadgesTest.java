/*
 * Checks the stat-stage and effect badges drawn beneath battle HUD cards. Each test starts or
 * spectates a battle through StandInGame, feeds it translated lines with acknowledge and renders a
 * frame. It then reads back the text and fill draws inside a row's box through within, badges,
 * text and centre. OPPONENT_ROW, allyRow, mon, line and badges are also used by StatStagesTest.
 * The mouse position and catchCombo persist across tests, so one is set before each test and the
 * other reset after.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** Stat stages from acknowledged battle lines drawn as badge rows on the battle HUD cards. */
class StatBadgesTest extends LoggedInGame {

    // Opponent card (single battle): (263,4)-(423,44); its row starts at (307,35). Our n-th card: (4, 154-44n).
    static final float[] OPPONENT_ROW = {300, 33, 427, 50};

    @BeforeEach
    void waitOutPanelMarks() throws Exception {
        StandInGame.moveMouse(150, 230); // over the menu band: no tooltip over the rows
        // Panel marks left by an earlier test's screen (battle log, dialogue) expire after 150 ms.
        Thread.sleep(160);
    }

    @AfterEach
    void resetHud() {
        // The catch test sets catchCombo to 1, which leaves the opponent a single badge row;
        // resetting it keeps that from reaching the next test.
        ClientProxy.battleManager.catchCombo = 0;
    }

    /**
     * Every battler is a Meowth and only the name differs; battle lines find their Pokémon by that
     * name.
     */
    static PixelmonClientData mon(String name) {
        return StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), name);
    }

    static Component line(String key, Object... args) {
        return Component.translatable(key, args);
    }

    /**
     * Returns the box around our slot-th card's badge row. The card's top is 154 − 44·slot, and
     * the row spans 37 to 54 below it, from x 10 to 130, so slot 1 gives 10, 147, 130, 164.
     */
    static float[] allyRow(int slot) {
        float y = 154 - 44 * slot;
        return new float[] {10, y + 37, 130, y + 54};
    }

    /** The badge texts drawn inside a screen box, in draw order; a label run ("Atk ") is joined to its value. */
    static List<String> badges(GuiGraphics g, float[] box) {
        List<String> out = new ArrayList<>();
        String label = "";
        for (GuiGraphics.Draw d : within(g, box)) {
            if (!d.kind().equals("text")) continue;
            // A text ending in a space is a label, held until the next text: "Atk " then "x1.5"
            // gives "Atk x1.5". An unlabelled badge such as "Conf" or "?" is added as it is.
            if (d.text().endsWith(" ")) label = d.text();
            else {
                out.add(label + d.text());
                label = "";
            }
        }
        return out;
    }

    static List<GuiGraphics.Draw> within(GuiGraphics g, float[] box) {
        // A draw counts only if all four of its edges lie inside the box, so anything crossing the
        // border is left out.
        return g.drawn.stream().filter(d -> d.x() >= box[0] && d.y() >= box[1] && d.x2() <= box[2] && d.y2() <= box[3]).toList();
    }

    static GuiGraphics.Draw text(GuiGraphics g, float[] box, String text) {
        // When no draw in the box has exactly this text, the test fails and lists the box's
        // contents.
        return within(g, box).stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow(() -> new AssertionError(
                "no '" + text + "' in " + within(g, box)));
    }

    @Test
    void raisedAndLoweredStatsShowStrongestFirstInAccentColoursWithAccuracyAndEvasionOnTheBasisOfThree() {
        StandInGame.startBattle(List.of(mon("Pikachu")), List.of(mon("Meowth")));
        // Worked multipliers: Atk +1 is 3/2 = x1.5, Spe −1 is 2/3 ≈ x0.67 and Def −2 is 2/4 =
        // x0.5. Accuracy and evasion use a basis of three, so +1 is 4/3 ≈ x1.33 and −1 is 3/4 =
        // x0.75.
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Meowth"),
                line("pixelmon.effect.speeddecreased", "Meowth"),
                line("pixelmon.effect.accuracyincreased", "Meowth"),
                line("pixelmon.effect.evasiondecreased", "Meowth"),
                line("pixelmon.effect.defensedecreased2", "Meowth"));
        GuiGraphics g = StandInGame.frame();

        // Def, two stages down, comes first, and the one-stage badges follow in Atk, Spe, Acc, Eva
        // order.
        assertEquals(List.of("Def x0.5", "Atk x1.5", "Spe x0.67", "Acc x1.33", "Eva x0.75"), badges(g, OPPONENT_ROW));
        // The label, the raised value and the lowered value each have their own colour.
        assertEquals(0xFFC8C8C8, text(g, OPPONENT_ROW, "Atk ").colour());
        assertEquals(0xFF55FF55, text(g, OPPONENT_ROW, "x1.5").colour());
        assertEquals(0xFFFF5555, text(g, OPPONENT_ROW, "x0.5").colour());
        // each capsule is bordered in its accent
        assertTrue(within(g, OPPONENT_ROW).stream().anyMatch(d -> d.kind().equals("fill") && d.colour() == 0xFFFF5555));
    }

    @Test
    void aPokemonFirstSeenWhileSpectatingShowsAQuestionMarkUntilOneComesIn() {
        PixelmonClientData meowth = mon("Meowth");
        StandInGame.spectate(List.of(mon("Pikachu")), List.of(meowth));
        // Seen only while spectating, Meowth's raised Attack cannot be shown as a value, so the
        // row holds "?" followed by its Conf badge.
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Meowth"), line("pixelmon.effect.confusion", "Meowth"));
        GuiGraphics g = StandInGame.frame();
        assertEquals(List.of("?", "Conf"), badges(g, OPPONENT_ROW));
        assertEquals(0xFFAAAAAA, text(g, OPPONENT_ROW, "?").colour());

        // Once Rattata has switched in, its later stage change is shown in full, with no "?".
        StandInGame.switchInAnimation(meowth, mon("Rattata"));
        StandInGame.frame();
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Rattata"));
        assertEquals(List.of("Atk x1.5"), badges(StandInGame.frame(), OPPONENT_ROW));
    }

    @Test
    void curseConfusionAndYawnShowAsBadgesAndGoWhenTheyEnd() {
        StandInGame.startBattle(List.of(mon("Pikachu")), List.of(mon("Meowth")));
        StandInGame.acknowledge(line("attack.curse.curse", "Pikachu", "Meowth"),
                line("pixelmon.effect.confusion", "Meowth"),
                line("pixelmon.status.drowsy", "Meowth"));
        GuiGraphics g = StandInGame.frame();
        assertEquals(List.of("Curse", "Conf", "Yawn"), badges(g, OPPONENT_ROW));
        assertEquals(0xFFD070D0, text(g, OPPONENT_ROW, "Curse").colour());
        assertEquals(0xFFE8C040, text(g, OPPONENT_ROW, "Conf").colour());
        assertEquals(0xFF8890E0, text(g, OPPONENT_ROW, "Yawn").colour());

        // The confusion-snap line ends confusion, so after the next turn only Curse and Yawn
        // remain.
        StandInGame.acknowledge(line("pixelmon.status.confusionsnap", "Meowth"));
        StandInGame.turn(1);
        assertEquals(List.of("Curse", "Yawn"), badges(StandInGame.frame(), OPPONENT_ROW));
        // Yawn puts it to sleep at the end of the next turn, or fails without a line
        StandInGame.turn(2);
        assertEquals(List.of("Curse"), badges(StandInGame.frame(), OPPONENT_ROW));
    }

    @Test
    void manyBadgesAreScaledDownThenCutWithAnEllipsisAtTheSmallestScale() {
        StandInGame.startBattle(List.of(mon("Pikachu")), List.of(mon("Meowth")));
        // Two +3 Attack lines reach +6, (2+6)/2 = x4, and two −3 Defence lines reach −6, 2/8 =
        // x0.25.
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased3", "Meowth"),
                line("pixelmon.effect.attackincreased3", "Meowth"),
                line("pixelmon.effect.defensedecreased3", "Meowth"),
                line("pixelmon.effect.defensedecreased3", "Meowth"),
                line("pixelmon.effect.spatkincreased", "Meowth"),
                line("pixelmon.effect.spdefincreased", "Meowth"),
                line("pixelmon.effect.speeddecreased", "Meowth"),
                line("pixelmon.effect.accuracyincreased", "Meowth"),
                line("pixelmon.effect.evasiondecreased", "Meowth"));
        GuiGraphics g = StandInGame.frame();
        // seven badges do not fit two rows at full size: all drawn, smaller (full-size text is 4.5 high)
        List<String> all = List.of("Atk x4", "Def x0.25", "SpA x1.5", "SpD x1.5", "Spe x0.67", "Acc x1.33", "Eva x0.75");
        assertEquals(all, badges(g, OPPONENT_ROW));
        float h = text(g, OPPONENT_ROW, "x4").y2() - text(g, OPPONENT_ROW, "x4").y();
        // The height must be below 4.4 yet above the smallest scale's 4.5 × 0.55 ≈ 2.48 plus a
        // margin, so the badges are shrunk but not to the minimum.
        assertTrue(h < 4.4f && h > 4.5f * 0.55f + 0.1f, "scale " + h / 4.5f);

        // a catch in progress leaves the opponent one row: ten badges do not fit it at the smallest scale
        ClientProxy.battleManager.catchCombo = 1;
        // Curse, confusion and drowsiness add three more badges, ten in all.
        StandInGame.acknowledge(line("attack.curse.curse", "Pikachu", "Meowth"),
                line("pixelmon.effect.confusion", "Meowth"), line("pixelmon.status.drowsy", "Meowth"));
        g = StandInGame.frame();
        List<String> cut = badges(g, OPPONENT_ROW);
        // The last text is the ellipsis, the ones before it are the leading badges in their usual
        // order, and at least one badge was dropped.
        assertEquals("\u2026", cut.get(cut.size() - 1), cut.toString());
        assertEquals(all.subList(0, cut.size() - 1), cut.subList(0, cut.size() - 1));
        assertTrue(cut.size() - 1 < all.size());
        GuiGraphics.Draw atk = text(g, OPPONENT_ROW, "x4");
        // At the smallest scale the text is 4.5 × 0.55 ≈ 2.48 high.
        assertEquals(4.5f * 0.55f, atk.y2() - atk.y(), 0.01f);
        // The opponent row starts at x 307 and is 103 wide, so its right edge is x 410.
        assertTrue(text(g, OPPONENT_ROW, "\u2026").x2() <= 307 + 103, "the ellipsis stays inside the row");
    }

    @Test
    void ourRowsAreDrawnOverTheMenuBandButNotUnderADialogue() {
        // With two Pokémon on our side there are two ally cards, slots 1 and 2, and each is
        // checked for its own row.
        StandInGame.startBattle(List.of(mon("Pikachu"), mon("Eevee")), List.of(mon("Meowth")));
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Pikachu"),
                line("pixelmon.effect.attackincreased", "Eevee"),
                line("pixelmon.effect.attackincreased", "Meowth"));
        // our first card sits just above the menu band, which its row may reach into
        GuiGraphics g = StandInGame.frame();
        assertEquals(List.of("Atk x1.5"), badges(g, allyRow(1)));
        assertEquals(List.of("Atk x1.5"), badges(g, allyRow(2)));

        // Run opens the forfeit dialogue, whose card covers our second card's row but not the opponent's
        StandInGame.click(320, 222);
        g = StandInGame.frame();
        // A drawn "Yes" confirms the forfeit dialogue is open before its effect on the rows is
        // checked.
        assertTrue(g.drawn.stream().anyMatch(d -> "Yes".equals(d.text())));
        // The dialogue covers our second card's row, so nothing is drawn there, while the
        // opponent's row is unaffected.
        assertEquals(List.of(), badges(g, allyRow(2)));
        assertEquals(List.of("Atk x1.5"), badges(g, OPPONENT_ROW));
    }

    @Test
    void aRowIsDrawnOnlyWhereItsCardIsPlacedByShiftAndScaleAlone() {
        StandInGame.startBattle(List.of(mon("Pikachu")), List.of(mon("Meowth")));
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Meowth"));

        // Scaling the frame by 0.5 halves the opponent row's box, from 300, 33, 427, 50 to about
        // 150, 16.5, 213.5, 25, and halves the text height to 2.25.
        GuiGraphics g = StandInGame.frame(m -> m.scale(0.5f));
        GuiGraphics.Draw value = text(g, new float[] {150, 16, 214, 25}, "x1.5");
        assertEquals(4.5f * 0.5f, value.y2() - value.y(), 0.01f);

        // A rotation, a shear term and a mirroring scale each still draw the card but no badge
        // row, because the row is drawn only under a shift and a positive scale.
        g = StandInGame.frame(m -> m.rotateZ(0.2f));
        assertTrue(g.drawn.stream().anyMatch(d -> "Meowth".equals(d.text())), "the card is drawn");
        assertTrue(g.drawn.stream().noneMatch(d -> "x1.5".equals(d.text())));
        g = StandInGame.frame(m -> m.m10(0.3f));
        assertTrue(g.drawn.stream().noneMatch(d -> "x1.5".equals(d.text())));
        g = StandInGame.frame(m -> m.scale(-1f, 1f, 1f));
        assertTrue(g.drawn.stream().noneMatch(d -> "x1.5".equals(d.text())));
    }

    @Test
    void theRaidRowIsCentredOnItsCard() {
        PixelmonClientData boss = mon("Meowth");
        List<PixelmonClientData> ours = List.of(mon("Pikachu"));
        List<UUID> out = ours.stream().map(p -> p.pokemonUUID).toList();
        // Starting with BattleType.RAID places the boss on the wide raid card instead of the usual
        // opponent card.
        ClientProxy.battleManager.startBattle(0, true, true, 0, 0, ours, List.of(), out, List.of(boss), BattleType.RAID);
        StandInGame.acknowledge(line("pixelmon.effect.attackincreased", "Meowth"));
        // raid card: (183,4)-(423,44); its row is centred 128 in, on x = 311
        float[] raidRow = {183, 4, 423, 14};
        GuiGraphics g = StandInGame.frame();
        assertEquals(311, centre(g, raidRow), 1f);

        StandInGame.acknowledge(line("pixelmon.effect.defensedecreased2", "Meowth"), line("pixelmon.effect.confusion", "Meowth"));
        g = StandInGame.frame();
        assertEquals(List.of("Def x0.5", "Atk x1.5", "Conf"), badges(g, raidRow));
        // Adding a two-stage drop and confusion makes three badges, and the row stays centred on
        // 311.
        assertEquals(311, centre(g, raidRow), 1f);
    }

    /** The middle of the badge capsules drawn in a box. */
    private static float centre(GuiGraphics g, float[] box) {
        // Takes the leftmost x and rightmost x2 among the capsule fills in the box and returns
        // their midpoint, so capsules spanning 290 to 332 give 311. With no fills, orElseThrow
        // fails.
        List<GuiGraphics.Draw> fills = within(g, box).stream().filter(d -> d.kind().equals("fill")).toList();
        float left = (float) fills.stream().mapToDouble(GuiGraphics.Draw::x).min().orElseThrow();
        float right = (float) fills.stream().mapToDouble(GuiGraphics.Draw::x2).max().orElseThrow();
        return (left + right) / 2;
    }
}
