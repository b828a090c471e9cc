/*
 * Reaches each Pixelmon fix through the path the game uses: the AFK countdown, stuck switch-out
 * tasks, the research rewards hover area, re-checking a missing texture, scroll wheel routing
 * between inventory tabs, the forfeit card's draw order, and the facing of notice models. Each
 * test starts from LoggedInGame's log-in. Its two battlers are fields, which JUnit's default
 * lifecycle creates anew for every test.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.overlay.notice.EnumOverlayLayout;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.storage.research.impl.client.ClientResearch;
import com.pixelmonmod.pixelmon.api.util.ResourceWithFallback;
import com.pixelmonmod.pixelmon.battles.tasks.SwitchOutTask;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomNoticeOverlay;
import com.pixelmonmod.pixelmon.client.gui.inventory.InventoryPixelmonExtendedScreen;
import com.pixelmonmod.pixelmon.client.gui.inventory.tabs.PixelmonTabs;
import com.pixelmonmod.pixelmon.entities.pixelmon.PixelmonEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import standin.game.ResearchMenuScreen;
import standin.game.StandInGame;

/** The Pixelmon fixes, each reached where the game reaches its target. */
class PixelmonFixesTest extends LoggedInGame {
    private final PixelmonClientData pikachu = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
    private final PixelmonClientData meowth = StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth");


    @Test
    void afkCountdownRestartedEachTurnKeepsOneTimer() throws Exception {
        ClientBattleManager bm = ClientProxy.battleManager;
        // With one timer, a 1.4 s sleep lets the one-second countdown fire once, giving 99_999;
        // three live timers would have reached 99_997.
        bm.startBattle(0, true, true, 100_000, 0, List.of(pikachu), List.of(), List.of(pikachu.pokemonUUID), List.of(meowth),
                BattleType.SINGLE);
        for (int turn = 0; turn < 3; turn++) bm.startPicking();
        Thread.sleep(1400);
        assertEquals(99_999, bm.afkTime, "three live timers would count three seconds a second");
    }

    @Test
    void stuckSwitchOutIsGivenUpAfterTwoSecondsANormalOneRunsItsCourse() throws Exception {
        StandInGame.startBattle(List.of(pikachu), List.of(meowth));
        ClientBattleManager bm = ClientProxy.battleManager;
        // The first task names a random UUID this client has no Pokémon for, so it cannot finish,
        // and Meowth's switch-out waits behind it.
        bm.addBattleTask(new SwitchOutTask(UUID.randomUUID()));
        bm.addBattleTask(new SwitchOutTask(meowth.pokemonUUID));
        ticks(30);
        // After 30 ticks Meowth has not moved, because the stuck task still heads the queue.
        assertEquals(0, meowth.xPos, "held behind the switch-out of a Pokémon this client never had");
        Thread.sleep(2100);
        ticks(30);
        // Past two seconds the stuck task is dropped; the next 30 ticks let Meowth's switch-out
        // run to xPos -120 and empty the queue.
        assertEquals(-120, meowth.xPos);
        assertFalse(bm.hasMoreTasks());
    }

    @Test
    void rewardsHoverWhereTheBoxIsDrawn() {
        String longText = "Study the rare Pokemon found near the old lake at night and report back to the professor";
        record Card(boolean collection, String description, int objectives, int rewards) { }
        // The cards vary the collection flag, an empty or long description, 1 to 7 objectives and
        // 1 to 3 rewards, so the box position is checked across layouts.
        for (Card card : List.of(new Card(false, "", 1, 1), new Card(false, longText, 3, 3),
                new Card(true, "Find every pattern of Magikarp", 7, 2), new Card(true, "", 2, 1))) {
            List<String> objectives = java.util.Collections.nCopies(card.objectives(), "Catch a Magikarp");
            List<String> rewards = List.of("500 Pokedollars", "Rare Candy", "Exp. Candy L").subList(0, card.rewards());
            Minecraft.getInstance().setScreen(new ResearchMenuScreen(new ClientResearch(
                    new ClientResearch.Type(card.description()), new ClientResearch.Stage(objectives, rewards)), card.collection()));
            // The rewards box is found by its fill colour.
            Draw box = StandInGame.frame().drawn.stream().filter(d -> d.colour() == 0xFF3C3C24).findFirst().orElseThrow();
            String where = card.toString();
            // Points 1 pixel inside the top-left and bottom-right corners must show the rewards,
            // and points 2 pixels above and below the box must not; ceil and floor first round
            // fractional edges inward or outward as needed.
            assertTrue(rewardsShown(box.x() + 1, (float) Math.ceil(box.y()) + 1), where);
            assertTrue(rewardsShown(box.x2() - 1, (float) Math.floor(box.y2()) - 1), where);
            assertFalse(rewardsShown(box.x() + 1, (float) Math.floor(box.y()) - 2), where);
            assertFalse(rewardsShown(box.x() + 1, (float) Math.ceil(box.y2()) + 2), where);
        }
    }

