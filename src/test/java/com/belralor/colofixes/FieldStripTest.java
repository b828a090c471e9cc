/*
 * Tests the field strip on the battle screen end to end. Each test sets weather and terrain, feeds
 * translated battle-log lines through say and used, advances turns and plays HP animations. It
 * then reads one frame's draw list back as text. strip locates the strip by its border fill at y 2
 * and keeps the images and non-blank texts inside that box. It orders them into 11 px rows and
 * left to right, writing type icons as [type]. tip collects the texts drawn from the tooltip
 * background onward. The before- and after-each hooks clear weather, terrain and spectating so no
 * field state carries over between tests.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The field strip on the battle screen, fed by the battle manager, the battle log and the HP animations. */
class FieldStripTest extends LoggedInGame {

    /**
     * The fill colour that marks the strip's border; stripBox also requires y 2, so no other fill
     * of this colour is taken for it.
     */
    private static final int STRIP_BORDER = 0xFFBF2B36;
    /**
     * tipAt treats the first fill of this colour as the start of the tooltip.
     */
    private static final int TOOLTIP_BACKGROUND = 0xF0100010;

    private PixelmonClientData pikachu;
    private PixelmonClientData meowth;

    /**
     * New battlers for each test, so hazards and HP changes from one test never attach to the next
     * test's Pokémon.
     */
    @BeforeEach
    void battlers() {
        pikachu = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
        meowth = StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth");
        StandInGame.weather(null);
        StandInGame.terrain(null);
    }

    @AfterEach
    void clearField() {
        // Ends any spectating left by a test, so the next startBattle begins as a player battle.
        ClientProxy.battleManager.endSpectate();
        StandInGame.weather(null);
        StandInGame.terrain(null);
    }

    private void battle() {
        StandInGame.startBattle(List.of(pikachu), List.of(meowth));
        // Counts in the strip are measured from this turn.
        StandInGame.turn(1);
    }

    private static void say(String key, Object... args) {
        // Each line is fed in already acknowledged, the way a read battle-log message reaches the
        // strip.
        StandInGame.acknowledge(Component.translatable(key, args));
    }

    /** "<user> used <move>!", the line the hazard and screen lines fall back to. */
    private static void used(String user, String move) {
        // The move is itself a translatable component nested inside the used line.
        say("pixelmon.battletext.used", user, Component.translatable(move));
    }

    private static Draw stripBox(GuiGraphics g) {
        // Returns null when no strip is drawn, which strip turns into "".
        return g.drawn.stream().filter(d -> d.kind().equals("fill") && d.colour() == STRIP_BORDER && d.y() == 2)
                .findFirst().orElse(null);
    }

    /** The strip as drawn: its texts and [type] icons row by row (rows split by " | "), "" when no strip is drawn. */
    private static String strip(GuiGraphics g) {
        Draw box = stripBox(g);
        if (box == null) return "";
        List<Draw> glyphs = new ArrayList<>();
        for (Draw d : g.drawn) {
            // A draw counts only if it lies wholly inside the border box.
            boolean inside = d.x() >= box.x() && d.x2() <= box.x2() && d.y() >= box.y() && d.y2() <= box.y2();
            // && binds tighter than ||, so the blank check applies only to texts; every image
            // inside the box is kept.
            if (inside && (d.kind().equals("image") || d.kind().equals("text") && !d.text().isBlank())) glyphs.add(d);
        }
        // Sorted by row first and x second, so the output reads line by line whatever order the
        // draws were made in.
        glyphs.sort(Comparator.comparingInt((Draw d) -> row(box, d)).thenComparingDouble(Draw::x));
        StringBuilder out = new StringBuilder();
        int row = 0;
        for (Draw d : glyphs) {
            // There is no separator before the first glyph. After that, a change of row adds " | "
            // and anything else adds a space.
            if (out.length() > 0) out.append(row(box, d) != row ? " | " : " ");
            row = row(box, d);
            // Icon paths are cut down to the type name, for example ".../types/water.png" becomes
            // "[water]".
            out.append(d.kind().equals("image")
                    ? "[" + d.text().replaceAll(".*/types/|\\.png", "") + "]" : d.text().trim());
        }
        return out.toString();
    }

