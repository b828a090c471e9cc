/*
 * Runs a battle between one Pikachu and one Meowth and checks the battle log panel by reading back
 * what each frame drew. Lines arrive through acknowledge or the log's forceAddMessage, and HP
 * changes arrive through healthAnimation and faintAnimation. Each row is checked for its text, its
 * colour (move category, dim or normal) and its side gutter. HP lines are held until a nearby line
 * names their battler, until a later move, faint or switch, or until they go stale, and the tests
 * pin each of these release paths. The remaining tests cover the button, the nine-row window,
 * scrolling, the history cap, a new battle and other screens.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static standin.game.StandInGame.acknowledge;
import static standin.game.StandInGame.faintAnimation;
import static standin.game.StandInGame.frame;
import static standin.game.StandInGame.healthAnimation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.inventory.InventoryPixelmonExtendedScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The battle log, fed by acknowledged/forced battle lines and HUD animations, shown by its button on the battle screen. */
class BattleLogTest extends LoggedInGame {
    /**
     * ARGB colours the log draws: a gutter colour for each side, with 0 standing for no gutter
     * found. The next groups are text colours for move categories, plain and dim lines, HP loss
     * and faints, then the button's fill, its hover fill and the scrollbar track.
     */
    private static final int OURS = 0xFF4E8FD0, THEIRS = 0xFFBF2B36, NEUTRAL = 0;
    private static final int PHYSICAL = 0xFFE08040, SPECIAL = 0xFFB07FE0, STATUS = 0xFF8FB59B;
    private static final int TEXT = 0xFFDCDCDC, DIM = 0xFF9A9494, LOST_HP = 0xFFFF5555, FAINTED = 0xFFAA0000;
    private static final int BUTTON = 0xD8232020, BUTTON_HOVER = 0xD8BF2B36, TRACK = 0xFF4A2326;

    private PixelmonClientData pikachu;
    private PixelmonClientData meowth;

    /**
     * One panel row: its text, its colour, and the colour of the two-pixel gutter bar beside it,
     * or NEUTRAL.
     */
    record Row(String text, int colour, int gutter) {
    }

    /** What the open log panel shows this frame: the legend's opponent label and the rows under it. */
    record Panel(String opponent, List<Row> rows) {
        List<String> texts() {
            return rows.stream().map(Row::text).toList();
        }
    }

    @BeforeEach
    void startBattle() {
        pikachu = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
        meowth = StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth");
        StandInGame.startBattle(List.of(pikachu), List.of(meowth));
    }

    private static Component tr(String key, Object... args) {
        return Component.translatable(key, args);
    }

    private static Component used(String who, String move) {
        return tr("pixelmon.battletext.used", who, Component.literal(move));
    }

    private static Draw button(GuiGraphics g) {
        // Finds the log button as an 11-wide fill in the button or hover colour; null when this
        // frame drew none, which is how a hidden button shows.
        return g.drawn.stream().filter(d -> d.kind().equals("fill") && (d.colour() == BUTTON || d.colour() == BUTTON_HOVER)
                && d.x2() - d.x() == 11).findFirst().orElse(null);
    }

    /** The player clicks the log's button, found where this frame drew it. */
    private static void clickLogButton() {
        Draw b = button(frame());
        StandInGame.click((b.x() + b.x2()) / 2, (b.y() + b.y2()) / 2);
    }

    private static Panel panel() {
        return panel(frame());
    }

    /** Reads the panel off the recorded draws: the legend's "You", its opponent label, then one text run per row. */
    private static Panel panel(GuiGraphics g) {
        List<Draw> drawn = g.drawn;
        // Anchors on the legend's "You" drawn in OURS; without it the panel counts as closed and
        // null is returned.
        int you = IntStream.range(0, drawn.size())
                .filter(i -> "You".equals(drawn.get(i).text()) && drawn.get(i).colour() == OURS).findFirst().orElse(-1);
        if (you < 0) return null;
        // Of the text drawn after "You", the first is the opponent label and the rest are rows in
        // draw order.
        List<Draw> texts = drawn.subList(you + 1, drawn.size()).stream().filter(d -> d.kind().equals("text")).toList();
        List<Row> rows = new ArrayList<>();
        for (Draw t : texts.subList(1, texts.size())) {
            // A row's gutter is a fill two wide whose top sits one pixel above the row's text;
            // with none found the row gets NEUTRAL.
            int gutter = drawn.stream().filter(d -> d.kind().equals("fill") && d.x2() - d.x() == 2 && d.y() == t.y() - 1)
                    .mapToInt(Draw::colour).findFirst().orElse(NEUTRAL);
            rows.add(new Row(t.text(), t.colour(), gutter));
        }
        return new Panel(texts.get(0).text(), rows);
    }

