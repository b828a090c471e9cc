/*
 * Tests how the party HUD draws held items and where the active battle card places its item. It
 * also checks how ImmediatelyFast's HUD batch is split around Pixelmon's overlays. Each test
 * builds a party or battle, draws one frame and compares the frame's draw list; the batching test
 * also compares the calls recorded in BatchingBuffers.calls. The last test copies the directory
 * that holds BatchingBuffers without its net/raphimc tree and swaps the copy into the class path.
 * It then runs WithoutImmediatelyFast in a child JVM with the same java agents and reads the draws
 * that child prints.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import com.pixelmonmod.pixelmon.api.overlay.notice.EnumOverlayLayout;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.registries.PixelmonItems;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomNoticeOverlay;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.raphimc.immediatelyfast.feature.batching.BatchingBuffers;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/**
 * The party HUD's held-item markers redrawn larger with the real item, the active card's item left of its level.
 * ImmediatelyFast's HUD batch ended around Pixelmon's overlays, and nothing touched without ImmediatelyFast.
 */
class HeldItemsBatchingTest extends LoggedInGame {

    /**
     * Pixelmon's held-item marker texture; the expected draws below name it by path.
     */
    private static final String MARKER = "pixelmon:textures/gui/overlay/helditem.png";
    private static final String KEY_STONE = "pixelmon:textures/gui/overlay/keystone.png";


    @Test
    void partyMarkersShowTheRealItemsLargerInPartyOrder() {
        // The party order Pikachu, Meowth, Gyarados fills slots 0, 1 and 2, and Meowth holds
        // nothing.
        StandInGame.receiveParty(pokemon(PixelmonSpecies.PIKACHU, "Pikachu", PixelmonItems.leftovers),
                pokemon(PixelmonSpecies.MEOWTH, "Meowth", null),
                pokemon(PixelmonSpecies.GYARADOS, "Gyarados", PixelmonItems.gyaradosite));

        // Pixelmon's 8 px markers at (20, slot top + 18), slots 30 px apart from y 30: each 10 px, moved 2 right and
        // 1 up, with the item inset in it; none for Meowth, the Key Stone marker for the Mega Stone
        assertEquals(List.of(
                "image (22.0,47.0)-(32.0,57.0) #FFFFFFFF " + MARKER,
                "item (22.6,47.6)-(31.4,56.4) #FFFFFFFF Leftovers",
                "image (22.0,107.0)-(32.0,117.0) #FFFFFFFF " + KEY_STONE,
                "item (22.6,107.6)-(31.4,116.4) #FFFFFFFF Gyaradosite"), markersAndItems(StandInGame.frame()));
    }

