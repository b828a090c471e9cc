/*
 * Checks the Pokémon tooltip over battle HUD cards, battle party buttons, team-select icons, raid
 * slots and Tera Raid party slots. Each test sets up a party, battle or screen through
 * StandInGame. hover then moves the mouse and renders one frame, and tooltip rebuilds the
 * tooltip's lines from that frame's draw list. rows and stats cut those lines down to the type and
 * matchup rows or to the single Stats line, so an assertion can target one part. The battle
 * manager and the Minecraft window are static and shared, so a test that changes either restores
 * it in a finally block.
 */
package com.belralor.colofixes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.platform.Window;
import com.pixelmonmod.pixelmon.api.battles.AttackCategory;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.api.context.ContextKeys;
import com.pixelmonmod.pixelmon.api.pokemon.Nature;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.ability.Ability;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.species.gender.Gender;
import com.pixelmonmod.pixelmon.api.pokemon.species.palette.PaletteProperties;
import com.pixelmonmod.pixelmon.api.pokemon.stats.EVStore;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.api.registries.PixelmonItems;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.battles.attacks.ImmutableAttack;
import com.pixelmonmod.pixelmon.battles.status.StatusPersist;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.battles.rules.TeamSelectScreen;
import com.pixelmonmod.pixelmon.client.gui.raids.TeraRaidStartScreen;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;
import com.pixelmonmod.pixelmon.items.HeldItem;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.game.RaidSlotsScreen;
import standin.game.StandInGame;

/** Hovering a HUD card, a battle party button, a team-select icon, a raid slot or a Tera Raid party slot shows
 *  the Pokémon's tooltip with its type and matchup rows. */
class PokemonTooltipTest extends LoggedInGame {
    /**
     * tooltip looks for fills in this colour to find the tooltip background and ignores every draw
     * before the last one; the team-select test counts these fills to confirm a single box.
     */
    private static final int TOOLTIP_BOX = 0xF0100010;
    private static final Species PIKACHU = PixelmonSpecies.PIKACHU.getValueUnsafe();
    private static final Species MEOWTH = PixelmonSpecies.MEOWTH.getValueUnsafe();
    private static final Species GYARADOS = PixelmonSpecies.GYARADOS.getValueUnsafe();

    /**
     * The 160 ms sleep is 10 ms longer than the 150 ms expiry, so a mark set at the very end of
     * the previous test is gone before this test's first hover.
     */
    @BeforeEach
    void waitOutPanelMarks() throws Exception {
        // Panel marks left by an earlier test's screen (battle log, dialogue) expire after 150 ms.
        Thread.sleep(160);
    }

    @Test
    void ownCardShowsNameItemStatusAbilityNatureLiveStatsEvsAndMoves() {
        // No nickname is given, so the first line shows the species and form, "Gyarados-Mega",
        // with the held Choice Scarf after the "@".
        Pokemon gyarados = pokemon(GYARADOS, null, PixelmonItems.choice_scarf);
        gyarados.form = "mega";
        gyarados.gender = Gender.MALE;
        gyarados.nature = Nature.JOLLY;
        // The six EV values appear on the "EVs:" line in this same order, 0|252|0|0|4|252.
        gyarados.evs = new EVStore(0, 252, 0, 0, 4, 252);
        // Burn produces the status line's residual figure: 10 HP of the 170 maximum is 5.88%,
        // shown as 5.9%.
        gyarados.status = new StatusPersist(StatusType.Burn);
        gyarados.ability = new Ability("Mold Breaker");
        Attack waterfall = new Attack(new ImmutableAttack("Waterfall", Type.WATER, AttackCategory.PHYSICAL, 80, 100, 15, true));
        waterfall.pp = 12;
        gyarados.moveset = new Moveset(null, waterfall);
        StandInGame.receiveParty(gyarados);
        StandInGame.startBattle(List.of(StandInGame.battler(gyarados)), List.of(StandInGame.battler(MEOWTH, "Meowth")));
        // This attack-lowered line is the one-stage drop that turns Attack 207 into 138 with a
        // "↓". The "Speed:" line still reads 146 because it is the value before modifiers, while
        // the Stats line applies the Scarf.
        StandInGame.acknowledge(Component.translatable("pixelmon.effect.attackdecreased", "Gyarados"));

        // Jolly Mega Gyarados at 50: Atk 207 one stage down -> 138, Speed 146 with the Scarf -> 219
        assertEquals(List.of("Gyarados-Mega (M) @ Choice Scarf  Lv.50", "Status: Burned  -10 HP (5.9%)",
                "Ability: Mold Breaker", "HP: 170/170", "Speed: 146  (before modifiers)", "Nature: Jolly  (+Spe -SpA)",
                "Stats: 170|138↓|129|81|151|219↑", "EVs: 0|252|0|0|4|252", "Moves:", " • Waterfall  (12/15)",
                "Type [water, dark]"), hover(20, 130));
    }

