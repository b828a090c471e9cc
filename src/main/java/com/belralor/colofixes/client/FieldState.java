package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client-side view of the battle field: weather, terrain, rooms, entry hazards and screens.
 *
 * Weather and terrain come from the client battle manager; their turn counts, the rooms, the
 * hazards and the screens are tracked from the battle log messages.
 */
@OnlyIn(Dist.CLIENT)
public final class FieldState {
  /** Diagnostic switch. When {@code true}, {@link #diag} writes field-state events to the log. */
  public static final boolean DIAGNOSE = false;

  /** Logs {@code <scope>: <detail>} when {@link #DIAGNOSE} is on; a no-op otherwise. */
  private static void diag(String scope, String detail) {
    if (DIAGNOSE) LOG.info(scope + ": " + detail);
  }

  /** Logs what a message argument resolved to when {@link #DIAGNOSE} is on. */
  private static void diagResolve(String side, Object nickname) {
    if (DIAGNOSE) diag("resolve", side + "=" + nickname + " -> " + StatStages.diagnose(nickname));
  }

  private FieldState() {}

  private static final Logger LOG = LoggerFactory.getLogger("colofixes-field");

  /** Word fragments found in hazard-related message keys. */
  private static final String[] HAZARD_WORDS = {"spike", "stones", "web", "steel", "hazard", "courtchange"};

  // ---- field conditions ----

  /** The weather the battle manager reports. */
  private static StatusType weather;
  /** How many weather-continue lines have been seen since the current weather started. */
  private static int weatherTicks;
  /** Set once an extreme-weather line is seen; extreme weather gets no turn count. */
  private static boolean weatherExtreme;
  /** Whether a start line was seen for the current weather. */
  private static boolean weatherAnnounced;
  /** Set once the weather is judged to have no reliable expiry; no turn count is given then. */
  private static boolean weatherNoExpiry;
  /** The Pokemon whose Air Lock / Cloud Nine suppresses the weather, or {@code null}. */
  private static UUID suppressor;
  /** The weather declared by the latest start line ({@code null} once a weather end line is seen). */
  private static StatusType narratedWeather;
  /** Whether the narrated weather differs from the field's; cleared once the field matches it,
      the field's weather changes, or the weather ends. */
  private static boolean weatherDesynced;
  /** Past this many continue lines the weather is treated as indefinite. */
  private static final int MAX_WEATHER_TICKS = 7;
  /** The usual weather duration; unannounced weather that reaches it is treated as indefinite. */
  private static final int BASE_WEATHER_TURNS = 5;

  /** Lines printed while a weather continues. */
  private static final String[] WEATHER_CONTINUE = {
      "pixelmon.status.brightlight",
      "pixelmon.status.heavyrain",
      "pixelmon.status.sandstormrage",
      "pixelmon.status.heavyhail",
      "pixelmon.status.heavysnow"
  };
  /** Lines printed while an extreme weather continues. */
  private static final String[] WEATHER_EXTREME = {
      "pixelmon.status.extremelybrightlight",
      "pixelmon.status.extremelyheavyrain"
  };
  /** Lines that start a normal weather, from moves and from abilities. */
  private static final String[] WEATHER_START = {
      "pixelmon.effect.harshsunlight",
      "pixelmon.effect.raining",
      "pixelmon.effect.sandstorm",
      "pixelmon.effect.starthail",
      "pixelmon.effect.startsnow",
      // ability start lines
      "pixelmon.abilities.drizzle",
      "pixelmon.abilities.drought",
      "pixelmon.abilities.sandstream",
      "pixelmon.abilities.snowwarning",
      "pixelmon.abilities.sandspit",
      "pixelmon.abilities.orichalcumpulse"
  };
  /** Lines that start an extreme weather. */
  private static final String[] WEATHER_START_EXTREME = {
      "pixelmon.abilities.desolateland",
      "pixelmon.abilities.primordialsea",
      "pixelmon.effect.mysteriousaircurrent"
  };
  /** Lines that end a weather. */
  private static final String[] WEATHER_END = {
      "pixelmon.status.sunlightfaded",
      "pixelmon.status.rainstopped",
      "pixelmon.status.sandstormsubside",
      "pixelmon.status.hailstopped",
      "pixelmon.status.snowstopped",
      "pixelmon.effect.mysteriousaircurrentfaded"
  };
  /** Air Lock / Cloud Nine announcements. */
  private static final String[] WEATHER_SUPPRESS = {
      "pixelmon.abilities.airlock",
      "pixelmon.abilities.cloudnine"
  };
  /** The terrain the battle manager reports. */
  private static StatusType terrain;
  /** The turn the current terrain started on. */
  private static int terrainStartTurn;
  /** Set once the terrain is judged to have no reliable expiry. Mirrors {@link #weatherNoExpiry}. */
  private static boolean terrainNoExpiry;
  /** Past this many turns the terrain is treated as indefinite. */
  private static final int MAX_TERRAIN_TURNS = 8;
  /** Whether a start line was seen for the current terrain (mirrors {@link #weatherAnnounced}). */
  private static boolean terrainAnnounced;
  /** Lines that start a terrain. */
  private static final String[] TERRAIN_START = {
      "pixelmon.status.electricterrain",
      "pixelmon.status.grassyterrain",
      "pixelmon.status.mistyterrain",
      "pixelmon.status.psychicterrain"
  };
  /** Lines that end a terrain. */
  private static final String[] TERRAIN_END = {
      "pixelmon.status.electricterrainend",
      "pixelmon.status.grassyterrainend",
      "pixelmon.status.mistyterrainend",
      "pixelmon.status.psychicterrainend",
      "pixelmon.effect.clearterrain"
  };

