/*
 * Drives the client through the battle bag and the raid catch screen. It checks that choosing a
 * Master Ball or a Park Ball holds the throw behind a "Use <ball>?" prompt, while a Poké Ball goes
 * out at once. Each test fills the inventory with carry, opens a screen, then clicks on what
 * StandInGame recorded as drawn in the latest frame, found by kind and text. The packets in SENT
 * show whether a throw was sent. The prompt's count line shows how many of that ball the player
 * holds, including those inside poke bags, bundles and shulker boxes.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.List;

import com.pixelmonmod.pixelmon.api.registries.PixelmonItems;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.client.gui.raids.RaidCatchScreen;
import com.pixelmonmod.pixelmon.comm.packetHandlers.battles.BagPacket;
import com.pixelmonmod.pixelmon.comm.packetHandlers.raids.RaidIntentPacket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics.Draw;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The "Use <ball>?" prompt before a Master or Park Ball is thrown, in the battle bag and in a raid. */
class BallConfirmTest extends LoggedInGame {

    /**
     * Counts carry calls across the class; the n-th call ticks 1000·n times, so the third call
     * runs 3000 ticks.
     */
    private static int sessions;
    /**
     * Packets that reached the server; every size check counts all sends made so far in the test.
     */
    private static final List<Object> SENT = StandInGame.SERVER.received;


    /** The player carries these stacks in the first slots, then plays a while: the stock view caches per tick, so each
     *  log-in ends on a tick count no other test reaches. */
    static void carry(ItemStack... stacks) {
        for (int i = 0; i < stacks.length; i++) Minecraft.getInstance().player.getInventory().items.set(i, stacks[i]);
        for (int t = 1000 * ++sessions; t > 0; t--) StandInGame.tick();
    }

    static ItemStack of(Item item, int count) {
        return new ItemStack(item, count);
    }