    @Test
    void opponentCardShowsSpeciesFormPaletteAndEstimatedSpeed() {
        // The battler is named Red, yet the expected first line is "Gyarados": for an opponent,
        // the tooltip starts with the species, then the form and palette lines.
        PixelmonClientData foe = StandInGame.battler(GYARADOS, "Red");
        foe.form = "mega";
        foe.palette = "shiny";
        StandInGame.startBattle(List.of(StandInGame.battler(PIKACHU, "Pikachu")), List.of(foe));

        List<String> tip = hover(340, 20);
        // Only the first five lines are compared, so the matchup rows after the type row need not
        // be listed.
        assertEquals(List.of("Gyarados", "Form: Mega", "Palette: Shiny", "Speed: 77 to 146  (before modifiers)",
                "Type [water, dark]"), tip.subList(0, 5));

        // on a high-DPI display the framebuffer has twice the window's pixels; the GUI and the card stay where they were
        Window window = Minecraft.getInstance().getWindow();
        // Doubling the framebuffer to 1708 by 960 while the window stays 854 by 480 must leave the
        // hover point over the same card and give the same lines.
        window.onFramebufferResize(window.getWindow(), 1708, 960);
        try {
            assertEquals(tip, hover(340, 20));
        } finally {
            // Restoring 854 by 480 in finally stops a failed assertion from passing the doubled
            // framebuffer on to later tests.
            window.onFramebufferResize(window.getWindow(), 854, 480);
        }
    }

    @Test
    void dualTypeMatchupRowsAndTheInverseBattle() {
        StandInGame.startBattle(List.of(StandInGame.battler(PIKACHU, "Pikachu")), List.of(StandInGame.battler(GYARADOS, "Gyarados")));
        // The two types multiply: electric is x2 against each, so 2 × 2 = x4. Flying's ground
        // immunity gets its own Immune row instead of a multiplier.
        assertEquals(List.of("Type [water, flying]", "x4 [electric]", "x2 [rock]", "x0.5 [fire, water, fighting, bug, steel]",
                "Immune [ground]"), rows(hover(340, 20)));

        // In an inverse battle each multiplier is inverted. Electric's x4 becomes x0.25, rock's x2
        // becomes x0.5, and ground, immune before, is listed under x2.
        ClientProxy.battleManager.set(ContextKeys.INVERSE_BATTLE, true);
        try {
            assertEquals(List.of("Type [water, flying]", "x2 [fire, water, fighting, ground, bug, steel]", "x0.5 [rock]",
                    "x0.25 [electric]"), rows(hover(340, 20)));
        } finally {
            ClientProxy.battleManager.set(ContextKeys.INVERSE_BATTLE, false);
        }
    }