    private static int row(Draw box, Draw d) {
        // The +1 and the truncating cast decide the row. A glyph 9 px below the box top gives
        // 10/11 = 0, row 0; one 10 px below gives 11/11 = 1, row 1.
        return (int) ((d.y() + 1 - box.y()) / 11);
    }

    /** The lines of the tooltip drawn this frame, "" when none. */
    private static String tip(GuiGraphics g) {
        int at = tipAt(g);
        if (at < 0) return "";
        StringBuilder out = new StringBuilder();
        // Every text drawn from the tooltip background to the end of the frame becomes one tooltip
        // line.
        for (Draw d : g.drawn.subList(at, g.drawn.size())) {
            if (d.kind().equals("text")) out.append(out.length() > 0 ? "\n" : "").append(d.text());
        }
        return out.toString();
    }

    private static int tipAt(GuiGraphics g) {
        for (int i = 0; i < g.drawn.size(); i++) {
            if (g.drawn.get(i).kind().equals("fill") && g.drawn.get(i).colour() == TOOLTIP_BACKGROUND) return i;
        }
        return -1;
    }

    /** Hovers the first icon of a type in the strip and returns that frame. */
    private static GuiGraphics hover(String type) {
        // Takes the first icon of that type in draw order and throws if the frame has none.
        Draw icon = StandInGame.frame().drawn.stream()
                .filter(d -> d.kind().equals("image") && d.text().endsWith("/types/" + type + ".png"))
                .findFirst().orElseThrow();
        // Pointing at the icon's centre, then drawing a new frame, gives the frame in which the
        // hover tooltip appears.
        StandInGame.moveMouse((icon.x() + icon.x2()) / 2, (icon.y() + icon.y2()) / 2);
        return StandInGame.frame();
    }

    @Test
    void weatherAndTerrainCountDownAsTurnsPassThenGoIndefiniteAndHoverShowsTheTipBelowTheStrip() {
        battle();
        StandInGame.weather(StatusType.Rainy);
        StandInGame.terrain(StatusType.ElectricTerrain);
        StandInGame.frame();
        say("pixelmon.effect.raining");
        say("pixelmon.status.electricterrain");
        // Both effects start at 5-8 turns on turn 1.
        assertEquals("[water] 5-8 [electric] 5-8", strip(StandInGame.frame()));

        for (int i = 0; i < 3; i++) say("pixelmon.status.heavyrain");
        // Three turns pass between turns 1 and 4, so 5-8 becomes 2-5.
        StandInGame.turn(4);
        GuiGraphics hovered = hover("water");
        assertEquals("[water] 2-5 [electric] 2-5", strip(hovered));
        assertEquals("Rain\nTurns left: 2 to 5\nWater moves x1.5, Fire moves x0.5", tip(hovered));
        assertTrue(hovered.drawn.get(tipAt(hovered)).y() > stripBox(hovered).y2(), "the tip hangs below the strip");

        for (int i = 0; i < 2; i++) say("pixelmon.status.heavyrain");
        // Five turns have passed by turn 6. The low end is spent, so only the upper bound 8 - 5 =
        // 3 is shown.
        StandInGame.turn(6);
        assertEquals("[water] 3 [electric] 3", strip(StandInGame.frame()));

        for (int i = 0; i < 3; i++) say("pixelmon.status.heavyrain");
        // Nine turns have passed by turn 10, which is beyond the upper bound of 8, while both
        // effects are still set, so the strip expects an endless count.
        StandInGame.turn(10);
        assertEquals("[water] \u221E [electric] \u221E", strip(StandInGame.frame()));

        // Spectating, the earlier turns were not seen: counts carry a "?".
        StandInGame.spectate(List.of(pikachu), List.of(meowth));
        // Terrain is cleared here, so only the sandstorm's rock icon is expected.
        StandInGame.weather(StatusType.Sandstorm);
        StandInGame.terrain(null);
        StandInGame.frame();
        say("pixelmon.effect.sandstorm");
        assertEquals("[rock] 5-8 ?", strip(StandInGame.frame()));
    }