    static ItemStack pokeBag(ItemStack... inside) {
        ItemStack bag = new ItemStack(PixelmonItems.poke_bag);
        bag.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(inside)));
        return bag;
    }

    static ItemStack bundle(ItemStack... inside) {
        ItemStack bundle = new ItemStack(Items.BUNDLE);
        bundle.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(List.of(inside)));
        return bundle;
    }

    static ItemStack shulkerBox(int count, ItemStack... inside) {
        ItemStack box = new ItemStack(Items.SHULKER_BOX, count);
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(List.of(inside)));
        return box;
    }

    static List<Draw> drawn(String kind) {
        return StandInGame.frame().drawn.stream().filter(d -> d.kind().equals(kind)).toList();
    }

    static List<String> texts() {
        return drawn("text").stream().map(Draw::text).toList();
    }

    static Draw text(String text) {
        return drawn("text").stream().filter(d -> d.text().equals(text)).findFirst().orElseThrow(() -> new AssertionError(text + " not drawn"));
    }

    /** The colour a text was drawn in, without its alpha. */
    static int rgb(String text) {
        // Masks off the alpha byte, so a draw in 0xFFFF5555 reads as 0xFF5555.
        return text(text).colour() & 0xFFFFFF;
    }

    static void click(Draw d) {
        // Clicks the centre of the recorded draw's box, so the click lands inside whatever hit
        // area covers that element.
        StandInGame.click((d.x() + d.x2()) / 2, (d.y() + d.y2()) / 2);
    }

    private static void openBag() {
        StandInGame.startBattle(List.of(StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu")),
                List.of(StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth")));
        click(text("Bag"));
    }

    @Test
    void masterBallFromTheBagAsksWithTheCountInContainersAndYesThrowsIt() {
        // Master Balls held: 1 loose, 2 in the poke bag, 1 in the bundle and 3 in the shulker box,
        // so the prompt must say "7 left"; the 4 Poké Balls in the box are not counted.
        carry(of(PixelmonItems.master_ball, 1), pokeBag(of(PixelmonItems.master_ball, 2)), bundle(of(PixelmonItems.master_ball, 1)),
                shulkerBox(1, of(PixelmonItems.master_ball, 3), of(PixelmonItems.poke_ball, 4)));
        openBag();
        click(text("Master Ball x1"));
        assertTrue(SENT.isEmpty(), "held until answered");
        assertEquals(0x000000, rgb("Use Master Ball?"));
        assertEquals(0xFF5555, rgb("7 left"));

        // Yes sends exactly one BagPacket carrying a Master Ball and takes the prompt down.
        click(text("Yes"));
        assertEquals(1, SENT.size());
        assertSame(PixelmonItems.master_ball, ((BagPacket) SENT.get(0)).itemStack().getItem());
        assertFalse(texts().contains("Use Master Ball?"));
    }

    @Test
    void noThrowsNothingReturnsToTheBagAndTheNextClickAsksAgain() {
        carry(of(PixelmonItems.master_ball, 2));
        openBag();
        click(text("Master Ball x2"));
        // No sends nothing, and the refusal is not remembered: the same stack prompts again on the
        // next click.
        click(text("No"));
        assertTrue(SENT.isEmpty());
        assertFalse(texts().contains("Use Master Ball?"));

        click(text("Master Ball x2"));
        assertTrue(SENT.isEmpty());
        assertTrue(texts().contains("Use Master Ball?"));
    }

    @Test
    void otherBallsThrowAtOnce() {
        carry(of(PixelmonItems.poke_ball, 5));
        openBag();
        // A Poké Ball has no prompt, so a single click sends its packet straight away.
        click(text("Poké Ball x5"));
        assertEquals(1, SENT.size());
        assertSame(PixelmonItems.poke_ball, ((BagPacket) SENT.get(0)).itemStack().getItem());
        assertFalse(texts().contains("Use Poké Ball?"));
    }

    @Test
    void theLastUsedShortcutAsksBeforeThrowingAgain() {
        carry(of(PixelmonItems.park_ball, 2));
        openBag();
        click(text("Park Ball x2"));
        click(text("Yes"));
        assertEquals(1, SENT.size());

        click(text("Bag"));
        // The reopened bag draws Park Ball more than once; the rightmost draw, with the largest x,
        // is the shortcut, and it must prompt again instead of resending at once.
        click(drawn("item").stream().filter(d -> d.text().equals("Park Ball")).max(Comparator.comparing(Draw::x)).orElseThrow());
        assertEquals(1, SENT.size(), "held until answered");
        assertTrue(texts().containsAll(List.of("Use Park Ball?", "2 left")));
        click(text("Yes"));
        assertEquals(2, SENT.size());
        assertSame(PixelmonItems.park_ball, ((BagPacket) SENT.get(1)).itemStack().getItem());
    }

    private static void openRaidCatch() {
        Minecraft.getInstance().setScreen(new RaidCatchScreen(List.of(of(PixelmonItems.master_ball, 1), of(PixelmonItems.poke_ball, 3))));
    }

    private static Draw raidBall(String name) {
        return drawn("item").stream().filter(d -> d.text().equals(name)).findFirst().orElseThrow();
    }

    @Test
    void raidMasterBallThrowIsHeldWithEscKeptUntilYesSendsItOnce() {
        // 1 loose Master Ball plus 2 in the shulker box gives "3 left".
        carry(of(PixelmonItems.master_ball, 1), shulkerBox(1, of(PixelmonItems.master_ball, 2)));
        openRaidCatch();
        click(raidBall("Master Ball"));
        assertTrue(SENT.isEmpty(), "held until answered");
        assertTrue(texts().containsAll(List.of("Use Master Ball?", "3 left")));
        // 256 is GLFW's Escape key; while the prompt is up it must leave the raid screen open.
        StandInGame.pressKey(256);
        assertInstanceOf(RaidCatchScreen.class, Minecraft.getInstance().screen, "Esc does not close the pending prompt");

        Draw yes = text("Yes");
        click(yes);
        assertEquals(1, SENT.size());
        assertInstanceOf(RaidIntentPacket.class, SENT.get(0));
        assertFalse(texts().contains("Use Master Ball?"));
        // A second click where Yes was drawn must not send again, since the prompt is gone.
        click(yes);
        assertEquals(1, SENT.size(), "sent once");
        // With nothing pending, Escape closes the screen as usual.
        StandInGame.pressKey(256);
        assertEquals(null, Minecraft.getInstance().screen);
    }

    @Test
    void raidNoDropsTheThrowAndOtherBallsGoStraightOut() {
        openRaidCatch();
        click(raidBall("Master Ball"));
        click(text("No"));
        assertTrue(SENT.isEmpty());
        assertFalse(texts().contains("Use Master Ball?"));

        click(raidBall("Poké Ball"));
        assertEquals(1, SENT.size());
        assertInstanceOf(RaidIntentPacket.class, SENT.get(0));
    }

    @Test
    void closingTheRaidScreenDropsTheHeldThrow() {
        openRaidCatch();
        click(raidBall("Master Ball"));
        // Keeps where Yes was drawn before the screen closes; after reopening, a click there must
        // find no held throw to send.
        Draw yes = text("Yes");
        Minecraft.getInstance().setScreen(null);

        openRaidCatch();
        assertFalse(texts().contains("Use Master Ball?"));
        click(yes);
        assertTrue(SENT.isEmpty());
    }
}