    @Test
    void heldItemMultipliersInTheBattlePartyOnlyWhereTheItemWorksAndIsThere() {
        Pokemon sparky = pokemon(PIKACHU, "Sparky", PixelmonItems.eviolite);
        Pokemon bolt = pokemon(PIKACHU, "Bolt", PixelmonItems.light_ball);
        Pokemon cat = pokemon(MEOWTH, "Cat", PixelmonItems.light_ball);
        Pokemon gyarados = pokemon(GYARADOS, "Gyara", PixelmonItems.eviolite);
        StandInGame.receiveParty(sparky, bolt, cat, gyarados);
        StandInGame.startBattle(List.of(sparky, bolt, cat, gyarados).stream().map(StandInGame::battler).toList(),
                List.of(StandInGame.battler(MEOWTH, "Foe")));
        // Switching to CHOOSE_POKEMON, with the current mode passed second, shows the party
        // buttons that the hovers below target.
        ClientProxy.battleManager.setMode(BattleMode.CHOOSE_POKEMON, ClientProxy.battleManager.getMode());

        // the party buttons stand in a column at the screen's centre, 32 apart from y 48
        List<String> sparkyTip = hover(213, 60);
        assertEquals("Pikachu @ Eviolite  Lv.50", sparkyTip.get(0));
        // Eviolite on Pikachu raises Defence from 60 to 90 and Special Defence from 70 to 105,
        // each marked "↑"; the base values appear after the knock-off below.
        assertEquals("Stats: 110|75|90↑|70|105↑|110", stats(sparkyTip), "Eviolite on a Pikachu, which can evolve");
        // Light Ball on Pikachu doubles Attack from 75 to 150 and Special Attack from 70 to 140.
        assertEquals("Stats: 110|150↑|60|140↑|70|110", stats(hover(213, 92)), "Light Ball on Pikachu");
        // Meowth with a Light Ball and a fully evolved Gyarados with Eviolite hold items that do
        // nothing for them, so no stat gets an arrow.
        assertEquals("Stats: 115|65|55|60|60|110", stats(hover(213, 124)), "Light Ball on Meowth");
        assertEquals("Stats: 170|145|99|80|120|101", stats(hover(213, 156)), "Eviolite on Gyarados, fully evolved");

        // A knock-off line naming Sparky and Eviolite removes the item: "@ Eviolite" leaves the
        // first line, and the two defences fall back to 60 and 70.
        StandInGame.acknowledge(Component.translatable("pixelmon.effect.knockoff", "Foe", "Sparky", "Eviolite"));
        List<String> knockedOff = hover(213, 60);
        assertEquals("Pikachu  Lv.50", knockedOff.get(0), "no item once it is knocked off");
        assertEquals("Stats: 110|75|60|70|70|110", stats(knockedOff));
    }

    @Test
    void noCardTooltipOverTheForfeitDialogue() {
        StandInGame.startBattle(List.of(StandInGame.battler(PIKACHU, "Pikachu")), List.of(StandInGame.battler(MEOWTH, "Meowth")));
        StandInGame.frame();
        StandInGame.click(320, 222); // Run
        assertEquals(List.of(), hover(120, 130), "the dialogue covers this part of the card");
        assertEquals("Pikachu  Lv.50", hover(20, 130).get(0), "the part left of the dialogue still shows it");
    }

    @Test
    void teamSelectIconShowsTheFullTooltipInsteadOfPixelmonsHoverInfo() {
        Pokemon pikachu = pokemon(PIKACHU, null, PixelmonItems.light_ball);
        pikachu.palette = new PaletteProperties("shiny");
        pikachu.nature = Nature.TIMID;
        pikachu.status = new StatusPersist(StatusType.Paralysis);
        pikachu.ability = new Ability("Static");
        pikachu.evs = new EVStore(4, 0, 0, 252, 0, 252);
        pikachu.moveset = new Moveset(null, new Attack(new ImmutableAttack("Thunderbolt", Type.ELECTRIC, AttackCategory.SPECIAL, 90, 100, 15, true)));
        StandInGame.receiveParty(pikachu);
        Minecraft.getInstance().setScreen(new TeamSelectScreen());

        GuiGraphics frame = hoverFrame(136, 133);
        // Exactly one fill in the tooltip colour means a single tooltip box is drawn over the
        // icon.
        assertEquals(1, frame.drawn.stream().filter(d -> d.kind().equals("fill") && d.colour() == TOOLTIP_BOX).count());
        // Here the item and status each get their own line instead of the battle card's "@" form.
        // The Stats line has no arrows, so the Light Ball changes nothing on this screen.
        assertEquals(List.of("Pikachu  Lv.50", "Palette: Shiny", "Ability: Static", "Item: Light Ball", "Status: Paralyzed",
                "HP: 111/111", "Speed: 156  (before modifiers)", "Nature: Timid  (+Spe -Atk)", "Stats: 111|67|60|102|70|156",
                "EVs: 4|0|0|252|0|252", "Moves:", " • Thunderbolt  (15/15)", "Type [electric]"), tooltip(frame));
    }