    private static boolean rewardsShown(float x, float y) {
        StandInGame.moveMouse(x, y);
        // Rewards count as shown when the first reward's text is drawn in that frame.
        return StandInGame.frame().drawn.stream().anyMatch(d -> "500 Pokedollars".equals(d.text()));
    }

    @Test
    void missingTextureIsLookedForAgainOnlyAfterAResourceReload() throws Exception {
        // A random file name means no texture exists at the start and runs cannot collide.
        String path = "textures/colofixes-test/" + UUID.randomUUID() + ".png";
        ResourceLocation primary = ResourceLocation.fromNamespaceAndPath("pixelmon", path);
        ResourceLocation fallback = ResourceLocation.fromNamespaceAndPath("pixelmon", "textures/missing.png");
        ResourceWithFallback texture = new ResourceWithFallback(primary, fallback);
        assertEquals(fallback, texture.get());
        // The file goes under this test's class output location, at the assets/pixelmon path the
        // primary location names.
        Path classes = Path.of(PixelmonFixesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path file = classes.resolve("assets/pixelmon/" + path);
        Files.createDirectories(file.getParent());
        Files.write(file, new byte[0]);
        try {
            Thread.sleep(1100);
            // Even 1.1 s after the first look, get still returns the fallback; only the resource
            // reload makes it look again and find the file.
            assertEquals(fallback, texture.get(), "no reload since the last look");
            Minecraft.getInstance().reloadResourcePacks();
            assertEquals(primary, texture.get());
        } finally {
            // The directory delete succeeds only if nothing else is left in colofixes-test.
            Files.delete(file);
            Files.delete(file.getParent());
        }
    }

    @Test
    void wheelOverAPixelmonTabScrollsThatTabOnlyAndTheDefaultTabLetsItThrough() {
        InventoryPixelmonExtendedScreen inventory = new InventoryPixelmonExtendedScreen();
        Minecraft.getInstance().setScreen(inventory);
        // Scroll values are saved first; a wheel step of -1 at (100, 100) raises only the selected
        // tab's scroll by 1.
        double tab = PixelmonTabs.PIXELMON_TAB.scroll, behind = PixelmonTabs.DEFAULT_TAB.scroll;
        inventory.selectTab(PixelmonTabs.PIXELMON_TAB);
        StandInGame.scroll(100, 100, -1);
        assertEquals(tab + 1, PixelmonTabs.PIXELMON_TAB.scroll);
        assertEquals(behind, PixelmonTabs.DEFAULT_TAB.scroll, "the inventory behind the tab stays put");
        inventory.selectTab(PixelmonTabs.DEFAULT_TAB);
        StandInGame.scroll(100, 100, -1);
        assertEquals(behind + 1, PixelmonTabs.DEFAULT_TAB.scroll);
    }

    @Test
    void forfeitCardIsDrawnOverTheBattleMenuDrawnOnce() {
        StandInGame.startBattle(List.of(pikachu), List.of(meowth));
        Draw run = StandInGame.frame().drawn.stream().filter(d -> "Run".equals(d.text())).findFirst().orElseThrow();
        // Clicks 1 pixel inside the "Run" label to open the forfeit card.
        StandInGame.click(run.x() + 1, run.y() + 1);
        List<String> texts = StandInGame.frame().drawn.stream().map(Draw::text).toList();
        // A single "Fight" shows the battle menu was drawn once, and its position before "Yes"
        // shows the card was drawn over it.
        assertEquals(1, texts.stream().filter("Fight"::equals).count());
        assertTrue(texts.indexOf("Fight") < texts.indexOf("Yes"), texts.toString());
    }

    @Test
    void noticeModelFacesInFromEitherSide() {
        try {
            assertEquals(List.of("[model yaw=300 pitch=0]"), noticeModels(EnumOverlayLayout.LEFT));
            assertEquals(List.of("[model yaw=420 pitch=0]"), noticeModels(EnumOverlayLayout.RIGHT));
            // Left and right each draw one model, at yaw 300 and 420; both sides draw the two,
            // left first.
            assertEquals(List.of("[model yaw=300 pitch=0]", "[model yaw=420 pitch=0]"), noticeModels(EnumOverlayLayout.LEFT_AND_RIGHT));
        } finally {
            // Repopulating with NONE, no entity and no lines clears the notice, so it does not
            // appear in later frames.
            CustomNoticeOverlay.populate(EnumOverlayLayout.NONE, null, List.of());
        }
    }

    private static List<String> noticeModels(EnumOverlayLayout layout) {
        // Fills the notice with a new entity and one line, then collects the "[model" text records
        // from the next frame.
        CustomNoticeOverlay.populate(layout, new PixelmonEntity(), List.of("A wild Pikachu appeared!"));
        return StandInGame.frame().drawn.stream().map(Draw::text).filter(t -> t != null && t.startsWith("[model")).toList();
    }

    private static void ticks(int n) {
        // Advances the game one tick per loop, n ticks in all.
        for (int i = 0; i < n; i++) StandInGame.tick();
    }
}
