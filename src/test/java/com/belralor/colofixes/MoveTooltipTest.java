/*
 * Drives a battle to the choose-attack screen, hovers a move button by finding its label among the
 * frame's recorded draws, and reads the tooltip back out of that draw list. Reading depends on
 * draw order: the first fill in the tooltip colour marks the box, and every text or image recorded
 * after it counts as tooltip content, grouped into rows by y. The tests cover a damaging move and
 * a status move, hovers that must draw no tooltip, and where the box sits relative to the
 * two-column grid.
 */
package com.belralor.colofixes;

import static com.pixelmonmod.pixelmon.api.battles.AttackCategory.STATUS;
import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.ACCURACY;
import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.ATTACK;
import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.DEFENSE;
import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.SPEED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.battles.attack.AttackRegistry;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.attacks.Attack;
import com.pixelmonmod.pixelmon.battles.attacks.ImmutableAttack;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffect;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.StatsEffectPost;
import com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.attackModifiers.Priority;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.Draw;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** Hovering a move button on the choose-attack screen shows the move's tooltip, pinned above the move grid. */
class MoveTooltipTest extends LoggedInGame {

    /**
     * Fill colour that marks the tooltip background; boxIndex takes the first fill of this colour
     * as the start of the tooltip.
     */
    private static final int TOOLTIP_BOX = 0xF0100010;


    @Test
    void damagingMoveShowsItsDetailsStabAndMatchupsOverTheScreen() {
        fight(BattleType.SINGLE, 100, move("Thunderbolt"), move("Quick Attack"));

        GuiGraphics frame = hover("Thunderbolt");
        // Matchup rows are a label followed by type names taken from icon texture file names;
        // "STAB ×1.5" appears because both Thunderbolt and Pikachu are Electric.
        assertEquals(List.of(
                "Thunderbolt · Electric · Special",
                "Power 90   Acc 100   PP 15/15",
                "STAB ×1.5",
                "A strong electric blast crashes down on",
                "the target. This may also leave the",
                "target with paralysis.",
                "x2 water flying",
                "x0.5 electric grass dragon",
                "Immune ground"), tooltip(frame));
        // queued while the grid drew, drawn when the frame ends: over the HUD cards drawn after the grid
        assertTrue(boxIndex(frame) > lastIndex(frame, "Meowth"), frame.drawn.toString());

        // a Normal move from an Electric Pokémon: no STAB; its priority shown with its sign
        assertEquals(List.of(
                "Quick Attack · Normal · Physical",
                "Power 40   Acc 100   PP 30/30",
                "Priority +1",
                "The user lunges at the target at a",
                "speed that makes it almost invisible.",
                "This move always goes first.",
                "x0.5 rock steel",
                "Immune ghost"), tooltip(hover("Quick Attack")));
    }

    @Test
    void statusMoveGroupsStatChangesBySideAmountAndChanceWithoutStabOrMatchups() {
        // an Electric status move from an Electric Pokémon, as the server sends the moveset
        ImmutableAttack chargeUp = new ImmutableAttack("Charge Up", Type.ELECTRIC, STATUS, 0, -1, 10, true,
                new StatsEffect(ATTACK, 2, true), new StatsEffect(DEFENSE, 2, true), new StatsEffectPost(SPEED, 1),
                new StatsEffect(SPEED, -1, false).chance(30), new StatsEffect(ACCURACY, -1, false), new Priority(-1));
        fight(BattleType.SINGLE, 100, new Attack(chargeUp));

        GuiGraphics frame = hover("Charge Up");
        // Worked grouping: the self +2 Attack and +2 Defence effects share the one run "+2
        // Atk/Def", and the self +1 Speed from StatsEffectPost joins the Self row. The 30% Speed
        // drop carries its chance, and the Accuracy drop follows on the Target row. There is no
        // STAB or matchup row, although the move and Pikachu are both Electric.
        assertEquals(List.of(
                "Charge Up · Electric · Status",
                "Power —   Acc —   PP 10/10",
                "Priority -1",
                "Self +2 Atk/Def · +1 Spe",
                "Target -1 Spe (30%) · -1 Acc"), tooltip(frame));
        // rises green, drops red
        assertEquals(0xFF55FF55, afterBox(frame, "+2 Atk/Def").colour());
        // Colours are read per drawn run, so these checks need "+2 Atk/Def", "-1 Spe" and "-1"
        // each drawn as a run with exactly that text inside the tooltip.
        assertEquals(0xFFFF5555, afterBox(frame, "-1 Spe").colour());
        assertEquals(0xFFFF5555, afterBox(frame, "-1").colour());
    }