  /** The turn each room started on, or -1 when it is not up. */
  private static int trickRoomStart = -1;
  private static int magicRoomStart = -1;
  private static int wonderRoomStart = -1;
  /** How many turns a room lasts. */
  private static final int ROOM_TURNS = 5;

  // ---- hazards ----

  /** Entry hazards on one side of the field. */
  public static final class Hazards {
    /** Spikes layers, 0 to 3. */
    public int spikes;
    /** Toxic Spikes layers, 0 to 2. */
    public int toxicSpikes;
    /** Stealth Rock is on this side. */
    public boolean stealthRock;
    /** Sticky Web is on this side. */
    public boolean stickyWeb;
    /** Sharp steel (Steelsurge) is on this side. */
    public boolean steelsurge;

    /** Whether this side has any hazard standing on it. */
    public boolean any() {
      return spikes > 0 || toxicSpikes > 0 || stealthRock || stickyWeb || steelsurge;
    }

    void clear() {
      spikes = 0;
      toxicSpikes = 0;
      stealthRock = false;
      stickyWeb = false;
      steelsurge = false;
    }

    void copyFrom(Hazards other) {
      spikes = other.spikes;
      toxicSpikes = other.toxicSpikes;
      stealthRock = other.stealthRock;
      stickyWeb = other.stickyWeb;
      steelsurge = other.steelsurge;
    }
  }

  private static final Hazards OURS = new Hazards();
  private static final Hazards THEIRS = new Hazards();

  // ---- screens ----

  /** Screens on one side of the field; each holds the turn it was set up on, or -1 when it is not up. */
  public static final class Screens {
    public int lightScreen = -1;
    public int reflect = -1;
    public int auroraVeil = -1;

    public boolean any() {
      return lightScreen >= 0 || reflect >= 0 || auroraVeil >= 0;
    }

    void clear() {
      lightScreen = -1;
      reflect = -1;
      auroraVeil = -1;
    }

    void copyFrom(Screens other) {
      lightScreen = other.lightScreen;
      reflect = other.reflect;
      auroraVeil = other.auroraVeil;
    }
  }

  private static final Screens OUR_SCREENS = new Screens();
  private static final Screens THEIR_SCREENS = new Screens();

  /** Translation key of the last used move. */
  private static String lastMove;
  /** Side of the Pokemon that used the last move ({@code true} for ours), or {@code null} if unknown. */
  private static Boolean lastMoveSide;
  /** Side of the last switch-in ({@code true} for ours), or {@code null} if none was seen. */
  private static Boolean lastSwitchInSide;
  /** Moves whose hazard clearing only affects the user's side. */
  private static final String[] CLEARS_OWN_SIDE_ONLY = {"attack.rapid_spin", "attack.mortal_spin"};

  /** False once a hazard line could not be attributed to a side. */
  private static boolean hazardsKnown = true;
  /** False while spectating, since the earlier turns were not seen. */
  private static boolean countsKnown = true;

  private static boolean registered;

  /** A Spikes hit waiting for its victim's health change, from which the layer count is read. */
  private static PendingSpikes pendingSpikes;

  /** A range of turns left. */
  public record Turns(int min, int max) {
    /** Whether the count is a single number rather than a range. */
    public boolean exact() {
      return min == max;
    }
  }