    @Test
    void linesFromBothSidesKeepSideMoveCategoryAndOpponentName() {
        // The sendout line supplies the trainer name for the legend; Splash is unknown to the
        // registry, so its line gets no category colour and stays dim.
        acknowledge(tr("battlecontroller.sendout", "Youngster Joey", "Meowth"),
                tr("pixelmon.battletext.used", "Meowth", tr("attack.quick_attack")),
                tr("pixelmon.battletext.criticalhit"),
                used("Pikachu", "Thunderbolt"),
                used("Pikachu", "Splash")); // not a move the registry knows
        // A forced line lands in the log too, with Growl coloured as a status move.
        ClientProxy.battleManager.battleLog.forceAddMessage(used("Meowth", "Growl"));
        clickLogButton();

        Panel panel = panel();
        assertEquals("Youngster Joey", panel.opponent());
        assertEquals(List.of(
                new Row("Youngster Joey sent out Meowth!", DIM, THEIRS),
                new Row("Meowth used Quick Attack!", PHYSICAL, THEIRS),
                new Row("A critical hit!", DIM, NEUTRAL),
                new Row("Pikachu used Thunderbolt!", SPECIAL, OURS),
                new Row("Pikachu used Splash!", DIM, OURS),
                new Row("Meowth used Growl!", STATUS, THEIRS)), panel.rows());
    }

    @Test
    void hpLineLandsUnderTheRecentResidualLineThatExplainsIt() {
        acknowledge(tr("pixelmon.status.burnhurt", "Pikachu"), used("Meowth", "Growl"));
        // Pikachu drops to 88, which reads as a loss of 12 HP and 12%, and the HP line goes under
        // the burn line before it rather than at the end.
        healthAnimation(pikachu, 88);
        clickLogButton();

        assertEquals(List.of(
                new Row("Pikachu is hurt by its burn!", DIM, OURS),
                new Row("  Pikachu -12 HP (12%)", LOST_HP, OURS),
                new Row("Meowth used Growl!", STATUS, THEIRS)), panel().rows());

        // next turn the same burn line again: its HP line goes under it, not under the first one
        acknowledge(tr("pixelmon.status.burnhurt", "Pikachu"));
        healthAnimation(pikachu, 76);
        assertEquals(List.of("Pikachu is hurt by its burn!", "  Pikachu -12 HP (12%)", "Meowth used Growl!",
                "Pikachu is hurt by its burn!", "  Pikachu -12 HP (12%)"), panel().texts());
    }

    @Test
    void hpLineIsHeldUntilALaterLineNamesItsBattler() {
        // the burn line is more than three lines back: too far to explain the HP change
        acknowledge(tr("pixelmon.status.burnhurt", "Pikachu"), used("Meowth", "Growl"),
                tr("pixelmon.status.hurtbypoison", "Meowth"), used("Meowth", "Tackle"));
        // Pikachu loses 10 with no recent line to explain it; the Leftovers line names only
        // Meowth, so the HP line stays held and five rows show.
        healthAnimation(pikachu, 90);
        acknowledge(tr("pixelmon.helditems.leftovers", "Meowth"));
        clickLogButton();
        assertEquals("Meowth's Leftovers restored some of its health!", panel().texts().get(4));
        assertEquals(5, panel().rows().size());

        // Sand Tomb names Pikachu, so the held line comes out right under it: 100 to 90 gives -10
        // HP (10%).
        acknowledge(tr("pixelmon.status.hurtby", "Pikachu", "Sand Tomb"));
        List<String> texts = panel().texts();
        assertEquals(List.of("Pikachu was hurt by Sand Tomb!", "  Pikachu -10 HP (10%)"), texts.subList(5, texts.size()));
    }

    @Test
    void heldHpAndFaintLinesAreReleasedAfterAnotherMoveOnFaintAndOnSwitch() {
        // Meowth's loss of 40 comes before the Thunderbolt line and stays held behind it and the
        // super-effective line.
        healthAnimation(meowth, 60);
        acknowledge(used("Pikachu", "Thunderbolt"), tr("pixelmon.battletext.supereffective"));
        clickLogButton();
        assertEquals(List.of("Pikachu used Thunderbolt!", "It's super effective!"), panel().texts());

        // the next line that is not a hit result, once another battler has moved, releases it first
        acknowledge(used("Meowth", "Growl"));
        assertEquals(List.of("Pikachu used Thunderbolt!", "It's super effective!", "  Meowth -40 HP (40%)",
                "Meowth used Growl!"), panel().texts());

        // Meowth faints from 60 HP, so its line reads -60 and goes under the fainted line;
        // Pikachu's faint line is released when the switch prompt arrives, ahead of it.
        faintAnimation(meowth);
        acknowledge(used("Pikachu", "Tackle"));
        acknowledge(tr("battlecontroller.hasfainted", "Meowth"));
        faintAnimation(pikachu);
        acknowledge(tr("battlecontroller.switch"));
        // Rows from index 4 on skip the four rows checked above.
        List<Row> rows = panel().rows();
        assertEquals(List.of(
                new Row("Pikachu used Tackle!", PHYSICAL, OURS),
                new Row("Meowth fainted!", DIM, THEIRS),
                new Row("  Meowth -60 HP (60%) — fainted", FAINTED, THEIRS),
                new Row("  Pikachu -100 HP (100%) — fainted", FAINTED, OURS),
                new Row("Choose a new Pokémon to send out!", TEXT, NEUTRAL)), rows.subList(4, rows.size()));
    }