    @Test
    void anItemKnownGoneKeepsItsPlainMarkerAndTheNextStaysWithItsOwner() {
        Pokemon pikachu = pokemon(PixelmonSpecies.PIKACHU, "Pikachu", PixelmonItems.leftovers);
        StandInGame.receiveParty(pikachu, pokemon(PixelmonSpecies.MEOWTH, "Meowth", PixelmonItems.sitrus_berry));
        StandInGame.startBattle(List.of(StandInGame.battler(pikachu)),
                List.of(StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Persian")));
        // Knock Off takes Leftovers from Pikachu, so the item is known to be gone for the rest of
        // the battle.
        StandInGame.acknowledge(Component.translatable("pixelmon.effect.knockoff", "Persian", "Pikachu", "Leftovers"));
        // Pixelmon gives a knocked-off item back when the battle ends: the party still holds it
        StandInGame.endBattle();

        // Pikachu keeps Pixelmon's plain 8 px marker at its own place (20, 30 + 18). Meowth's
        // Sitrus Berry stays in slot 1 at 60 + 18 - 1 = 77 instead of moving up to Pikachu's slot.
        assertEquals(List.of(
                "image (20.0,48.0)-(28.0,56.0) #FFFFFFFF " + MARKER,
                "image (22.0,77.0)-(32.0,87.0) #FFFFFFFF " + MARKER,
                "item (22.6,77.6)-(31.4,86.4) #FFFFFFFF Sitrus Berry"), markersAndItems(StandInGame.frame()));
    }

    @Test
    void activeCardShowsItsItemLeftOfItsLevelNoneOnceGoneThenTheOneItIsGiven() {
        Pokemon pikachu = pokemon(PixelmonSpecies.PIKACHU, "Pikachu", PixelmonItems.leftovers);
        StandInGame.receiveParty(pikachu);
        StandInGame.startBattle(List.of(StandInGame.battler(pikachu)),
                List.of(StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth")));

        GuiGraphics frame = StandInGame.frame();
        // The active card's level text is the anchor the item is placed against.
        Draw level = frame.drawn.stream().filter(d -> "Lv.50".equals(d.text())).findFirst().orElseThrow();
        List<Draw> items = items(frame);
        assertEquals(1, items.size(), frame.drawn.toString());
        Draw item = items.get(0);
        assertEquals("Leftovers", item.text());
        // The item's right edge is 2 px left of the level text, and the centres of the two are
        // vertically aligned to within half a pixel.
        assertEquals(level.x() - 2, item.x2(), 0.01);
        assertEquals((level.y() + level.y2()) / 2, (item.y() + item.y2()) / 2, 0.5);

        StandInGame.acknowledge(Component.translatable("pixelmon.effect.knockoff", "Meowth", "Pikachu", "Leftovers"));
        // Once knocked off, the card draws no item at all.
        assertEquals(List.of(), items(StandInGame.frame()));

        // Trick: the line names the item Pikachu gets, found back among the registered items by that name
        StandInGame.acknowledge(Component.translatable("pixelmon.effect.trickitem", "Pikachu", "Choice Scarf"));
        assertEquals(List.of("Choice Scarf"), items(StandInGame.frame()).stream().map(Draw::text).toList());
    }

    @Test
    void immediatelyFastBatchEndsBeforeEachPixelmonOverlayAndBeginsAfterIt() {
        StandInGame.receiveParty(pokemon(PixelmonSpecies.PIKACHU, "Pikachu", PixelmonItems.leftovers));
        CustomNoticeOverlay.populate(EnumOverlayLayout.NONE, null, List.of("A wild Pikachu appeared!"));
        try {
            // Calls already recorded are skipped, so only the calls made during this frame are
            // compared.
            int seen = BatchingBuffers.calls.size();
            GuiGraphics frame = StandInGame.frame();
            // The notice is found by its background fill, and its index in the draw list is where
            // the recorded batch calls are expected.
            int notice = frame.drawn.indexOf(frame.drawn.stream()
                    .filter(d -> d.kind().equals("fill") && d.colour() == 0xC0000000).findFirst().orElseThrow());
            // notice > 0 shows the notice was drawn after other draws, and a drawn item shows the
            // party overlay ran in the same frame.
            assertTrue(notice > 0 && !items(frame).isEmpty(), frame.drawn.toString());
            // ImmediatelyFast begins the HUD batch; it is ended before Pixelmon's party overlay draws and begun again
            // after it, ended again before the custom overlay and begun after; ImmediatelyFast ends it with the HUD
            int end = frame.drawn.size();
            // Each entry records the draw count at the time of the call, so the batch must close
            // and reopen exactly at the start of the party overlay, at the notice, and at the end
            // of the frame.
            assertEquals(List.of("begin@0", "end@0", "begin@" + notice, "end@" + notice, "begin@" + end, "end@" + end),
                    BatchingBuffers.calls.subList(seen, BatchingBuffers.calls.size()));
            // The batch must not stay open after the frame.
            assertFalse(BatchingBuffers.isHudBatching());
        } finally {
            // Clears the notice even when an assertion fails, so it is not drawn in later tests'
            // frames.
            CustomNoticeOverlay.populate(EnumOverlayLayout.NONE, null, List.of());
        }
    }

    @Test
    void withoutImmediatelyFastTheHudDrawsItsItemsAndNothingIsReached() throws Exception {
        // the same game started with ImmediatelyFast's classes left off the class path
        Path withIt = Paths.get(BatchingBuffers.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path withoutIt = Files.createTempDirectory("without-immediatelyfast");
        try {
            try (Stream<Path> files = Files.walk(withIt)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path relative = withIt.relativize(file);
                    // Files.walk also yields net/raphimc and everything below it, and all of them
                    // start with that path, so the whole subtree is left out while the parent
                    // "net" directory is still created.
                    if (relative.startsWith(Paths.get("net", "raphimc"))) continue;
                    if (Files.isDirectory(file)) Files.createDirectories(withoutIt.resolve(relative.toString()));
                    else Files.copy(file, withoutIt.resolve(relative.toString()));
                }
            }
            List<String> classPath = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                // Only the entry equal to the original directory is replaced, so every other class
                // path entry stays the same.
                classPath.add(Paths.get(entry).equals(withIt) ? withoutIt.toString() : entry);
            }
            List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
            // The same java agents as this JVM, so the child applies the same mixins.
            ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:"))
                    .forEach(command::add);
            command.addAll(List.of("-cp", String.join(File.pathSeparator, classPath), WithoutImmediatelyFast.class.getName()));
            Process run = new ProcessBuilder(command).redirectErrorStream(true).start();
            // Output is read to the end before waiting, so the child never blocks on a full pipe.
            String out = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(run.waitFor(60, TimeUnit.SECONDS), out);

            // Checked after waitFor succeeds, because exitValue throws while the process is still
            // running.
            assertEquals(0, run.exitValue(), out);
            assertTrue(out.contains("ImmediatelyFast on the class path: false"), out);
            assertTrue(out.contains("mixins applied to Pixelmon"), out);
            assertTrue(out.contains("item (22.6,47.6)-(31.4,56.4) #FFFFFFFF Leftovers"), out);
            // neither "ImmediatelyFast found" nor a warning about reaching it
            assertFalse(out.replace("ImmediatelyFast on the class path", "").contains("ImmediatelyFast"), out);
        } finally {
            try (Stream<Path> files = Files.walk(withoutIt)) {
                // Reverse order deletes children before their parents, so each directory is
                // already empty when it is deleted.
                files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    /** The game run without ImmediatelyFast: log in, the party arrives, one HUD frame is drawn and printed. */
    static final class WithoutImmediatelyFast {
        public static void main(String[] args) throws Exception {
            // Loading the class by name reports whether the copied class path really lacks
            // ImmediatelyFast; the test reads this as its first check.
            boolean present = true;
            try {
                Class.forName("net.raphimc.immediatelyfast.feature.batching.BatchingBuffers");
            } catch (ClassNotFoundException absent) {
                present = false;
            }
            System.out.println("ImmediatelyFast on the class path: " + present);
            StandInGame.boot();
            StandInGame.logIn();
            StandInGame.receiveParty(pokemon(PixelmonSpecies.PIKACHU, "Pikachu", PixelmonItems.leftovers));
            // Each draw is printed with Draw.toString, the same form markersAndItems compares, so
            // the parent test can match an item line exactly.
            StandInGame.frame().drawn.forEach(System.out::println);
            StandInGame.logOut();
        }
    }

    // ---- helpers

    private static Pokemon pokemon(com.pixelmonmod.api.registry.RegistryValue<Species> species, String name, Item held) {
        // Level 50 is what the active card draws as "Lv.50", the anchor the item-placement test
        // looks for.
        Pokemon pokemon = new Pokemon(species.getValueUnsafe(), 50);
        pokemon.nickname = name;
        // A null item leaves the held item unset, so that Pokémon gets no marker.
        if (held != null) pokemon.heldItem = new ItemStack(held);
        return pokemon;
    }

    private static List<String> markersAndItems(GuiGraphics frame) {
        // Markers and items are kept in draw order, which follows party order, so the expected
        // list also checks which slot each item is drawn in.
        return frame.drawn.stream().filter(d -> d.kind().equals("item") || d.kind().equals("image")).map(Draw::toString).toList();
    }

    private static List<Draw> items(GuiGraphics frame) {
        return frame.drawn.stream().filter(d -> d.kind().equals("item")).toList();
    }
}