  /** The weather to show: the narrated one while it disagrees with the field, otherwise the field's. */
  public static StatusType weather() {
    // While the log narrates a weather the field lacks, the narrated one is shown.
    return weatherDesynced && narratedWeather != null ? narratedWeather : weather;
  }

  /** True when Air Lock / Cloud Nine suppresses the weather. */
  public static boolean weatherSuppressed() {
    return suppressor != null;
  }

  public static boolean weatherExtreme() {
    // The flag only counts while some weather is shown.
    return weather() != null && weatherExtreme;
  }

  /** True when the shown weather comes from the log rather than from the field. */
  public static boolean weatherFromLog() {
    return weatherDesynced && narratedWeather != null;
  }

  /** True when not every turn of the battle was seen. */
  public static boolean countsUncertain() {
    return !countsKnown;
  }

  /** True once a hazard line could not be attributed to a side. */
  public static boolean hazardsUncertain() {
    return !hazardsKnown;
  }

  /** Turns the current weather has left, or {@code null} when there is no weather or no reliable count. */
  public static Turns weatherTurns() {
    if (weather() == null || weatherNoExpiry) return null;
    // Elapsed here is the number of continue lines, not battle turns. Example: 2 continue lines
    // give 3 to 6 turns left.
    return range(BASE_WEATHER_TURNS - weatherTicks, 8 - weatherTicks, weatherTicks);
  }

  /** True when there is a weather without a reliable turn count. */
  public static boolean weatherIndefinite() {
    return weather() != null && weatherNoExpiry;
  }

  public static StatusType terrain() {
    return terrain;
  }

  /** Turns the current terrain has left, or {@code null} when there is no terrain or no reliable count. */
  public static Turns terrainTurns() {
    if (terrain == null || terrainNoExpiry) return null;
    int elapsed = elapsedSince(terrainStartTurn);
    // Terrain shares the 5-turn short duration with weather and uses the 8-turn long one.
    return range(BASE_WEATHER_TURNS - elapsed, MAX_TERRAIN_TURNS - elapsed, elapsed);
  }

  /** True when there is a terrain without a reliable turn count. */
  public static boolean terrainIndefinite() {
    return terrain != null && terrainNoExpiry;
  }

  /** True when the terrain has no matching start line. */
  public static boolean terrainUnannounced() {
    return terrain != null && !terrainAnnounced;
  }

  /** Turns left of Trick Room, {@code null} if Trick Room is not up. */
  public static Turns trickRoomTurns() {
    return roomTurns(trickRoomStart);
  }

  public static Turns magicRoomTurns() {
    return roomTurns(magicRoomStart);
  }

  public static Turns wonderRoomTurns() {
    return roomTurns(wonderRoomStart);
  }

  /**
   * Returns the live instance; its fields change in place as messages arrive.
   */
  public static Hazards ours() {
    return OURS;
  }

  public static Hazards theirs() {
    return THEIRS;
  }

  public static Screens ourScreens() {
    return OUR_SCREENS;
  }

  public static Screens theirScreens() {
    return THEIR_SCREENS;
  }

  /** Turns left on a screen set up on {@code startTurn}, {@code null} when it is not up. */
  public static Turns screenTurns(int startTurn) {
    if (startTurn < 0) return null;
    int elapsed = elapsedSince(startTurn);
    // Screens use the same 5 or 8 turn range.
    return range(BASE_WEATHER_TURNS - elapsed, 8 - elapsed, elapsed);
  }