    @Test
    void noTooltipOffTheButtonsOverAnEmptySlotOrOverACheer() {
        fight(BattleType.SINGLE, 100, move("Thunderbolt"));
        // With the mouse at (200, 20) the frame has no tooltip box, so tooltip returns an empty
        // list.
        StandInGame.moveMouse(200, 20);
        assertEquals(List.of(), tooltip(StandInGame.frame()));
        // With one move, the other slots show "-", and hovering one draws no box.
        assertEquals(List.of(), tooltip(hover("-")));
        // Exactly one row starting with "Thunderbolt" shows the tooltip is drawn once per frame.
        assertEquals(1, tooltip(hover("Thunderbolt")).stream().filter(l -> l.startsWith("Thunderbolt")).count());

        // in a raid, a Pokémon that has fainted cheers from its move slots
        fight(BattleType.RAID, 0, move("Thunderbolt"));
        // With health 0 in a RAID battle, the slot reads "Cheer: Thunderbolt" and hovering it
        // draws no box.
        assertEquals(List.of(), tooltip(hover("Cheer: Thunderbolt")));
    }

    @Test
    void boxSpansTheTwoColumnGridJustAboveItFromEitherColumn() {
        // Four moves fill two rows of two; the equal y of Thunderbolt and Quick Attack places them
        // in the top row, left and right.
        fight(BattleType.SINGLE, 100, move("Thunderbolt"), move("Quick Attack"), move("Growl"), move("Surf"));
        GuiGraphics grid = StandInGame.frame();
        Draw topLeft = button(grid, "Thunderbolt");
        Draw topRight = button(grid, "Quick Attack");
        assertEquals(topLeft.y(), topRight.y());

        for (String move : List.of("Thunderbolt", "Quick Attack", "Growl", "Surf")) {
            Draw box = box(hover(move));
            assertEquals(topLeft.x(), box.x(), move);
            assertEquals(topRight.x2(), box.x2(), move);
            // Box width is two button widths plus 4, the gap between the columns; for example,
            // 100-wide buttons give a box 204 wide, from the left column's x to the right column's
            // x2.
            assertEquals(2 * (topLeft.x2() - topLeft.x()) + 4, box.x2() - box.x(), move);
            // Whichever of the four moves is hovered, the box's bottom edge sits 4 above the top
            // row.
            assertEquals(topLeft.y() - 4, box.y2(), move);
        }
    }

    // ---- driving the host

    private static Attack move(String name) {
        // Looks the move up by name in the registry and throws at once if it is absent.
        return new Attack(AttackRegistry.getAttackBase(name).orElseThrow());
    }