    @Test
    void aWeatherOnlyTheLogNarratesIsShownFromTheLogAndAirLockTurnsItOff() {
        battle();
        // The client holds rain, yet after the Drought line the strip shows only fire. The log's
        // account wins, and the tooltip says where it came from.
        StandInGame.weather(StatusType.Rainy);
        StandInGame.frame();
        say("pixelmon.abilities.drought", "Meowth");
        assertEquals("[fire] 5-8", strip(StandInGame.frame()));
        assertTrue(tip(hover("fire")).replace('\n', ' ').endsWith("Read from the battle log: the client was never sent this weather"));

        say("pixelmon.abilities.airlock", "Pikachu");
        // Air Lock keeps the weather on the strip but marks it off.
        assertEquals("[fire] 5-8 off", strip(StandInGame.frame()));
    }

    @Test
    void roomsCountDownAndEndByTheirLineOrTheirDuration() {
        battle();
        say("pixelmon.status.trickroom", "Pikachu");
        say("pixelmon.status.magicroom", "Meowth");
        assertEquals("TR 5 MR 5", strip(StandInGame.frame()));
        // Two turns pass between turns 1 and 3, so both rooms go from 5 to 3.
        StandInGame.turn(3);
        assertEquals("TR 3 MR 3", strip(StandInGame.frame()));
        // Magic Room ends by its own line while Trick Room stays.
        say("pixelmon.status.magicroomend");
        assertEquals("TR 3", strip(StandInGame.frame()));
        // Six turns have passed by turn 7, beyond Trick Room's 5, so it ends by duration and the
        // strip is empty.
        StandInGame.turn(7);
        assertEquals("", strip(StandInGame.frame()));
    }

    @Test
    void screensGoUpOnTheSideTheirLineNamesAndComeDown() {
        battle();
        say("pixelmon.effect.reflectraised", "Pikachu");
        say("pixelmon.effect.uplightscreen", "Meowth");
        // The side comes from the Pokémon the line names: Pikachu's side is "You" and Meowth's is
        // "Foe".
        assertEquals("You Ref 5-8 Foe LS 5-8", strip(StandInGame.frame()));
        say("pixelmon.status.reflectoff", "Pikachu");
        // Reflect came down by its line. Six turns have passed by turn 7, so Light Screen's 5-8
        // shows only 8 - 6 = 2.
        StandInGame.turn(7);
        assertEquals("Foe LS 2", strip(StandInGame.frame()));
        // Nine turns have passed by turn 10, which is beyond Light Screen's upper bound of 8, so
        // it is gone.
        StandInGame.turn(10);
        assertEquals("", strip(StandInGame.frame()));
    }

    @Test
    void spikesLayersAreReadFromTheDamageWhetherItComesBeforeOrAfterTheLine() {
        battle();
        // Pikachu's spikes damage arrives before its spikes line and Meowth's after, and both must
        // be matched to their line.
        say("playerparticipant.go", "Pikachu");
        StandInGame.healthAnimation(pikachu, 84);   // 16 of 100: a sixth, two layers
        say("pixelmon.status.hurtbyspikes", "Pikachu");
        say("battlecontroller.sendout", "Rival", "Meowth");
        say("pixelmon.status.hurtbyspikes", "Meowth");
        StandInGame.healthAnimation(meowth, 75);    // 25 of 100: a quarter, three layers
        assertEquals("You [ground] 2 Foe [ground] 3", strip(StandInGame.frame()));
    }