  public static void register() {
    // The guard makes repeated calls harmless. Without it each call would add another pair of
    // listeners, and tick would run several times per frame.
    if (registered) return;
    registered = true;
    // Refresh on every HUD frame and on every screen frame, so the state also follows while a screen is open.
    NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (RenderGuiEvent.Post e) -> tick());
    NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (ScreenEvent.Render.Post e) -> tick());
  }

  public static void tick() {
    if (!onClientThread()) return;
    ClientBattleManager bm = ClientProxy.battleManager;
    if (bm == null) return;
    // Spectating: the earlier turns were not seen, so counts are not exact.
    if (bm.isSpectating) countsKnown = false;

    // The field caught up with the narrated weather.
    if (weatherDesynced && bm.weather == narratedWeather) weatherDesynced = false;

    // Any change of the field weather resets every per-weather flag, including the announcement
    // and the desync.
    if (bm.weather != weather) {
      weatherDesynced = false;
      weather = bm.weather;
      weatherTicks = 0;
      weatherExtreme = false;
      weatherAnnounced = false;
      weatherNoExpiry = false;
    }
    if (bm.terrain != terrain) {
      terrain = bm.terrain;
      // The field change gives the start turn; a terrain start line later overrides it with its
      // own turn.
      terrainStartTurn = bm.battleTurn;
      terrainNoExpiry = false;
      terrainAnnounced = false;
      diag("terrain-field", "now=" + terrain + " turn=" + bm.battleTurn + " lastMove=" + lastMove);
    }
    // A terrain that outlives its longest duration has no reliable expiry.
    if (terrain != null && !terrainNoExpiry && elapsedSince(terrainStartTurn) > MAX_TERRAIN_TURNS) {
      // Stays set until the terrain changes or a new terrain start line arrives.
      terrainNoExpiry = true;
    }
    // The suppressing Pokemon is no longer tracked.
    if (suppressor != null && !StatStages.isTracked(suppressor)) suppressor = null;
    // Judge the weather indefinite when it is extreme, outlives its longest duration, or was never
    // announced and reached the usual duration.
    if (weather() != null && !weatherNoExpiry) {
      // Extreme weather is judged indefinite as soon as it is seen.
      if (weatherExtreme) {
        weatherNoExpiry = true;
      } else if (weatherTicks > MAX_WEATHER_TICKS) {
        // An eighth continue line is past any counted duration.
        weatherNoExpiry = true;
      } else if (!weatherAnnounced && weatherTicks >= BASE_WEATHER_TURNS) {
        // Example: unannounced weather with 5 continue lines is indefinite, while announced
        // weather keeps a count up to 7 lines.
        weatherNoExpiry = true;
      }
    }
    // Rooms end after their duration even if no end line was seen.
    if (trickRoomStart >= 0 && elapsedSince(trickRoomStart) > ROOM_TURNS) trickRoomStart = -1;
    if (magicRoomStart >= 0 && elapsedSince(magicRoomStart) > ROOM_TURNS) magicRoomStart = -1;
    if (wonderRoomStart >= 0 && elapsedSince(wonderRoomStart) > ROOM_TURNS) wonderRoomStart = -1;
    expireScreens(OUR_SCREENS);
    expireScreens(THEIR_SCREENS);
  }

  /** Drops screens that outlived their longest duration. */
  private static void expireScreens(Screens screens) {
    // Same 8-turn limit as range(): a screen shows 0 turns left at 8 elapsed and is dropped at 9.
    if (screens.lightScreen >= 0 && elapsedSince(screens.lightScreen) > 8) {
      screens.lightScreen = -1;
    }
    if (screens.reflect >= 0 && elapsedSince(screens.reflect) > 8) {
      screens.reflect = -1;
    }
    if (screens.auroraVeil >= 0 && elapsedSince(screens.auroraVeil) > 8) {
      screens.auroraVeil = -1;
    }
  }

  /** Reads a battle log message and updates the field state from it. */
  public static void onMessage(Component message) {
    if (message == null) return;
    if (!onClientThread()) return;

    // Runs for every message before the translatable check, so it also runs for lines this class
    // ignores.
    StatStages.reconcile();
    // Only translatable lines carry a key; literal text is ignored.
    if (!(message.getContents() instanceof TranslatableContents translatable)) return;
    String key = translatable.getKey();
    Object[] args = translatable.getArgs();
    if (key == null) return;

    // Weather lines.
    if (matches(WEATHER_START, key)) {
      // A normal start line restarts the count and lifts an earlier no-expiry judgment.
      weatherAnnounced = true;
      weatherTicks = 0;
      weatherNoExpiry = false;
      weatherExtreme = false;
      onWeatherAnnounced(key);
      return;
    }
    if (matches(WEATHER_START_EXTREME, key)) {
      // weatherNoExpiry is not reset here, since the next tick judges extreme weather indefinite
      // anyway.
      weatherExtreme = true;
      weatherAnnounced = true;
      weatherTicks = 0;
      onWeatherAnnounced(key);
      return;
    }
    if (matches(WEATHER_END, key)) {
      // The end line does not touch weather itself; that follows the battle manager in tick().
      weatherAnnounced = false;
      weatherTicks = 0;
      narratedWeather = null;
      weatherDesynced = false;
      return;
    }
    if (matches(WEATHER_CONTINUE, key)) {
      weatherTicks++;
      return;
    }
    if (matches(WEATHER_EXTREME, key)) {
      weatherExtreme = true;
      return;
    }
    if (matches(WEATHER_SUPPRESS, key)) {
      // The first argument names the Pokemon with the ability.
      suppressor = StatStages.resolve(arg(args, 0));
      return;
    }

    // Switch-ins and rooms.
    int turn = currentTurn();
    // Each handled key returns, so a key is acted on only by the first branch that matches it. The
    // turn captured above is effectively final, which lets the screen lambdas below record it.
    switch (key) {
      case "playerparticipant.go" -> {
        lastSwitchInSide = true;
        return;
      }
      case "battlecontroller.sendout" -> {
        lastSwitchInSide = false;
        return;
      }
      case "pixelmon.status.trickroom" -> {
        trickRoomStart = turn;
        return;
      }
      case "pixelmon.effect.trickroomnormal", "pixelmon.status.trickroomreturntonormal" -> {
        trickRoomStart = -1;
        return;
      }
      case "pixelmon.status.magicroom" -> {
        magicRoomStart = turn;
        return;
      }
      case "pixelmon.status.magicroomend" -> {
        magicRoomStart = -1;
        return;
      }
      case "pixelmon.status.wonderroom" -> {
        wonderRoomStart = turn;
        return;
      }
      case "pixelmon.status.wonderroomend" -> {
        wonderRoomStart = -1;
        return;
      }
      default -> {}
    }

    // Terrain lines.
    if (matches(TERRAIN_START, key)) {
      terrainAnnounced = true;
      terrainNoExpiry = false;
      // The start line's turn replaces the one tick() took from the field change.
      terrainStartTurn = currentTurn();
      diag("terrain-start", "key=" + key + " turn=" + terrainStartTurn + " lastMove=" + lastMove);
      return;
    }
    if (matches(TERRAIN_END, key)) {
      // The end line only drops the announcement. The terrain itself follows the battle manager.
      terrainAnnounced = false;
      diag("terrain-end", "key=" + key);
      return;
    }

    // Screen lines; a screen going up falls back to the side of the last move's user.
    switch (key) {
      case "pixelmon.effect.uplightscreen" -> {
        onScreens(args, 0, lastMoveSide, s -> s.lightScreen = turn);
        return;
      }
      case "pixelmon.status.lightscreenoff" -> {
        // Removal lines pass no fallback, so a screen is never taken down on a guessed side.
        onScreens(args, 0, null, s -> s.lightScreen = -1);
        return;
      }
      case "pixelmon.effect.reflectraised" -> {
        onScreens(args, 0, lastMoveSide, s -> s.reflect = turn);
        return;
      }
      case "pixelmon.status.reflectoff" -> {
        onScreens(args, 0, null, s -> s.reflect = -1);
        return;
      }
      case "pixelmon.effect.auroraveil.raised" -> {
        onScreens(args, 0, lastMoveSide, s -> s.auroraVeil = turn);
        return;
      }
      case "pixelmon.status.auroraveil.woreoff" -> {
        onScreens(args, 0, null, s -> s.auroraVeil = -1);
        return;
      }
      case "pixelmon.battletext.used" -> {
        // Remember the move and who used it; the screen and hazard lines fall back to these.
        Object move = arg(args, 1);
        // Argument 0 is the user and argument 1 the move. A move that is not a translatable
        // component leaves lastMove null.
        lastMove = move instanceof Component c && c.getContents() instanceof TranslatableContents m ? m.getKey() : null;
        lastMoveSide = StatStages.sideOf(arg(args, 0));
        return;
      }
      default -> {}
    }

    // Hazards. Laid hazards fall back to the side opposite the last move's user; lines seen on
    // switch-in fall back to the side of the last switch-in.
    Boolean laidOn = opposite(lastMoveSide);
    // laidOn is the side opposite the last move's user, because hazards land on the opponent's
    // field.
    switch (key) {
      // Spikes are capped at 3 layers.
      case "pixelmon.effect.spikes", "pixelmon.effect.morespikes" ->
          onSide(args, 0, laidOn, h -> h.spikes = Math.min(3, h.spikes + 1));
      // Toxic Spikes are capped at 2 layers.
      case "pixelmon.effect.toxicspikes", "pixelmon.effect.moretoxicspikes" ->
          onSide(args, 0, laidOn, h -> h.toxicSpikes = Math.min(2, h.toxicSpikes + 1));
      case "pixelmon.effect.floatingstones" -> onSide(args, 0, laidOn, h -> h.stealthRock = true);
      case "pixelmon.status.stickyweb" -> onSide(args, 0, laidOn, h -> h.stickyWeb = true);
      case "pixelmon.effect.sharpsteel" -> onSide(args, 0, laidOn, h -> h.steelsurge = true);
      case "pixelmon.status.hurtbystealthrock" -> onHazardSeen(args, h -> h.stealthRock = true);
      case "pixelmon.status.hurtbysharpsteel" -> onHazardSeen(args, h -> h.steelsurge = true);
      case "pixelmon.status.stickywebcaught" -> onHazardSeen(args, h -> h.stickyWeb = true);
      // Assigned outright: plain poisoning means one layer.
      case "pixelmon.status.toxicspikespoisoned" -> onHazardSeen(args, h -> h.toxicSpikes = 1);
      // Bad poisoning means two layers.
      case "pixelmon.status.toxicspikesbadlypoisoned" -> onHazardSeen(args, h -> h.toxicSpikes = 2);
      case "pixelmon.status.hurtbyspikes" -> onSpikesHit(args);
      // Absorption removes every Toxic Spikes layer from the side of the Pokemon that switched in.
      case "pixelmon.status.toxicspikesabsorbed" -> onSide(args, 0, lastSwitchInSide, h -> h.toxicSpikes = 0);
      case "pixelmon.effect.clearspikes" -> {
        // Rapid Spin / Mortal Spin clear only the user's side; anything else clears both sides.
        boolean ownOnly = lastMove != null && matches(CLEARS_OWN_SIDE_ONLY, lastMove);
        // When no last move is known, both sides are cleared.
        if (ownOnly) onSide(args, 0, lastMoveSide, Hazards::clear);
        else {
          OURS.clear();
          THEIRS.clear();
        }
      }
      case "pixelmon.effect.courtchange" -> {
        // Court Change swaps hazards and screens between the sides.
        Hazards swap = new Hazards();
        // The swap goes through a fresh copy because copyFrom overwrites in place. Copying OURS
        // from THEIRS first would lose our values.
        swap.copyFrom(OURS);
        OURS.copyFrom(THEIRS);
        THEIRS.copyFrom(swap);
        Screens swapScreens = new Screens();
        swapScreens.copyFrom(OUR_SCREENS);
        OUR_SCREENS.copyFrom(THEIR_SCREENS);
        THEIR_SCREENS.copyFrom(swapScreens);
      }
      default -> {}
    }
  }

  /** Clears all field state. */
  public static void clear() {
    weather = null;
    weatherTicks = 0;
    weatherExtreme = false;
    weatherAnnounced = false;
    weatherNoExpiry = false;
    narratedWeather = null;
    weatherDesynced = false;
    suppressor = null;
    terrain = null;
    // Reset to 0 rather than -1; the start turn is only read while a terrain is set.
    terrainStartTurn = 0;
    terrainNoExpiry = false;
    terrainAnnounced = false;
    trickRoomStart = -1;
    magicRoomStart = -1;
    wonderRoomStart = -1;
    OURS.clear();
    THEIRS.clear();
    OUR_SCREENS.clear();
    THEIR_SCREENS.clear();
    lastMove = null;
    lastMoveSide = null;
    lastSwitchInSide = null;
    // Pending damage and Spikes hits are dropped too, so nothing carries over into the next
    // battle.
    RECENT_DAMAGE.clear();
    pendingSpikes = null;
    hazardsKnown = true;
    countsKnown = true;
  }

  // ---- resolution helpers ----

  /**
   * Records the weather a start line declares, and marks the weather as desynced when the field
   * does not hold it.
   */
  private static void onWeatherAnnounced(String startKey) {
    StatusType announced = weatherTypeOf(startKey);
    // Only start lines mapped in weatherTypeOf change the narrated weather.
    if (announced == null) return;
    narratedWeather = announced;
    ClientBattleManager bm = ClientProxy.battleManager;
    if (bm == null) return;
    // Without a battle manager the narrated weather is still recorded, but no desync is flagged.
    if (bm.weather != announced) {
      weatherDesynced = true;
      diag("weather-desync", "narrated=" + announced
        + " field=" + bm.weather
        + " suppressorKnown=" + (suppressor != null)
        + " (start line read but the field does not hold it, so no UpdateWeatherPacket arrived for it)");
    }
  }

  /** Maps a weather start line to its weather, or {@code null}. */
  private static StatusType weatherTypeOf(String key) {
    return switch (key) {
      case "pixelmon.effect.harshsunlight",
           "pixelmon.abilities.drought",
           "pixelmon.abilities.orichalcumpulse",
           "pixelmon.abilities.desolateland" -> StatusType.Sunny;
      case "pixelmon.effect.raining",
           "pixelmon.abilities.drizzle",
           "pixelmon.abilities.primordialsea" -> StatusType.Rainy;
      case "pixelmon.effect.sandstorm",
           "pixelmon.abilities.sandstream",
           "pixelmon.abilities.sandspit" -> StatusType.Sandstorm;
      case "pixelmon.effect.starthail" -> StatusType.Hail;
      case "pixelmon.effect.startsnow",
           "pixelmon.abilities.snowwarning" -> StatusType.Snow;
      case "pixelmon.effect.mysteriousaircurrent" -> StatusType.MysteriousAirCurrent;
      default -> null;
    };
  }

  /** Turns left on a room started on {@code start}, never below zero; {@code null} for no room. */
  private static Turns roomTurns(int start) {
    if (start < 0) return null;
    // At 5 elapsed this gives 0. tick() drops the room only once more than 5 have elapsed, so it
    // shows 0 for that turn.
    int left = ROOM_TURNS - elapsedSince(start);
    int clamped = Math.max(0, left);
    return new Turns(clamped, clamped);
  }

  private static int currentTurn() {
    ClientBattleManager bm = ClientProxy.battleManager;
    // Without a battle manager the turn is 0, so starts recorded then are turn 0.
    return bm == null ? 0 : bm.battleTurn;
  }

  private static int elapsedSince(int startTurn) {
    // Clamped at zero, so a start turn ahead of the current one never yields a negative elapsed
    // count.
    return Math.max(0, currentTurn() - startTurn);
  }

  /**
   * Builds the turns-left range of an effect lasting 5 or 8 turns.
   *
   * @param shortLeft turns left if the effect lasts the short duration
   * @param longLeft  turns left if the effect lasts the long duration
   * @param elapsed   turns since the effect started
   */
  private static Turns range(int shortLeft, int longLeft, int elapsed) {
    // Eight turns is the longest duration, so from there nothing is left.
    if (elapsed >= 8) return new Turns(0, 0);
    // Past the short duration only the long one is still possible, so the range is a single
    // number. Example: 6 elapsed gives 8 - 6 = 2.
    if (elapsed >= BASE_WEATHER_TURNS) return new Turns(longLeft, longLeft);
    // Before that both durations are open, and the minimum never shows below 1. Example: 3 elapsed
    // gives 2 to 5; 0 elapsed gives 5 to 8.
    return new Turns(Math.max(1, shortLeft), longLeft);
  }

  /** Applies a screen change to the side named by the message, or to {@code fallback}; unknown sides are ignored. */
  private static void onScreens(Object[] args, int index, Boolean fallback, Consumer<Screens> action) {
    diagResolve("screen", arg(args, index));
    Boolean ours = StatStages.sideOf(arg(args, index));
    if (ours == null) ours = fallback;
    // Unlike hazards, an unresolved screen line raises no uncertainty flag.
    if (ours == null) return;
    action.accept(ours ? OUR_SCREENS : THEIR_SCREENS);
  }

  /**
   * Applies a hazard change to the side named by the message, or to {@code fallback}; when neither
   * is known the hazards become uncertain.
   */
  private static void onSide(Object[] args, int index, Boolean fallback, Consumer<Hazards> action) {
    diagResolve("hazard", arg(args, index));
    Boolean ours = StatStages.sideOf(arg(args, index));
    if (ours == null) ours = fallback;
    if (ours == null) {
      // Once false, this stays false until clear().
      hazardsKnown = false;
      diag("unresolved", "hazard message could not be attributed to a side");
      return;
    }
    action.accept(ours ? OURS : THEIRS);
  }

  /** A hazard seen hitting a Pokemon; falls back to the side of the last switch-in. */
  private static void onHazardSeen(Object[] args, Consumer<Hazards> action) {
    onSide(args, 0, lastSwitchInSide, action);
  }

  private static Boolean opposite(Boolean side) {
    return side == null ? null : !side;
  }

  // ---- spikes layers ----
  //
  // A Spikes hit prints the same line for every layer count, but the damage differs. The layer
  // count is read from the victim's health change, which may arrive before or after the line.

  /** The hit line waiting for its victim's health change. */
  private record PendingSpikes(UUID victim, boolean ours, int turn) {}

  private record HealthChange(long amount, int maxHealth, int turn) {}

  /** The latest damage each Pokemon took, kept until a Spikes line asks for it. */
  private static final Map<UUID, HealthChange> RECENT_DAMAGE = new HashMap<>();

  /**
   * Notes damage taken by a Pokemon. If a Spikes hit on this turn is waiting for exactly this
   * victim, the layer count is read from it; otherwise the damage is kept for a later hit line.
   */
  public static void noteHealthChange(UUID pokemon, long amount, int maxHealth) {
    // Heals, zero amounts and non-positive max health are ignored; only damage can come from a
    // Spikes hit.
    if (pokemon == null || amount <= 0 || maxHealth <= 0) return;
    if (!onClientThread()) return;
    HealthChange change = new HealthChange(amount, maxHealth, currentTurn());
    PendingSpikes pending = pendingSpikes;
    // Only the same victim on the same turn matches. A pending hit from an earlier turn stays
    // until a newer hit replaces it.
    if (pending != null && pending.victim().equals(pokemon) && pending.turn() == currentTurn()) {
      pendingSpikes = null;
      applySpikeLayers(pending.ours(), change);
      return;
    }
    // Only the latest damage per Pokemon is kept. An entry is removed when a Spikes line takes it,
    // or by clear().
    RECENT_DAMAGE.put(pokemon, change);
  }

  /** Handles a Spikes hit line: marks at least one layer and reads the layer count from the damage. */
  private static void onSpikesHit(Object[] args) {
    // The line alone proves one layer; the damage can only raise it.
    onHazardSeen(args, h -> h.spikes = Math.max(h.spikes, 1));
    UUID victim = StatStages.diagnose(arg(args, 0)).resolved();
    Boolean ours = StatStages.sideOf(arg(args, 0));
    if (ours == null) ours = lastSwitchInSide;
    if (victim == null || ours == null) return;
    // The entry is removed whether or not its turn matches, so damage from an earlier turn is
    // never reused.
    HealthChange already = RECENT_DAMAGE.remove(victim);
    if (already != null && already.turn() == currentTurn()) {
      applySpikeLayers(ours, already);
      pendingSpikes = null;
    } else {
      // Only one hit waits at a time; a newer hit replaces it.
      pendingSpikes = new PendingSpikes(victim, ours, currentTurn());
    }
  }

  /** Raises the side's Spikes layers to the count read from the damage. */
  private static void applySpikeLayers(boolean ours, HealthChange change) {
    int layers = spikeLayersFrom(change);
    Hazards side = ours ? OURS : THEIRS;
    // Taking the max means a reading never lowers a count seen earlier, e.g. when an ambiguous
    // amount falls back to one layer.
    side.spikes = Math.max(side.spikes, layers);
  }

  /**
   * Spikes take 1/8, 1/6 or 1/4 of max HP for one, two or three layers. A damage amount that
   * matches exactly one of them gives the layer count; anything else counts as one layer.
   */
  private static int spikeLayersFrom(HealthChange change) {
    int layers;
    int found;
    try {
      // A missing change or non-positive max HP counts as one layer.
      if (change == null || change.maxHealth() <= 0) return 1;
      layers = 1;
      found = 0;
      for (int n = 1; n <= 3; n++) {
        // For n = 1, 2, 3 the fraction is 12.5, about 16.67 and 25 percent, the 1/8, 1/6 and 1/4
        // shares. With 200 max HP the expected hits are 25, 33 and 50.
        double fraction = 100.0 / (8 - (n - 1) * 2);
        // The cast truncates and the floor of 1 keeps an expected hit from being zero. At very low
        // max HP several layers give the same number: with 7 max HP all three expect 1, so found
        // is 3 and the result falls back to one layer.
        int expected = Math.max(1, (int) (change.maxHealth() * fraction / 100.0));
        if (expected == change.amount()) {
          layers = n;
          found++;
        }
      }
    } catch (Throwable t) {
      return 1;
    }
    // Only an unambiguous match counts. No match or several matches give one layer, the least a
    // hit line proves.
    return found == 1 ? layers : 1;
  }

  private static String describe(Object[] args) {
    if (args == null || args.length == 0) return "[]";
    StringBuilder sb = new StringBuilder("[");
    for (int i = 0; i < args.length; i++) {
      if (i > 0) sb.append(", ");
      Object a = args[i];
      sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
    }
    return sb.append(']').toString();
  }

  private static Object arg(Object[] args, int index) {
    // Returns null when args is null or too short. index is assumed non-negative.
    return args != null && index < args.length ? args[index] : null;
  }

  private static boolean matches(String[] keys, String key) {
    for (String candidate : keys) {
      if (candidate.equals(key)) return true;
    }
    return false;
  }

  /**
   * tick, onMessage and noteHealthChange return early off the client thread. The static state is
   * unsynchronized, and calls from other threads are dropped rather than queued.
   */
  private static boolean onClientThread() {
    Minecraft mc = Minecraft.getInstance();
    return mc != null && mc.isSameThread();
  }
}
