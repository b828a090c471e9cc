package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.battles.attack.AttackRegistry;
import com.pixelmonmod.pixelmon.battles.attacks.ImmutableAttack;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side accumulator of Pixelmon battle text for the battle log.
 *
 * <p>Server messages are appended through {@link #add} and tagged with the
 * side they are about. Overlay annotations arrive through
 * {@link #addAnnotation}: they are placed directly under a recent residual
 * line naming the same battler when one is close enough, otherwise they are
 * queued and released by a later line naming that battler, by the next
 * non-continuation line after someone used a move, by a switch, by the
 * battler's faint, or after a short staleness window.</p>
 */
@OnlyIn(Dist.CLIENT)
public final class BattleLogHistory {
    /**
     * Oldest lines are dropped past this count, by append only.
     */
    private static final int MAX = 500;

    private BattleLogHistory() {
    }

    /** Which side a recorded line is about. */
    public enum Side {
        /** Relates to your team (yours or an ally's). */
        OURS,
        /** Relates to the opposing team. */
        THEIRS,
        /** Neither side can be identified. */
        NEUTRAL
    }

    /** Damage category of a logged move, from Pixelmon's attack category
     *  (physical/special/status). {@code NONE} = not a move line, or an unknown move. */
    public enum MoveKind { PHYSICAL, SPECIAL, STATUS, NONE }

    /**
     * header is always false for lines built in this class.
     */
    public record Line(Component text, Side side, boolean header, MoveKind move) {
    }

    private static final List<Line> LINES = new ArrayList<>();
    // Bumped on every change to LINES, so a view can tell when its copy is stale.
    private static int changes;

    // annotations waiting to be placed in the log.
    private static final List<Pending> PENDING = new ArrayList<>();
    // how long an annotation may wait before it is released anyway.
    private static final long STALE_NANOS = 4_000_000_000L;

    /** Server messages that belong to the attack just used:
     *  hit results and multi-hit count. */
    private static final String[] CONTINUATION_KEYS = {
            "pixelmon.battletext.supereffective",
            "pixelmon.battletext.supereffectivetarget",
            "pixelmon.battletext.wasnoteffective",
            "pixelmon.battletext.wasnoteffectivetarget",
            "pixelmon.battletext.criticalhit",
            "pixelmon.battletext.criticalhittarget",
            "pixelmon.battletext.noeffect",
            "pixelmon.battletext.missedattack",
            "multiplehit.times",
    };

    /** Send-out, withdraw and switch lines; these never release queued
     *  annotations by name. */
    private static final String[] ROSTER_KEYS = {
            "playerparticipant.go",
            "battlecontroller.sendout",
            "pixelmon.battletext.sentout",
            "playerparticipant.withdrew",
            "playerparticipant.enough",
            "battlecontroller.switch",
    };

    /** Faint lines; their first argument is the fainted battler. */
    private static final String[] FAINT_KEYS = {
            "battlecontroller.hasfainted",
            "battlecontroller.fainted",
    };

    /** Keys whose first argument names the opposing trainer. */
    private static final String[] OPPONENT_NAME_KEYS = {
            "battlecontroller.sendout",
            "playerparticipant.withdrew",
    };

    /** "X used MOVE". */
    private static final String USED_KEY = "pixelmon.battletext.used";
    /** A switch releases every annotation that waits for a faint. */
    private static final String SWITCH_KEY = "battlecontroller.switch";

    /** Residual and end-of-turn lines whose first argument is their subject;
     *  an annotation for that subject arriving shortly after is placed
     *  right under them. */
    private static final String[] RESIDUAL_KEYS = {
            "pixelmon.helditem.lifeowner",
            "recoil.damage",
            "pixelmon.status.buffetedbysandstorm",
            "pixelmon.status.hurthail",
            "pixelmon.status.burnhurt",
            "pixelmon.status.hurtbypoison",
            "pixelmon.status.saltcure",
            "pixelmon.status.hurtby",
            "pixelmon.helditems.leftovers",
            "pixelmon.effect.restorehealth",
            "pixelmon.status.drainhealth",
            "pixelmon.abilities.icebody",
            "pixelmon.status.hurtbyspikes",
            "pixelmon.status.hurtbystealthrock",
            "pixelmon.status.hurtbysharpsteel",
    };

    /**
     * line is compared by reference, because identical residual text can repeat each turn.
     */
    private record Explainer(Line line, String subjectName) {
    }

    /** The last few residual lines and the battler each one names. */
    private static final List<Explainer> RECENT = new ArrayList<>();
    /**
     * Bounds both the number of remembered residual lines and how far back from the end one may be
     * for an annotation to be placed under it.
     */
    private static final int RETRO_WINDOW = 3;

    private static String opponentName;

    // Diagnostics state; unused while the hook below is a no-op.
    private static final Logger LOG = LoggerFactory.getLogger("colofixes-battlelog");
    public static final boolean DIAGNOSE = false;
    private static long diagStart;
    private static int diagSeq;

    /** Diagnostics hook for the annotation path; currently does nothing. */
    static void diagnose(String kind, String detail) {
    }

    private static final class Pending {
        final Component line;
        final Side side;
        final UUID subject;
        final String subjectName;
        /**
         * Captured at construction; flushStale measures age from here.
         */
        final long queuedNanos = System.nanoTime();
        // FAINT_KEYS when the line waits for its subject's faint, null otherwise
        final String[] awaitKeys;
        /**
         * Set once another battler's used line arrives; only ordinary annotations act on it.
         */
        boolean seenUsed;

        Pending(Component line, UUID subject, String subjectName, String[] awaitKeys) {
            this.line = line;
            this.subject = subject;
            // Normalised to "" so the equals checks against names never see null, and an unnamed
            // subject is never released by name.
            this.subjectName = subjectName == null ? "" : subjectName;
            // The side is fixed when queued, from the teams displayed at that moment.
            this.side = classify(subject);
            this.awaitKeys = awaitKeys;
        }
    }

    /** Capture a server battle message. No-op off the client thread. */
    public static void add(Component message) {
        // All state here is plain static collections with no locking. Every public entry point
        // either returns early off the client thread or reads only.
        if (message == null || !onClientThread()) {
            return;
        }
        learnOpponentName(message);
        diagnose("MSG  ", message.getString());
        String key = keyOf(message);
        boolean continuation = matches(CONTINUATION_KEYS, key);
        boolean roster = matches(ROSTER_KEYS, key);
        boolean used = USED_KEY.equals(key);
        // Runs before the current line is appended, so the released annotation lands above it.
        // Only the first eligible annotation is released per message.
        if (!continuation) {
            // anything but a hit-result line releases the first ordinary
            // annotation that has seen another battler's move
            for (int i = 0; i < PENDING.size(); i++) {
                Pending pending = PENDING.get(i);
                if (pending.awaitKeys == null && pending.seenUsed) {
                    releaseAt(i);
                    break;
                }
            }
        }
        // a switch releases every annotation waiting for a faint
        if (SWITCH_KEY.equals(key)) {
            // No increment after a release, since removal shifts the next entry into index i.
            for (int i = 0; i < PENDING.size(); ) {
                if (PENDING.get(i).awaitKeys != null) {
                    releaseAt(i);
                } else {
                    i++;
                }
            }
        }

        // The side comes from names in the text, while annotations take their side from their
        // UUID.
        Line line = new Line(message, classify(message.getString()), false, moveKindOf(message));
        append(line);

        // release the annotation waiting on this battler's faint
        if (matches(FAINT_KEYS, key)) {
            String who = firstArgString(message);
            for (int i = 0; i < PENDING.size(); i++) {
                Pending pending = PENDING.get(i);
                if (pending.awaitKeys != null && pending.subjectName.equals(who)) {
                    releaseAt(i);
                    break;
                }
            }
        }

        // release queued annotations whose subject this line names (one per
        // subject), and remember residual lines for annotations that arrive late
        if (!used && !roster && !continuation && !isStatChange(key)) {
            String text = message.getString();
            Set<String> placed = new HashSet<>();
            // Same remove-without-advance loop; placed limits each subject to one release per
            // line.
            for (int i = 0; i < PENDING.size(); ) {
                Pending pending = PENDING.get(i);
                if (pending.awaitKeys == null && !placed.contains(pending.subjectName)
                        && names(text, pending.subjectName)) {
                    placed.add(pending.subjectName);
                    releaseAt(i);
                } else {
                    i++;
                }
            }
            if (matches(RESIDUAL_KEYS, key)) {
                String who = firstArgString(message);
                // A residual line that just received a queued annotation is not offered to later
                // ones.
                if (!who.isEmpty() && !placed.contains(who)) {
                    RECENT.add(new Explainer(line, who));
                }
            }
            // Trimming only happens on lines that reach this branch, so RECENT holds at most
            // RETRO_WINDOW entries after such a line.
            while (RECENT.size() > RETRO_WINDOW) {
                RECENT.remove(0);
            }
        }

        // once another battler has used a move, queued annotations may be
        // released by the next non-continuation line
        if (used) {
            String actor = firstArgString(message);
            for (Pending pending : PENDING) {
                if (!pending.subjectName.equals(actor)) {
                    pending.seenUsed = true;
                }
            }
        }
    }

    /** Stat-change lines; these don't release annotations by name. */
    private static boolean isStatChange(String key) {
        return key != null && key.startsWith("pixelmon.effect.") &&
                (key.contains("increased") || key.contains("decreased")
                        || key.endsWith("toohigh") || key.endsWith("toolow"));
    }

    private static String firstArgString(Component message) {
        // Non-translatable messages and a missing first argument give "", which names() never
        // matches and which no explainer is stored for.
        Object[] args = message.getContents() instanceof TranslatableContents contents ? contents.getArgs() : null;
        if (args == null || args.length == 0 || args[0] == null) {
            return "";
        }
        return args[0] instanceof Component component ? component.getString() : String.valueOf(args[0]);
    }

    /** Whole-name containment ("Pidgey" must not match inside "Pidgeotto's"). */
    private static boolean names(String text, String name) {
        // An empty name would match anywhere, so it never matches.
        if (name.isEmpty()) {
            return false;
        }
        // Case-sensitive. The next search starts one past the last hit, so overlapping occurrences
        // are checked. "Pidgey" in "Pidgeotto's" fails endOk because 'o' follows.
        for (int at = text.indexOf(name); at >= 0; at = text.indexOf(name, at + 1)) {
            boolean startOk = at == 0 || !Character.isLetterOrDigit(text.charAt(at - 1));
            int end = at + name.length();
            boolean endOk = end >= text.length() || !Character.isLetterOrDigit(text.charAt(end));
            if (startOk && endOk) {
                return true;
            }
        }
        return false;
    }

    /**
     * Place an annotation for a battler: directly under a recent residual
     * line naming it if that line is close enough to the end of the log,
     * otherwise queue it until a later line releases it. No-op off the
     * client thread.
     */
    public static void addAnnotation(Component line, UUID subject, String subjectName) {
        if (line == null || !onClientThread()) {
            return;
        }
        diagnose("ANIM ", line.getString());
        // Matching by name below, so null becomes "" and matches no recorded explainer subject.
        String name = subjectName == null ? "" : subjectName;
        // only the newest residual line for this battler is considered
        for (int i = RECENT.size() - 1; i >= 0; i--) {
            Explainer explainer = RECENT.get(i);
            // by identity: a residual line can repeat word for word each turn
            int at = LINES.size() - 1;
            // Searched by reference from the end. If the residual line has been trimmed off the
            // front by MAX, at ends at -1 and the annotation is queued instead.
            while (at >= 0 && LINES.get(at) != explainer.line()) {
                at--;
            }
            if (explainer.subjectName().equals(name)) {
                // The residual line must be among the last RETRO_WINDOW lines. With 10 lines, at 7
                // gives 10 - 7 = 3 and is placed; at 6 gives 4 and is queued.
                if (at >= 0 && LINES.size() - at <= RETRO_WINDOW) {
                    // This insert bypasses append, so the MAX trim only catches up on the next
                    // append.
                    LINES.add(at + 1, new Line(line, classify(subject), false, MoveKind.NONE));
                    changes++;
                    // Dropping the explainer stops a second annotation for this battler from
                    // landing under the same line.
                    RECENT.remove(i);
                    return;
                }
                // Stop at the newest match even when it is too far back, so an older residual line
                // for the same battler is never used.
                break;
            }
        }
        PENDING.add(new Pending(line, subject, name, null));
    }

    /**
     * Queue an annotation that is released when its subject faints, on a
     * switch, or once it goes stale. No-op off the client thread.
     */
    public static void addAnnotationAwaitingFaint(Component line, UUID subject, String subjectName) {
        if (line == null || !onClientThread()) {
            return;
        }
        diagnose("FAINT", line.getString());
        PENDING.add(new Pending(line, subject, subjectName, FAINT_KEYS));
    }

    /** Whether an annotation for this battler is still waiting to be placed. */
    public static boolean hasPendingFor(UUID subject) {
        // Matches the UUID only; annotations queued without a UUID are never reported.
        if (subject == null || !onClientThread()) {
            return false;
        }
        for (Pending pending : PENDING) {
            if (subject.equals(pending.subject)) {
                return true;
            }
        }
        return false;
    }

    /** Release overdue annotations, oldest first, so they keep their order. */
    public static void flushStale() {
        if (!onClientThread()) {
            return;
        }
        long now = System.nanoTime();
        // PENDING is only appended to, in queue order, so the head is always the oldest. Stopping
        // at the first fresh entry keeps order. STALE_NANOS is 4 seconds.
        while (!PENDING.isEmpty() && now - PENDING.get(0).queuedNanos > STALE_NANOS) {
            releaseAt(0);
        }
    }

    /** A logged move line's damage category, read off the used line itself:
     *  Component("pixelmon.battletext.used", user, Component(attack)).
     *  An unknown move must never break a log line → NONE. */
    private static MoveKind moveKindOf(Component message) {
        try {
            if (!(message.getContents() instanceof TranslatableContents contents)
                    || !USED_KEY.equals(contents.getKey())) {
                return MoveKind.NONE;
            }
            Object[] args = contents.getArgs();
            if (args == null || args.length < 2 || !(args[1] instanceof Component move)) {
                return MoveKind.NONE;
            }
            String name = null;
            if (move.getContents() instanceof TranslatableContents moveName) {
                String key = moveName.getKey(); // e.g. attack.earthquake
                if (key != null && key.startsWith("attack.")) {
                    // "attack.ice_beam" becomes "ice beam" for the registry lookup. Other key
                    // shapes fall back to the displayed text.
                    name = key.substring("attack.".length()).replace('_', ' ');
                }
            }
            if (name == null || name.isEmpty()) {
                name = move.getString();
            }
            ImmutableAttack attack = AttackRegistry.getAttackBase(name).orElse(null);
            if (attack == null || attack.getAttackCategory() == null) {
                return MoveKind.NONE;
            }
            // No default branch. A category this switch doesn't list fails at run time and is
            // caught below as NONE.
            return switch (attack.getAttackCategory()) {
                case PHYSICAL -> MoveKind.PHYSICAL;
                case SPECIAL -> MoveKind.SPECIAL;
                case STATUS -> MoveKind.STATUS;
            };
        } catch (Throwable t) {
            // any failure in the registry lookup, including linkage errors,
            // just leaves the line without a category
            return MoveKind.NONE;
        }
    }

    /** The opposing trainer's name, learned from send-out/withdraw lines.
     *  Reset by {@link #clear()}. */
    public static String opponentName() {
        return opponentName;
    }

    private static void learnOpponentName(Component message) {
        // The first name learned is kept until clear().
        if (opponentName != null || !(message.getContents() instanceof TranslatableContents contents)) {
            return;
        }
        // only the lines whose first argument is the opposing trainer;
        // the first name learned wins
        if (!matches(OPPONENT_NAME_KEYS, contents.getKey())) {
            return;
        }
        Object[] args = contents.getArgs();
        if (args == null || args.length == 0) {
            return;
        }
        String name = args[0] instanceof Component component ? component.getString() : String.valueOf(args[0]);
        if (name != null && !name.isEmpty()) {
            opponentName = name;
        }
    }

    /** Side of a text line, by which displayed team's Pokémon name appears
     *  earliest in it. Neutral when no team's name appears. */
    private static Side classify(String text) {
        if (text == null || text.isEmpty()) {
            return Side.NEUTRAL;
        }
        ClientBattleManager bm = ClientProxy.battleManager;
        if (bm == null) {
            return Side.NEUTRAL;
        }
        // Lower-cased on both sides, so matching ignores case. Unlike names(), this is plain
        // substring search, so a short name can match inside a longer word.
        String haystack = text.toLowerCase(Locale.ROOT);
        // the earliest name wins, since the subject is usually named first;
        // allies count as our side, and a tie goes to our side
        int ours = earliestName(haystack, bm.displayedOurPokemon);
        int allies = earliestName(haystack, bm.displayedAllyPokemon);
        // An ally named earlier than any of our own Pokémon takes our side's position.
        if (allies >= 0 && (ours < 0 || allies < ours)) {
            ours = allies;
        }
        int theirs = earliestName(haystack, bm.displayedEnemyPokemon);
        if (ours < 0 && theirs < 0) return Side.NEUTRAL;
        if (theirs < 0) return Side.OURS;
        if (ours < 0) return Side.THEIRS;
        return ours <= theirs ? Side.OURS : Side.THEIRS;
    }

    private static int earliestName(String haystack, PixelmonClientData[] group) {
        if (group == null) {
            return -1;
        }
        int best = -1;
        for (PixelmonClientData pokemon : group) {
            if (pokemon == null || pokemon.getDisplayName() == null) {
                continue;
            }
            String name = pokemon.getDisplayName().getString();
            if (name == null || name.isEmpty()) {
                continue;
            }
            // Only the earliest position across the whole team counts, not which Pokémon it was.
            int at = haystack.indexOf(name.toLowerCase(Locale.ROOT));
            if (at >= 0 && (best < 0 || at < best)) {
                best = at;
            }
        }
        return best;
    }

    /** A battler's side, by UUID against the displayed teams — exact, so a
     *  Pokémon merely mentioned in the text can't decide the side. */
    private static Side classify(UUID subject) {
        ClientBattleManager bm = ClientProxy.battleManager;
        if (subject == null || bm == null) {
            return Side.NEUTRAL;
        }
        if (contains(bm.displayedOurPokemon, subject) || contains(bm.displayedAllyPokemon, subject)) {
            return Side.OURS;
        }
        if (contains(bm.displayedEnemyPokemon, subject)) {
            return Side.THEIRS;
        }
        return Side.NEUTRAL;
    }

    private static boolean contains(PixelmonClientData[] group, UUID id) {
        if (group == null) {
            return false;
        }
        for (PixelmonClientData pokemon : group) {
            if (pokemon != null && id.equals(pokemon.pokemonUUID)) {
                return true;
            }
        }
        return false;
    }

    private static String keyOf(Component message) {
        return message.getContents() instanceof TranslatableContents contents ? contents.getKey() : null;
    }

    private static boolean matches(String[] keys, String key) {
        if (keys == null) {
            return false;
        }
        for (String candidate : keys) {
            if (candidate.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static void releaseAt(int index) {
        Pending pending = PENDING.remove(index);
        append(new Line(pending.line, pending.side, false, MoveKind.NONE));
    }

    /**
     * Every appended line bumps changes, including released annotations.
     */
    private static void append(Line line) {
        LINES.add(line);
        changes++;
        // Lines trimmed here can still be referenced from RECENT; addAnnotation then finds no
        // match and queues.
        while (LINES.size() > MAX) {
            LINES.remove(0);
        }
    }

    /** Oldest → newest, immutable. */
    public static List<Line> lines() {
        // Read-only view over LINES itself, so it shows later changes; changes() tells a caller
        // when to re-read.
        return Collections.unmodifiableList(LINES);
    }

    public static int size() {
        return LINES.size();
    }

    /** A count that changes whenever the lines do. */
    public static int changes() {
        return changes;
    }

    /** Drop all history and queued annotations. */
    public static void clear() {
        LINES.clear();
        // Bumped even when already empty, so views redraw after a clear.
        changes++;
        PENDING.clear();
        RECENT.clear();
        opponentName = null;
        diagStart = 0L;
        diagSeq = 0;
    }

    private static boolean onClientThread() {
        Minecraft mc = Minecraft.getInstance();
        // Also false before the client instance exists.
        return mc != null && mc.isSameThread();
    }
}