    @Test
    void aSpikesLineReadsNoLayersFromAnEarlierTurnsHit() {
        battle();
        used("Pikachu", "attack.spikes");
        say("pixelmon.effect.spikes", "Meowth");
        used("Pikachu", "attack.tackle");
        // This hit comes on the turn the spikes were laid and must not be read as spikes damage.
        StandInGame.healthAnimation(meowth, 75);    // turn 1: a quarter, as three layers would take
        StandInGame.turn(3);
        say("battlecontroller.sendout", "Rival", "Meowth");
        say("pixelmon.status.hurtbyspikes", "Meowth");
        // This later eighth alone decides the count. A single layer is drawn as the icon with no
        // number.
        StandInGame.healthAnimation(meowth, 63);    // 12 of 100: an eighth, one layer
        assertEquals("Foe [ground]", strip(StandInGame.frame()));
    }

    @Test
    void toxicSpikesAbsorbedOnSwitchInClearOnlyThatSide() {
        battle();
        used("Meowth", "attack.toxic_spikes");
        say("pixelmon.effect.toxicspikes", "Pikachu");
        used("Pikachu", "attack.toxic_spikes");
        say("pixelmon.effect.toxicspikes", "Meowth");
        assertEquals("You [poison] Foe [poison]", strip(StandInGame.frame()));
        say("playerparticipant.go", "Pikachu");
        // Pikachu came in last, so the absorbing line clears only the player's side.
        say("pixelmon.status.toxicspikesabsorbed");
        assertEquals("Foe [poison]", strip(StandInGame.frame()));
    }

    @Test
    void rapidSpinClearsItsUsersSideDefogClearsBothAndCourtChangeSwapsThem() {
        battle();
        used("Meowth", "attack.stealth_rock");
        say("pixelmon.effect.floatingstones", "Pikachu");
        used("Pikachu", "attack.stealth_rock");
        say("pixelmon.effect.floatingstones", "Meowth");
        used("Pikachu", "attack.rapid_spin");
        // Rapid Spin from Pikachu clears the player's side only; Defog from Meowth below clears
        // what is left.
        say("pixelmon.effect.clearspikes", "Pikachu");
        assertEquals("Foe [rock]", strip(StandInGame.frame()));
        used("Meowth", "attack.defog");
        say("pixelmon.effect.clearspikes", "Meowth");
        assertEquals("", strip(StandInGame.frame()));

        used("Meowth", "attack.stealth_rock");
        say("pixelmon.effect.floatingstones", "Pikachu");
        say("pixelmon.effect.reflectraised", "Meowth");
        used("Meowth", "attack.court_change");
        // Court Change swaps the sides' effects: the rocks under Pikachu and the Reflect on
        // Meowth's side change places.
        say("pixelmon.effect.courtchange", "Meowth");
        assertEquals("You Ref 5-8 Foe [rock]", strip(StandInGame.frame()));
    }

    @Test
    void aHazardLineNoSideCanBeFoundForMarksHazardsUncertain() {
        battle();
        // Zubat is on neither side, so no side can be found for the hazard and it is shown as
        // uncertain.
        say("pixelmon.effect.floatingstones", "Zubat");
        GuiGraphics frame = StandInGame.frame();
        assertEquals("Hzd ?", strip(frame));
        Draw mark = frame.drawn.stream().filter(d -> "?".equals(d.text())).findFirst().orElseThrow();
        StandInGame.moveMouse((mark.x() + mark.x2()) / 2, (mark.y() + mark.y2()) / 2);
        assertTrue(tip(StandInGame.frame()).startsWith("Hazards: not fully known"));
    }

    @Test
    void nothingIsDrawnWithAnEmptyFieldOrOutsideABattle() {
        battle();
        assertEquals("", strip(StandInGame.frame()));
        // Logging out and back in leaves no battle, so weather set afterwards must draw neither a
        // strip nor a tooltip.
        StandInGame.logOut();
        StandInGame.logIn();
        StandInGame.weather(StatusType.Rainy);
        GuiGraphics hud = StandInGame.frame();
        assertEquals("", strip(hud));
        assertEquals(-1, tipAt(hud));
    }
}