    /** A battle of Pikachu (Electric) with these moves against Meowth; the player clicks Fight on the battle menu. */
    private static void fight(BattleType type, int health, Attack... moves) {
        PixelmonClientData pikachu = StandInGame.battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu");
        pikachu.moveset = new Moveset(null, moves);
        // Health 100 leaves Pikachu able to fight; the raid case passes 0 so its slots become
        // cheers.
        pikachu.health.set(health);
        StandInGame.startBattle(List.of(pikachu), List.of(StandInGame.battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth")), type);
        // The mouse is parked at (200, 20) before the frame that locates "Fight", and the click
        // lands 2 pixels inside that label's top-left corner.
        StandInGame.moveMouse(200, 20);
        Draw fight = text(StandInGame.frame(), "Fight");
        StandInGame.click(fight.x() + 2, fight.y() + 2);
    }

    /** Points at the button showing this label, as the player finds it on screen, and draws the next frame. */
    private static GuiGraphics hover(String label) {
        // Two frames are drawn: the first only to find where the label is, the second after the
        // mouse moves; the second is returned.
        Draw text = text(StandInGame.frame(), label);
        StandInGame.moveMouse(text.x() + 1, text.y() + 1);
        return StandInGame.frame();
    }

    // ---- reading the frame

    private static Draw text(GuiGraphics frame, String text) {
        // Matches the whole label text, takes the first match, and on failure lists the entire
        // draw list.
        return frame.drawn.stream().filter(d -> d.kind().equals("text") && text.equals(d.text())).findFirst()
                .orElseThrow(() -> new AssertionError("no '" + text + "' in " + frame.drawn));
    }

    /** A move button: the fill drawn just before its label. */
    private static Draw button(GuiGraphics frame, String label) {
        // Relies on each button's fill being recorded directly before its label; a label recorded
        // first in the frame would give index -1 and throw.
        return frame.drawn.get(frame.drawn.indexOf(text(frame, label)) - 1);
    }

    private static int boxIndex(GuiGraphics frame) {
        for (int i = 0; i < frame.drawn.size(); i++) {
            // Returns the first fill in the tooltip colour, or -1 when no tooltip was drawn.
            if (frame.drawn.get(i).kind().equals("fill") && frame.drawn.get(i).colour() == TOOLTIP_BOX) return i;
        }
        return -1;
    }

    private static Draw box(GuiGraphics frame) {
        int i = boxIndex(frame);
        assertTrue(i >= 0, "no tooltip in " + frame.drawn);
        return frame.drawn.get(i);
    }

    private static int lastIndex(GuiGraphics frame, String text) {
        // Scans from the end, so the last draw of that text is returned.
        for (int i = frame.drawn.size() - 1; i >= 0; i--) {
            if (text.equals(frame.drawn.get(i).text())) return i;
        }
        return -1;
    }

    private static Draw afterBox(GuiGraphics frame, String text) {
        // Searches only from the box onward, so the same text drawn elsewhere on screen is not
        // matched; a frame with no box gives -1, and subList then throws.
        return frame.drawn.subList(boxIndex(frame), frame.drawn.size()).stream().filter(d -> text.equals(d.text()))
                .findFirst().orElseThrow(() -> new AssertionError("no '" + text + "' in the tooltip"));
    }

    /** The tooltip's rows, top down: a text row's runs joined; a matchup row's label then its types (icon textures). */
    private static List<String> tooltip(GuiGraphics frame) {
        int box = boxIndex(frame);
        if (box < 0) return List.of();
        // Every draw after the box is treated as tooltip content.
        List<Draw> inBox = frame.drawn.subList(box + 1, frame.drawn.size());
        // The TreeMap keyed by y orders rows top-down; runs at the same y join in draw order.
        TreeMap<Float, StringBuilder> rows = new TreeMap<>();
        for (Draw d : inBox) {
            if (d.kind().equals("text")) rows.computeIfAbsent(d.y(), y -> new StringBuilder()).append(d.text());
        }
        for (Draw d : inBox) {
            if (!d.kind().equals("image")) continue;
            // The type name is the texture file name without ".png"; for example, a path ending in
            // "/water.png" gives "water".
            String type = d.text().substring(d.text().lastIndexOf('/') + 1).replace(".png", "");
            // Appends the type to the topmost row whose y lies within the icon's vertical span; an
            // icon spanning no text row is dropped.
            rows.entrySet().stream().filter(r -> r.getKey() >= d.y() && r.getKey() <= d.y2()).findFirst()
                    .ifPresent(r -> r.getValue().append(' ').append(type));
        }
        List<String> lines = new ArrayList<>();
        rows.values().forEach(r -> {
            // Blank rows are skipped, so they leave no entry in the result.
            if (!r.toString().isBlank()) lines.add(r.toString());
        });
        return lines;
    }
}