    @Test
    void heldHpLineIsReleasedWhenStale() throws InterruptedException {
        acknowledge(used("Pikachu", "Thunderbolt"));
        healthAnimation(meowth, 50);
        clickLogButton();
        assertEquals(List.of("Pikachu used Thunderbolt!"), panel().texts());

        // Sleeping just over four seconds with nothing naming Meowth lets the held line go out on
        // its own.
        Thread.sleep(4_100);
        assertEquals(List.of("Pikachu used Thunderbolt!", "  Meowth -50 HP (50%)"), panel().texts());
    }

    private static void acknowledgeNumbered(int count) {
        for (int i = 1; i <= count; i++) acknowledge(Component.literal("Line " + i));
    }

    @Test
    void logButtonOpensAndClosesThePanelShowingTheNewestLines() {
        acknowledgeNumbered(12);
        assertNull(panel());

        clickLogButton();
        List<Row> rows = panel().rows();
        assertEquals(IntStream.rangeClosed(4, 12).mapToObj(i -> "Line " + i).toList(), panel().texts());
        assertEquals(TEXT, rows.get(8).colour());
        assertEquals(DIM, rows.get(7).colour());

        clickLogButton();
        assertNull(panel());
    }

    @Test
    void pastItsCapTheOpenPanelKeepsShowingTheNewestLine() {
        clickLogButton();
        acknowledgeNumbered(500);
        // Row 8 is the bottom of the nine-row window, where the newest line sits while the panel
        // is open.
        assertEquals("Line 500", panel().texts().get(8));
        acknowledge(Component.literal("Line 501")); // drops Line 1: the history stays at its cap
        assertEquals("Line 501", panel().texts().get(8));
    }

    @Test
    void wheelAndScrollbarDragScrollThePanel() {
        acknowledgeNumbered(12);
        clickLogButton();
        StandInGame.scroll(200, 80, 1);
        assertEquals("Line 3", panel().texts().get(0));
        StandInGame.scroll(200, 80, 1);
        StandInGame.scroll(200, 80, -1);
        assertEquals("Line 3", panel().texts().get(0));
        StandInGame.scroll(10, 10, 1); // outside the panel
        assertEquals("Line 3", panel().texts().get(0));

        Draw track = frame().drawn.stream().filter(d -> d.colour() == TRACK).findFirst().orElseThrow();
        float x = (track.x() + track.x2()) / 2;
        // A press anywhere on the track moves the window at once; pressing its top shows the
        // oldest line.
        StandInGame.press(x, track.y()); // the top of the track is the oldest line
        assertEquals("Line 1", panel().texts().get(0));
        StandInGame.moveMouse(x, track.y2() - 1); // dragged to the bottom: the newest
        assertEquals("Line 12", panel().texts().get(8));
        // After release and one frame, moving the mouse must no longer drag the window.
        StandInGame.release();
        frame();
        StandInGame.moveMouse(x, track.y());
        assertEquals("Line 12", panel().texts().get(8));
    }

    @Test
    void emptyLogSaysSo() {
        // With no sendout the legend falls back to "Opponent", and a single dim placeholder row
        // fills the panel.
        clickLogButton();
        Panel panel = panel();
        assertEquals("Opponent", panel.opponent());
        assertEquals(List.of("No battle messages yet"), panel.texts());
        assertEquals(DIM, panel.rows().get(0).colour());
    }

    @Test
    void newBattleClearsTheLogAndClosesThePanel() {
        acknowledge(tr("battlecontroller.sendout", "Youngster Joey", "Meowth"), used("Meowth", "Growl"));
        healthAnimation(meowth, 70); // held: nothing has named Meowth since
        clickLogButton();

        // Starting a battle closes the panel and empties the log, together with the held HP line.
        StandInGame.startBattle(List.of(pikachu), List.of(meowth));
        assertNull(panel());
        clickLogButton();
        acknowledge(tr("pixelmon.status.hurtbypoison", "Meowth")); // would have released the old battle's HP line
        // Only the new line shows, in normal text with Meowth's side gutter.
        assertEquals(new Panel("Opponent", List.of(new Row("Meowth is hurt by poison!", TEXT, THEIRS))), panel());
    }

    @Test
    void nothingIsDrawnOutsideABattleScreen() {
        acknowledge(used("Pikachu", "Thunderbolt"));
        clickLogButton();
        // On the inventory screen the log draws no button, no panel and none of its lines.
        Minecraft.getInstance().setScreen(new InventoryPixelmonExtendedScreen());
        GuiGraphics g = frame();
        assertNull(button(g));
        assertNull(panel(g));
        assertFalse(g.drawn.stream().anyMatch(d -> "Pikachu used Thunderbolt!".equals(d.text())));
    }
}
