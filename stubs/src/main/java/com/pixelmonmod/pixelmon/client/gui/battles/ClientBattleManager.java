// Stand-in for Pixelmon's com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager (stubs/): the client's battle state, mode and AFK timer.
package com.pixelmonmod.pixelmon.client.gui.battles;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.pixelmonmod.pixelmon.api.battles.BagSection;
import com.pixelmonmod.pixelmon.api.battles.BattleMode;
import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.context.ContextKey;
import com.pixelmonmod.pixelmon.api.storage.BattleScreenMode;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.battles.tasks.BattleTaskPacket;
import com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.BattleLogElement;
import com.pixelmonmod.pixelmon.items.ItemData;
import net.minecraft.client.Minecraft;

public class ClientBattleManager {
    public int battleControllerIndex = -1;
    public boolean isSpectating, battleEnded, choosingPokemon, afkOn, afkResetDone, waitingText;
    public int afkTime, battleTurn, catchCombo, currentPokemon;
    public int afkActivate = -1;
    public BattleType battleType;
    public BattleScreenMode battleScreenDisabled = BattleScreenMode.FULL;
    public StatusType weather, terrain;
    public BagSection bagSection = BagSection.POKEBALLS;
    public Map.Entry<BagSection, ItemData> lastItem;
    public PixelmonClientData[] teamPokemon = new PixelmonClientData[0];
    public PixelmonClientData[] displayedOurPokemon = new PixelmonClientData[0];
    public PixelmonClientData[] displayedAllyPokemon = new PixelmonClientData[0];
    public PixelmonClientData[] displayedEnemyPokemon = new PixelmonClientData[0];
    public BattleLogElement battleLog = new BattleLogElement();
    public BattleMode oldMode;
    private BattleMode mode = BattleMode.WAITING;
    private final Map<ContextKey<?>, Object> context = new HashMap<>();
    private Deque<BattleTaskPacket> battleTasks = new ArrayDeque<>();
    private List<BattleTaskPacket> parallelTasks = new ArrayList<>();
    private final ScheduledExecutorService afkTimer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "Pixelmon AFK timer");
        t.setDaemon(true);
        return t;
    });

    public void startBattle(int battleControllerIndex, boolean canCatch, boolean isForfeit, int afkActivate, int afkTurn,
            List<PixelmonClientData> team, List<PixelmonClientData> allies, List<UUID> battlingPokemon,
            List<PixelmonClientData> opponentBattlingPokemon, BattleType battleType) {
        this.battleControllerIndex = battleControllerIndex;
        this.battleType = battleType;
        this.battleEnded = false;
        this.isSpectating = false;
        this.battleTurn = 0;
        this.afkActivate = afkActivate;
        this.afkOn = false;
        this.battleTasks.clear();
        this.parallelTasks.clear();
        this.battleLog = new BattleLogElement();
        this.teamPokemon = team.toArray(new PixelmonClientData[0]);
        this.displayedOurPokemon = team.stream().filter(p -> battlingPokemon.contains(p.pokemonUUID)).toArray(PixelmonClientData[]::new);
        this.displayedAllyPokemon = allies.toArray(new PixelmonClientData[0]);
        this.displayedEnemyPokemon = opponentBattlingPokemon.toArray(new PixelmonClientData[0]);
        Minecraft.getInstance().setScreen(new BattleScreen());
        setMode(BattleMode.MAIN_MENU, mode);
    }

    /** The spectate packet: the client watches a battle (its battlers are filled as for startBattle). */
    public void startSpectate(BattleType battleType) {
        this.isSpectating = true;
        this.battleType = battleType;
    }

    public void endSpectate() {
        if (isSpectating) {
            isSpectating = false;
            battleEnded = true;
        }
    }

    public void addBattleTask(BattleTaskPacket task) {
        battleTasks.add(task);
    }

    public boolean hasMoreTasks() {
        return !battleTasks.isEmpty();
    }

    /** Polled each tick while the battle screen is open: a task whose process says it is done leaves its queue. */
    public void processBattleTasks() {
        parallelTasks.removeIf(task -> !task.process(this));
        if (!battleTasks.isEmpty() && !battleTasks.peek().process(this)) battleTasks.poll();
        checkClearedMessages();
    }

    /** With no task, level-up, new move, choice or message left, the client waits for the next turn. */
    public void checkClearedMessages() {
        waitingText = battleTasks.isEmpty() && parallelTasks.isEmpty() && !hasLevelUps() && !hasNewAttacks()
                && !choosingPokemon && !hasMoreMessages();
    }

    /** The server asks for this turn's choice: the AFK countdown starts again (afkActivate seconds; -1: no AFK timer). */
    public void startPicking() {
        if (afkActivate >= 0) setAFKTimer(afkActivate);
    }

    public void setAFKTimer(int ticks) {
        afkTime = ticks;
        afkOn = false;
        afkTimer.scheduleAtFixedRate(() -> {
            if (afkTime > 0 && --afkTime == 0) {
                afkOn = true;
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public void setMode(BattleMode mode, BattleMode previous) {
        this.oldMode = previous;
        this.mode = mode;
        if (Minecraft.getInstance().screen instanceof BattleScreen screen) {
            screen.setMode(mode);
        }
    }

    public BattleMode getMode() {
        return mode;
    }

    public boolean hasMoreMessages() {
        return battleLog.hasMoreMessages();
    }

    public boolean hasLevelUps() {
        // This is always false in this stub, unlike Pixelmon, which reports whether level-up
        // notices are still pending.
        return false;
    }

    public boolean hasNewAttacks() {
        // This is always false in this stub, unlike Pixelmon, which reports whether new-move
        // choices are still pending.
        return false;
    }

    public <T> void set(ContextKey<T> key, T value) {
        context.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrDefault(ContextKey<T> key, T fallback) {
        return (T) context.getOrDefault(key, fallback);
    }

    public PixelmonClientData getCurrentPokemon() {
        return currentPokemon < displayedOurPokemon.length ? displayedOurPokemon[currentPokemon] : null;
    }

    public PixelmonClientData getPokemon(UUID id) {
        for (PixelmonClientData[] group : new PixelmonClientData[][] {displayedOurPokemon, displayedAllyPokemon, displayedEnemyPokemon, teamPokemon}) {
            for (PixelmonClientData p : group) {
                if (p != null && id.equals(p.pokemonUUID)) return p;
            }
        }
        return null;
    }
}
