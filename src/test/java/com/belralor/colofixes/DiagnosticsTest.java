/*
 * Tests the stuck-battle and switch-in diagnostics by playing short battles and reading what they
 * print to standard error. logDuring swaps System.err for an in-memory buffer around one piece of
 * play. The tests then count the tagged lines or match their fields. The stuck-battle test depends
 * on wall-clock sleeps placed between captures. The last test starts a second JVM that runs main
 * with the same java agent and class path, and checks that neither tag appears in that JVM's
 * output.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.tasks.BattleMessagePacket;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The diagnostics. This JVM starts as the game would with -Dcolofixes.battleStuckDiag=true (pom.xml) and the
 *  switch-in diagnostic left on; the switched-off start is played in a second JVM. */
class DiagnosticsTest extends LoggedInGame {
    /**
     * Built once when the class initialises and shared by every test and by main, so each battle
     * uses the same UUIDs.
     */
    private static final PixelmonClientData PIKACHU = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
    private static final PixelmonClientData MEOWTH = StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth");


    @Test
    void stuckBattleLineOnlyWhileBlockedAndAfkOrEndedAtMostOnceASecond() throws Exception {
        ClientBattleManager bm = ClientProxy.battleManager;
        // Pikachu is on the first side and Meowth on the other, in a single battle.
        bm.startBattle(0, true, true, 1, 0, List.of(PIKACHU), List.of(), List.of(PIKACHU.pokemonUUID), List.of(MEOWTH),
                BattleType.SINGLE);
        // An unacknowledged message leaves the battle blocked, and the first capture expects no
        // line for that state alone.
        bm.battleLog.addMessage(new BattleMessagePacket(Component.literal("Meowth used Growl!")));
        assertEquals(0, stuckLines(logDuring(() -> ticks(5))), "blocked by an unread message, neither AFK nor ended");
        bm.startPicking();
        // Sleeping past one second before capturing matters: five ticks must then print exactly
        // one line, so repeated ticks within the window do not each print.
        Thread.sleep(1300);
        String afk = logDuring(() -> ticks(5));
        assertEquals(1, stuckLines(afk), afk);
        assertTrue(afk.contains("afkOn=true") && afk.contains("moreMessages=true"), afk);

        // Acknowledging clears the blocking message, and the 1.1 s sleep leaves the previous
        // window, so a zero count here comes from the state and not from the rate limit.
        bm.battleLog.acknowledge();
        Thread.sleep(1100);
        assertEquals(0, stuckLines(logDuring(() -> ticks(5))), "AFK with nothing blocking");

        bm.battleLog.addMessage(new BattleMessagePacket(Component.literal("Meowth used Growl!")));
        bm.startPicking();
        // The battle is blocked again and picking started before the forfeit, so the ended line is
        // expected even though AFK is reported off.
        String ended = logDuring(() -> {
            forfeit();
            ticks(5);
        });
        assertTrue(ended.contains("battleEnded=true afkOn=false"), ended);
    }

    @Test
    void switchInLineSaysWhereTheTargetIsDisplayed() {
        StandInGame.startBattle(List.of(PIKACHU), List.of(MEOWTH));
        PixelmonClientData ditto = StandInGame.battler(PixelmonSpecies.DITTO.getValueUnsafe(), "Ditto");
        String log = logDuring(() -> {
            // Meowth is already in the battle, so it is expected to resolve as displayed on the
            // enemy side; Ditto was never added to either side, so it resolves nowhere.
            StandInGame.switchInAnimation(null, MEOWTH);
            StandInGame.switchInAnimation(PIKACHU, ditto);
        });
        assertTrue(log.contains("revive=true target=" + shortId(MEOWTH) + " displayedIn=enemy dataResolved=true"), log);
        assertTrue(log.contains("revive=false target=" + shortId(ditto) + " displayedIn=none dataResolved=false"), log);
    }

    @Test
    void bothDiagnosticsStaySilentWhenStartedOff() throws Exception {
        // Passes this JVM's -javaagent argument on so the child loads the same agent; orElseThrow
        // fails the test if there is none.
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
        // No battleStuckDiag property is passed and the switch-in property is set false, so the
        // child starts with both diagnostics off.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), agent,
                "-Dcolofixes.raidReviveDisplayDiag=false", "-cp", System.getProperty("java.class.path"),
                DiagnosticsTest.class.getName()).redirectErrorStream(true).start();
        // Standard error is merged into standard output, so any diagnostic line lands in out.
        // Reading everything before waitFor keeps the child from blocking on a full pipe.
        String out = new String(game.getInputStream().readAllBytes());
        // The short-circuit skips exitValue when the 60 s wait times out, because exitValue throws
        // on a process that is still running.
        assertTrue(game.waitFor(60, TimeUnit.SECONDS) && game.exitValue() == 0, out);
        // Requiring main's closing line shows the silent output came from a run that really played
        // all three scenes.
        assertTrue(out.contains("mixins applied to Pixelmon") && out.contains("played: ended, blocked, switch-in"), out);
        assertFalse(out.contains("[BattleStuckDiag]") || out.contains("[RaidReviveDisplay]"), out);
    }

    /** The game started without the stuck-battle diagnostic and with the switch-in one off: a blocked battle is
     *  forfeited and a Pokémon switched in. */
    public static void main(String[] args) throws Exception {
        // Runs in the child JVM with the same order of play as the tests: block the battle,
        // forfeit, tick, then switch in.
        StandInGame.boot();
        StandInGame.logIn();
        StandInGame.startBattle(List.of(PIKACHU), List.of(MEOWTH));
        ClientProxy.battleManager.battleLog.addMessage(new BattleMessagePacket(Component.literal("Meowth used Growl!")));
        forfeit();
        ticks(5);
        StandInGame.switchInAnimation(null, MEOWTH);
        System.out.println("played: ended, blocked, switch-in");
        System.exit(0);
    }

    /** The player runs from the battle: Run on the menu, then Yes on the card. */
    private static void forfeit() {
        // Run is clicked before Yes is looked up, and each button is found on a fresh frame,
        // because Yes only appears after Run. A button that is not drawn throws.
        for (String button : new String[] {"Run", "Yes"}) {
            Draw d = StandInGame.frame().drawn.stream().filter(x -> button.equals(x.text())).findFirst().orElseThrow();
            StandInGame.click(d.x() + 1, d.y() + 1);
        }
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) StandInGame.tick();
    }

    private static int stuckLines(String log) {
        // A limit of -1 keeps trailing empty pieces, so a tag at the very end still counts. For
        // example, "a[BattleStuckDiag]b[BattleStuckDiag]" splits into 3 pieces, which gives 2.
        return log.split("\\[BattleStuckDiag]", -1).length - 1;
    }

    private static String shortId(PixelmonClientData p) {
        // The first 8 characters of the UUID, the form the switch-in line uses after target=.
        return p.pokemonUUID.toString().substring(0, 8);
    }

    private static String logDuring(Runnable play) {
        // The old stream is restored in finally, so a failing play does not leave standard error
        // captured for later tests; autoflush makes sure every line reaches the buffer.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            play.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }
}
