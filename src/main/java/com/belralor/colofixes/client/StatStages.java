package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side stat stages and other per-Pokemon battle facts, read from the battle log.
 *
 * <p>The Pokemon on the field follow the battle manager's displayed teams; a message names its
 * Pokemon by display name. Stages are known for a Pokemon seen coming in, unknown for one first
 * seen while spectating; leaving the field drops its stages, volatile effects and toxic count.
 *
 * <p>Pixelmon keys read (the first argument names the Pokemon unless noted):
 * <ul>
 * <li>{@code pixelmon.effect.<stat>increased|decreased[2|3]}, {@code <stat>toohigh|toolow} for
 *     attack, defense, spatk, spdef, speed, accuracy, evasion (BattleStats);
 *     {@code pixelmon.effect.modifierscleared} (Haze, no argument), {@code clearsmog},
 *     {@code resetstats} (lowered stages only)</li>
 * <li>confusion: {@code pixelmon.effect.confusion}, {@code pixelmon.effect.becameconfused},
 *     {@code pixelmon.status.confused}; ends {@code pixelmon.status.confusionsnap},
 *     {@code pixelmon.status.confusioncureitem}</li>
 * <li>Yawn: {@code pixelmon.status.drowsy}, {@code pixelmon.effect.becamedrowsy}; ends
 *     {@code pixelmon.status.fellasleep}, or two turns on</li>
 * <li>Curse: {@code attack.curse.curse} (user, target), {@code pixelmon.status.curseafflicted}</li>
 * <li>poison: {@code pixelmon.abilities.poisonheal}, {@code pixelmon.status.hurtbypoison} (a toxic
 *     tick while badly poisoned), reset by {@code pixelmon.effect.badlypoisoned},
 *     {@code pixelmon.status.poisoncure}, {@code pixelmon.status.poisoncureitem}</li>
 * <li>{@code pixelmon.status.powertrick} (toggles), {@code pixelmon.status.transform} and
 *     {@code pixelmon.abilities.imposter} (user, target: copies the target's stages)</li>
 * <li>items: {@code pixelmon.abilities.frisk} (user, holder, item),
 *     {@code pixelmon.helditems.leftovers}, {@code pixelmon.effect.thief} (user, victim, item),
 *     {@code pixelmon.effect.trick} (user, target) then {@code pixelmon.effect.trickitem}
 *     (receiver, item), {@code pixelmon.effect.knockoff} (user, victim, item),
 *     {@code pixelmon.helditems.consumerestorehp}, {@code pinchberry}, {@code consumeleppa}</li>
 * </ul>
 */
@OnlyIn(Dist.CLIENT)
public final class StatStages {
    /**
     * Holds only static state and methods, so it is never instantiated.
     */
    private StatStages() {
    }

    /** A stat with stages, its badge label and the word Pixelmon's stat keys use for it. */
    public enum Stat {
        ATTACK("Atk", "attack"),
        DEFENSE("Def", "defense"),
        SPECIAL_ATTACK("SpA", "spatk"),
        SPECIAL_DEFENSE("SpD", "spdef"),
        SPEED("Spe", "speed"),
        ACCURACY("Acc", "accuracy"),
        EVASION("Eva", "evasion");

        /**
         * Cached once so statLine does not copy the array for every message; it and each Mon's
         * stages array are both indexed by ordinal.
         */
        public static final Stat[] VALUES = values();

        public final String label;
        /**
         * No key is a prefix of another. statLine returns at the first stat whose key starts the
         * rest and does not try further stats, so this must stay true.
         */
        final String key;

        Stat(String label, String key) {
            this.label = label;
            this.key = key;
        }
    }

    /** Whether a Pokemon's held item is known to be there. */
    public enum ItemState { UNKNOWN, PRESENT, GONE }

    /** What a message argument resolved to: the name, how many displayed Pokemon carry it, and the one match. */
    public record Match(String name, int matches, UUID resolved, Boolean side) {
        /**
         * The boolean unboxing of side needs side to be non-null whenever resolved is. diagnose
         * always sets both together.
         */
        @Override
        public String toString() {
            if (resolved == null) return "'" + name + "' unresolved (" + matches + " matches)";
            return "'" + name + "' -> " + resolved + (side ? " (ours)" : " (theirs)");
        }
    }

    /**
     * Returned when matching throws. Every field is null or zero, so it reads as unresolved.
     */
    private static final Match NONE = new Match(null, 0, null, null);

    /** What is known of one Pokemon while it is on the field. */
    private static final class Mon {
        /**
         * Indexed by Stat ordinal. statLine keeps each entry within -6..6.
         */
        final int[] stages = new int[7];
        boolean known;
        boolean cursed;
        boolean confused;
        /** The turn Yawn made it drowsy, or -1. */
        int drowsyTurn = -1;
        int poisonTicks;
        boolean powerTrick;
        boolean transformed;

        Mon(boolean known) {
            this.known = known;
        }
    }

    private static final String STAT_PREFIX = "pixelmon.effect.";

    /**
     * Holds only the Pokemon displayed right now; reconcile prunes it every frame. ITEMS, NAMED
     * and POISON_HEAL are never pruned and last until clear(), so they survive a switch-out.
     */
    private static final Map<UUID, Mon> FIELD = new HashMap<>();
    private static final Map<UUID, ItemState> ITEMS = new HashMap<>();
    private static final Map<UUID, String> NAMED = new HashMap<>();
    private static final Set<UUID> POISON_HEAL = new HashSet<>();

    /** Set once the current battle's field has been seen; Pokemon seen after that were seen coming in. */
    private static boolean primed;
    /**
     * Guards against registering the listeners twice, which would reconcile twice per frame.
     */
    private static boolean registered;

    /** Reconciles with the battle manager every HUD and screen frame. */
    public static void register() {
        if (registered) return;
        registered = true;
        // Both HUD and screen frames are hooked, so reconciling goes on whether or not a screen is
        // open.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (RenderGuiEvent.Post e) -> reconcile());
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Render.Post e) -> reconcile());
    }

    /** Forgets everything (battle start, log-out). */
    public static void clear() {
        FIELD.clear();
        ITEMS.clear();
        NAMED.clear();
        POISON_HEAL.clear();
        primed = false;
    }

    /** Follows the displayed Pokemon: new ones are tracked, those gone from the field are dropped. */
    public static void reconcile() {
        try {
            // The maps are plain HashMaps with no locking, so only the client thread may touch
            // them.
            if (!onClientThread()) return;
            ClientBattleManager bm = ClientProxy.battleManager;
            if (bm == null) return;
            Set<UUID> present = new HashSet<>();
            collect(bm.displayedOurPokemon, present);
            collect(bm.displayedAllyPokemon, present);
            collect(bm.displayedEnemyPokemon, present);
            // A Pokemon that leaves and later comes back gets a fresh Mon with zero stages and no
            // volatile effects.
            FIELD.keySet().retainAll(present);
            // With nothing displayed the battle is over, so the next field seen counts as a first
            // sighting again.
            if (present.isEmpty()) {
                primed = false;
                return;
            }
            // Spectating, the Pokemon already out when the field is first seen have unseen history.
            boolean known = primed || !bm.isSpectating;
            for (UUID id : present) FIELD.computeIfAbsent(id, k -> new Mon(known));
            primed = true;
            // Yawn puts its target to sleep at the end of the next turn, or fails silently.
            for (Mon m : FIELD.values()) {
                // For example, made drowsy on turn 5, the flag clears once battleTurn reaches 7.
                if (m.drowsyTurn >= 0 && bm.battleTurn >= m.drowsyTurn + 2) m.drowsyTurn = -1;
            }
        } catch (Throwable ignored) {
        }
    }

    /** Reads one acknowledged battle message. */
    public static void onMessage(Component message) {
        if (message == null || !onClientThread()) return;
        try {
            // Runs first so that a Pokemon coming in with this very message is already in FIELD
            // when the message is applied.
            reconcile();
            if (!(message.getContents() instanceof TranslatableContents contents)) return;
            String key = contents.getKey();
            Object[] args = contents.getArgs();
            // A key statLine consumed is not passed on to handle.
            if (key == null || statLine(key, args)) return;
            handle(key, args);
        } catch (Throwable ignored) {
        }
    }

    private static void handle(String key, Object[] args) {
        switch (key) {
            case "pixelmon.effect.confusion", "pixelmon.effect.becameconfused", "pixelmon.status.confused" -> {
                Mon m = mon(args, 0);
                if (m != null) m.confused = true;
            }
            case "pixelmon.status.confusionsnap", "pixelmon.status.confusioncureitem" -> {
                Mon m = mon(args, 0);
                if (m != null) m.confused = false;
            }
            case "pixelmon.status.drowsy", "pixelmon.effect.becamedrowsy" -> {
                Mon m = mon(args, 0);
                ClientBattleManager bm = ClientProxy.battleManager;
                if (m != null && bm != null) m.drowsyTurn = bm.battleTurn;
            }
            case "pixelmon.status.fellasleep" -> {
                Mon m = mon(args, 0);
                if (m != null) m.drowsyTurn = -1;
            }
            case "attack.curse.curse", "pixelmon.status.curseafflicted" -> {
                // The attack key names the user first and the target second, so the cursed one is
                // at index 1.
                Mon m = mon(args, key.startsWith("attack") ? 1 : 0);
                if (m != null) m.cursed = true;
            }
            case "pixelmon.abilities.poisonheal" -> {
                UUID id = resolve(arg(args, 0));
                if (id != null) POISON_HEAL.add(id);
            }
            case "pixelmon.effect.badlypoisoned", "pixelmon.status.poisoncure", "pixelmon.status.poisoncureitem" -> {
                Mon m = mon(args, 0);
                if (m != null) m.poisonTicks = 0;
            }
            case "pixelmon.status.hurtbypoison" -> {
                UUID id = resolve(arg(args, 0));
                Mon m = id == null ? null : FIELD.get(id);
                // Only counts while the displayed status is bad poison, so plain poison damage
                // never adds a tick.
                if (m != null && badlyPoisoned(id)) m.poisonTicks++;
            }
            case "pixelmon.status.powertrick" -> {
                Mon m = mon(args, 0);
                // Toggles, so a second Power Trick swaps the stats back.
                if (m != null) m.powerTrick = !m.powerTrick;
            }
            case "pixelmon.status.transform", "pixelmon.abilities.imposter" -> {
                Mon user = mon(args, 0);
                Mon target = mon(args, 1);
                if (user == null) return;
                user.transformed = true;
                // A copy from an unresolved or unknown target leaves the user's stages unknown.
                // Without a resolved target its old stages stay as they were.
                user.known = target != null && target.known;
                if (target != null) System.arraycopy(target.stages, 0, user.stages, 0, user.stages.length);
            }
            case "pixelmon.effect.modifierscleared" -> {
                // Haze has no argument and clears every tracked Pokemon on both sides.
                for (Mon m : FIELD.values()) Arrays.fill(m.stages, 0);
            }
            case "pixelmon.effect.clearsmog", "pixelmon.effect.resetstats" -> {
                Mon m = mon(args, 0);
                if (m == null) return;
                // Clear Smog zeroes every stage; resetstats zeroes only the lowered ones.
                boolean all = key.endsWith("clearsmog");
                for (int i = 0; i < m.stages.length; i++) {
                    if (all || m.stages[i] < 0) m.stages[i] = 0;
                }
            }
            case "pixelmon.abilities.frisk" -> item(args, 1, ItemState.PRESENT, 2);
            case "pixelmon.helditems.leftovers" -> item(args, 0, ItemState.PRESENT, -1);
            case "pixelmon.effect.thief" -> {
                // Victim first, then the user gains the item named in the third argument.
                item(args, 1, ItemState.GONE, -1);
                item(args, 0, ItemState.PRESENT, 2);
            }
            case "pixelmon.effect.trick" -> {
                // Both sides are marked GONE here. The trickitem lines that follow mark each
                // receiver PRESENT with the item's name.
                item(args, 0, ItemState.GONE, -1);
                item(args, 1, ItemState.GONE, -1);
            }
            case "pixelmon.effect.trickitem" -> item(args, 0, ItemState.PRESENT, 1);
            case "pixelmon.effect.knockoff" -> item(args, 1, ItemState.GONE, -1);
            case "pixelmon.helditems.consumerestorehp", "pixelmon.helditems.pinchberry",
                 "pixelmon.helditems.consumeleppa" -> item(args, 0, ItemState.GONE, -1);
            default -> {
            }
        }
    }

    /** A stat stage line; {@code toohigh}/{@code toolow} mean the stage sits at the limit. */
    private static boolean statLine(String key, Object[] args) {
        if (!key.startsWith(STAT_PREFIX)) return false;
        String rest = key.substring(STAT_PREFIX.length());
        for (Stat stat : Stat.VALUES) {
            if (!rest.startsWith(stat.key)) continue;
            int delta = switch (rest.substring(stat.key.length())) {
                case "increased" -> 1;
                case "increased2" -> 2;
                case "increased3" -> 3;
                case "decreased" -> -1;
                case "decreased2" -> -2;
                case "decreased3" -> -3;
                // Plus or minus 12 always clamps to the limit, whatever the current stage. For
                // example, -3 + 12 = 9 becomes 6.
                case "toohigh" -> 12;
                case "toolow" -> -12;
                default -> 0;
            };
            // Any other suffix goes to handle instead of being treated as a stat change.
            if (delta == 0) return false;
            Mon m = mon(args, 0);
            if (m != null) {
                int i = stat.ordinal();
                m.stages[i] = Math.max(-6, Math.min(6, m.stages[i] + delta));
            }
            // The line is consumed even when no tracked Pokemon was resolved.
            return true;
        }
        return false;
    }

    /** Records what a line shows of the item of the Pokemon at {@code index}; {@code nameIndex} < 0 for no name. */
    private static void item(Object[] args, int index, ItemState state, int nameIndex) {
        UUID id = resolve(arg(args, index));
        if (id == null) return;
        ITEMS.put(id, state);
        Object name = nameIndex < 0 ? null : arg(args, nameIndex);
        // A PRESENT line without a name keeps the earlier name. A GONE line without a name drops
        // it.
        if (name != null) NAMED.put(id, text(name));
        else if (state == ItemState.GONE) NAMED.remove(id);
    }

    // ---- queries, all by the Pokemon's UUID ----

    /** On the field and followed. */
    public static boolean isTracked(UUID id) {
        return id != null && FIELD.containsKey(id);
    }

    /** Followed since it came in, so its stages are exact. */
    public static boolean isKnown(UUID id) {
        Mon m = id == null ? null : FIELD.get(id);
        return m != null && m.known;
    }

    public static int stage(UUID id, Stat stat) {
        Mon m = id == null || stat == null ? null : FIELD.get(id);
        return m == null ? 0 : m.stages[stat.ordinal()];
    }

    /** True where Power Trick (Atk, Def) or Transform (all but accuracy and evasion) changed the raw stat. */
    public static boolean rawStatUnknown(UUID id, Stat stat) {
        Mon m = id == null || stat == null ? null : FIELD.get(id);
        if (m == null) return false;
        int i = stat.ordinal();
        // && binds tighter than ||. Transform covers ordinals 0..4 (Attack to Speed), and Power
        // Trick covers 0..1.
        return m.transformed && i <= Stat.SPEED.ordinal() || m.powerTrick && i <= Stat.DEFENSE.ordinal();
    }

    public static boolean isCursed(UUID id) {
        Mon m = id == null ? null : FIELD.get(id);
        return m != null && m.cursed;
    }

    public static boolean isConfused(UUID id) {
        Mon m = id == null ? null : FIELD.get(id);
        return m != null && m.confused;
    }

    public static boolean isDrowsy(UUID id) {
        Mon m = id == null ? null : FIELD.get(id);
        return m != null && m.drowsyTurn >= 0;
    }

    /** PRESENT for the client's own party or once a line showed it; GONE once used up or taken. */
    public static ItemState itemState(UUID id) {
        if (id == null) return ItemState.UNKNOWN;
        ItemState state = ITEMS.get(id);
        if (state != null) return state;
        try {
            // Any member of the client's own party counts as PRESENT until a battle line says
            // otherwise.
            return ClientStorageManager.party().get(id) != null ? ItemState.PRESENT : ItemState.UNKNOWN;
        } catch (Throwable ignored) {
            return ItemState.UNKNOWN;
        }
    }

    /** The item name a battle line gave, or null. */
    public static String namedItem(UUID id) {
        return id == null ? null : NAMED.get(id);
    }

    public static boolean poisonHeals(UUID id) {
        return id != null && POISON_HEAL.contains(id);
    }

    /** Toxic damage ticks taken since it was badly poisoned or came in. */
    public static int poisonTicks(UUID id) {
        Mon m = id == null ? null : FIELD.get(id);
        return m == null ? 0 : m.poisonTicks;
    }

    // ---- name resolution ----

    /** The displayed Pokemon a message argument names, or null when none or several do. */
    public static UUID resolve(Object arg) {
        return diagnose(arg).resolved();
    }

    /** TRUE for ours or an ally's, FALSE for the opponent's, null when unresolved. */
    public static Boolean sideOf(Object arg) {
        return diagnose(arg).side();
    }

    /** Matches a message argument (a Component or its text) against the displayed Pokemon's names. */
    public static Match diagnose(Object arg) {
        try {
            String name = arg == null ? null : text(arg);
            ClientBattleManager bm = ClientProxy.battleManager;
            if (name == null || name.isEmpty() || bm == null) return new Match(name, 0, null, null);
            Map<UUID, Boolean> found = new HashMap<>();
            match(bm.displayedOurPokemon, name, true, found);
            match(bm.displayedAllyPokemon, name, true, found);
            match(bm.displayedEnemyPokemon, name, false, found);
            // None, or the same name on several displayed Pokemon (for example, both sides having
            // a Pikachu), leaves the argument unresolved. The same UUID seen in two groups counts
            // once.
            if (found.size() != 1) return new Match(name, found.size(), null, null);
            Map.Entry<UUID, Boolean> only = found.entrySet().iterator().next();
            return new Match(name, 1, only.getKey(), only.getValue());
        } catch (Throwable ignored) {
            return NONE;
        }
    }

    private static void match(PixelmonClientData[] group, String name, boolean ours, Map<UUID, Boolean> found) {
        if (group == null) return;
        for (PixelmonClientData p : group) {
            if (p == null || p.pokemonUUID == null || p.getDisplayName() == null) continue;
            // An exact match against the displayed name, so the case and any nickname must match
            // the message text.
            if (name.equals(p.getDisplayName().getString())) found.put(p.pokemonUUID, ours);
        }
    }

    private static void collect(PixelmonClientData[] group, Set<UUID> into) {
        if (group == null) return;
        for (PixelmonClientData p : group) {
            if (p != null && p.pokemonUUID != null) into.add(p.pokemonUUID);
        }
    }

    /** Whether the displayed Pokemon with this UUID is badly poisoned. */
    private static boolean badlyPoisoned(UUID id) {
        ClientBattleManager bm = ClientProxy.battleManager;
        if (bm == null) return false;
        for (PixelmonClientData[] group : new PixelmonClientData[][] {
                bm.displayedOurPokemon, bm.displayedAllyPokemon, bm.displayedEnemyPokemon}) {
            if (group == null) continue;
            for (PixelmonClientData p : group) {
                if (p != null && id.equals(p.pokemonUUID)) {
                    // A negative status is excluded before the effect lookup.
                    return p.status >= 0 && StatusType.getEffect(p.status) == StatusType.PoisonBadly;
                }
            }
        }
        return false;
    }

    private static Mon mon(Object[] args, int index) {
        UUID id = resolve(arg(args, index));
        return id == null ? null : FIELD.get(id);
    }

    private static Object arg(Object[] args, int index) {
        // An index past the end, or a null array, yields null. Callers never pass a negative
        // index.
        return args != null && index < args.length ? args[index] : null;
    }

    private static String text(Object arg) {
        // Components are compared by their rendered string, and anything else by String.valueOf.
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    private static boolean onClientThread() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.isSameThread();
    }
}