    @Test
    void raidSlotAndTeraRaidPartySlotShowTheirOwnPokemon() {
        Pokemon first = pokemon(PIKACHU, "First", null);
        Pokemon third = pokemon(GYARADOS, "Third", null);
        StandInGame.receiveParty(first, pokemon(MEOWTH, "Second", null), third);

        Minecraft.getInstance().setScreen(new RaidSlotsScreen());
        // The raid slot at y 93 shows the third party member, so each slot maps to its own
        // Pokémon.
        assertEquals("Third  Lv.50", hover(60, 93).get(0));
        assertEquals(List.of(), hover(60, 153), "an empty slot shows nothing");

        Minecraft.getInstance().setScreen(new TeraRaidStartScreen(ClientStorageManager.party.getAll()));
        assertEquals("Third  Lv.50", hover(196, 206).get(0));
        // The slot at x 124 is recognised as Pikachu by its lone electric type row.
        assertTrue(rows(hover(124, 206)).contains("Type [electric]"));
    }

    /**
     * Builds a level 50 Pokémon. A null item leaves heldItem as the constructor set it.
     */
    private static Pokemon pokemon(Species species, String nickname, HeldItem item) {
        Pokemon pokemon = new Pokemon(species, 50);
        pokemon.nickname = nickname;
        if (item != null) pokemon.heldItem = new ItemStack(item);
        return pokemon;
    }

    private static List<String> hover(double x, double y) {
        return tooltip(hoverFrame(x, y));
    }

    /**
     * The mouse moves before the frame is rendered, so the frame's hover state reflects this
     * point.
     */
    private static GuiGraphics hoverFrame(double x, double y) {
        StandInGame.moveMouse(x, y);
        return StandInGame.frame();
    }

    /** The frame's last tooltip box as lines of text top to bottom; a type row lists its icons' types after its label. */
    private static List<String> tooltip(GuiGraphics frame) {
        List<GuiGraphics.Draw> drawn = frame.drawn;
        // The loop keeps the index of the last matching fill, so only draws after the final
        // tooltip box are read and any earlier box is skipped.
        int box = -1;
        for (int i = 0; i < drawn.size(); i++) {
            if (drawn.get(i).kind().equals("fill") && drawn.get(i).colour() == TOOLTIP_BOX) box = i;
        }
        // With no tooltip box the result is an empty list, which the tests use to assert that
        // nothing is shown.
        if (box < 0) return List.of();
        // Both maps are TreeMaps keyed by y, so lines come out top to bottom; text draws that
        // share a y are joined in draw order.
        Map<Float, StringBuilder> lines = new TreeMap<>();
        Map<Float, List<String>> icons = new TreeMap<>();
        for (GuiGraphics.Draw d : drawn.subList(box + 1, drawn.size())) {
            if (d.kind().equals("text")) lines.computeIfAbsent(d.y(), k -> new StringBuilder()).append(d.text());
            if (d.kind().equals("image") && d.text().contains("/types/")) {
                // Icons are keyed one unit lower than where they are drawn, so they land on their
                // text row's y. The regex strips the path up to the last slash and the ".png", so
                // "textures/types/water.png" drawn at y 9 adds "water" to the row at y 10.
                icons.computeIfAbsent(d.y() + 1, k -> new ArrayList<>()).add(d.text().replaceAll(".*/|\\.png", ""));
            }
        }
        List<String> out = new ArrayList<>();
        // A row with icons gets a space and the list's own formatting, so water and flying icons
        // read "Type [water, flying]".
        lines.forEach((y, line) -> out.add(line + (icons.containsKey(y) ? " " + icons.get(y) : "")));
        return out;
    }

    private static List<String> rows(List<String> tooltip) {
        // Every line with icons ends in "]", so this keeps the type row and all matchup rows.
        return tooltip.stream().filter(line -> line.endsWith("]")).toList();
    }

    private static String stats(List<String> tooltip) {
        return tooltip.stream().filter(line -> line.startsWith("Stats: ")).findFirst().orElse(null);
    }
}
