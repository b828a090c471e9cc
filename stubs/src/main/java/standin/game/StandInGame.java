// Stand-in for the game's start (Minecraft + NeoForge's loader) (stubs/): loads the mod as NeoForge would, then plays
// the client's part: log-in to the stand-in server, frames, input and log-out. Tests boot through the same steps.
package standin.game;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.belralor.colofixes.MyMod;
import com.mojang.blaze3d.platform.Window;
import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.battles.animation.BattleAnimationSubject;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiFaintAnimationAction;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiHealthAnimationAction;
import com.pixelmonmod.pixelmon.api.battles.animation.action.type.pokemon.ui.PokemonUiSwitchInAnimationAction;
import com.pixelmonmod.pixelmon.api.battles.animation.client.ClientBattleAnimationContext;
import com.pixelmonmod.pixelmon.api.pokemon.Pokemon;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.stats.Moveset;
import com.pixelmonmod.pixelmon.api.storage.PlayerPartyStorage;
import com.pixelmonmod.pixelmon.client.storage.ClientStorageManager;
import com.pixelmonmod.pixelmon.items.HeldItem;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.api.util.ResourceWithFallback;
import com.pixelmonmod.pixelmon.battles.status.StatusType;
import com.pixelmonmod.pixelmon.battles.tasks.BattleMessagePacket;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.PixelmonOverlayScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;
import com.pixelmonmod.pixelmon.client.gui.custom.overlays.CustomOverlay;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforgespi.language.IModInfo;
import net.raphimc.immediatelyfast.feature.batching.BatchingBuffers;

public final class StandInGame {

    public static final StandInServer SERVER = new StandInServer();
    private static Minecraft minecraft;
    /** ImmediatelyFast is installed when its classes are on the class path (a run without its jar has none). */
    private static final boolean IMMEDIATELY_FAST = onClassPath("net.raphimc.immediatelyfast.feature.batching.BatchingBuffers");

    private StandInGame() {}

    /** Loads the mod once per JVM, as NeoForge does: mods.toml, client dist, the @Mod class, its payloads, the server. */
    public static synchronized Minecraft boot() throws IOException {
        if (minecraft != null) return minecraft;
        IModInfo mod = readModsToml("META-INF/neoforge.mods.toml");
        ModList.get().getMods().add(modInfo("minecraft", "1.21.1", "Minecraft"));
        ModList.get().getMods().add(modInfo("neoforge", "21.1.77", "NeoForge"));
        ModList.get().getMods().add(modInfo("pixelmon", "9.3.5", "Pixelmon"));
        ModList.get().getMods().add(mod);
        FMLEnvironment.dist = Dist.CLIENT;
        minecraft = new Minecraft(new Window(854, 480));
        // Minecraft and Pixelmon register their items while loading.
        List.of(net.minecraft.world.item.Items.BUNDLE, com.pixelmonmod.pixelmon.api.registries.PixelmonItems.poke_ball);
        // Pixelmon registers its HUD overlays on the game bus.
        NeoForge.EVENT_BUS.addListener(new PixelmonOverlayScreen()::onRenderGameOverlay);
        NeoForge.EVENT_BUS.addListener(new CustomOverlay()::onDrawOverlay);
        // Pixelmon's reload listener notes when resources were last reloaded.
        minecraft.reloadListeners.add(() -> ResourceWithFallback.lastResourceReload = System.currentTimeMillis());
        IEventBus modBus = BusBuilder.builder().build();
        new MyMod(modBus, new ModContainer(mod));
        modBus.post(new RegisterPayloadHandlersEvent());
        // Posted at boot before any log-in; in NeoForge it comes when a server starts for a world.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return minecraft;
    }

    private static boolean onClassPath(String className) {
        try {
            Class.forName(className, false, StandInGame.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException absent) {
            return false;
        }
    }

    private static IModInfo readModsToml(String resource) throws IOException {
        String toml;
        try (InputStream in = StandInGame.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException("no " + resource + " on the class path");
            toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return modInfo(tomlValue(toml, "modId"), tomlValue(toml, "version"), tomlValue(toml, "displayName"));
    }

    private static String tomlValue(String toml, String key) {
        Matcher m = Pattern.compile("(?m)^" + key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        return m.find() ? m.group(1) : null;
    }

    private static IModInfo modInfo(String id, String version, String name) {
        return new IModInfo() {
            @Override public String getModId() { return id; }
            @Override public Object getVersion() { return version; }
            @Override public String getDisplayName() { return name; }
        };
    }

    /** Joins the stand-in server: the player, its level (with Pixelmon's types) and the log-in event. */
    public static void logIn() {
        RegistryAccess registries = new RegistryAccess();
        Type.ALL.forEach((key, holder) -> registries.register(key, holder.value()));
        minecraft.level = new ClientLevel(registries);
        minecraft.player = new LocalPlayer(new ClientPacketListener());
        SERVER.connect();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    public static void logOut() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        SERVER.disconnect();
        minecraft.setScreen(null);
        ClientStorageManager.party = new PlayerPartyStorage();
        minecraft.player = null;
        minecraft.level = null;
    }

    /** One frame: the open screen and its Render.Post, or the HUD's RenderGuiEvent.Pre and Post. Returns what was drawn. */
    public static GuiGraphics frame() {
        return frame(pose -> { });
    }

    /** One frame whose screen is drawn under a transformed pose (as a mod turning or shearing the screen sets around it). */
    public static GuiGraphics frame(java.util.function.Consumer<org.joml.Matrix4f> screenPose) {
        GuiGraphics graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        int mouseX = (int) (minecraft.mouseHandler.xpos() * graphics.guiWidth() / minecraft.getWindow().getScreenWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos() * graphics.guiHeight() / minecraft.getWindow().getScreenHeight());
        if (minecraft.screen != null) {
            graphics.pose().pushPose();
            screenPose.accept(graphics.pose().last().pose());
            minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
            graphics.pose().popPose();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(minecraft.screen, graphics, mouseX, mouseY));
        } else {
            // ImmediatelyFast, when installed, batches the whole HUD: its batch begins as Gui.render starts and ends as it returns.
            if (IMMEDIATELY_FAST) BatchingBuffers.beginHudBatching(graphics);
            // Nothing is drawn between Pre and Post, unlike Gui.render, which draws its layers
            // there.
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
            if (IMMEDIATELY_FAST) BatchingBuffers.endHudBatching(graphics, minecraft.renderBuffers().bufferSource());
        }
        return graphics;
    }

    /** Moves the mouse to a GUI position (kept in the window's screen coordinates, as the game does). */
    public static void moveMouse(double guiX, double guiY) {
        Window w = minecraft.getWindow();
        minecraft.mouseHandler.onMove(w.getWindow(), guiX * w.getScreenWidth() / w.getGuiScaledWidth(),
                guiY * w.getScreenHeight() / w.getGuiScaledHeight());
    }

    /** A key pressed and released while F3 is held (GLFW key codes; 292 is F3), as the player does for the debug keys. */
    public static void pressDebugKey(int key) {
        long window = minecraft.getWindow().getWindow();
        minecraft.keyboardHandler.keyPress(window, 292, 0, 1, 0);
        minecraft.keyboardHandler.keyPress(window, key, 0, 1, 0);
        minecraft.keyboardHandler.keyPress(window, key, 0, 0, 0);
        minecraft.keyboardHandler.keyPress(window, 292, 0, 0, 0);
    }

    /** One game tick. */
    public static void tick() {
        minecraft.tick();
    }

    /** A key pressed and released (GLFW key codes; 256 is Esc). */
    public static void pressKey(int key) {
        long window = minecraft.getWindow().getWindow();
        minecraft.keyboardHandler.keyPress(window, key, 0, 1, 0);
        minecraft.keyboardHandler.keyPress(window, key, 0, 0, 0);
    }

    /** A left click at a GUI position: press and release. */
    public static void click(double guiX, double guiY) {
        moveMouse(guiX, guiY);
        minecraft.mouseHandler.onPress(1L, 0, 1, 0);
        minecraft.mouseHandler.onPress(1L, 0, 0, 0);
    }

    /** The left button pressed at a GUI position and held; release() lets it go. */
    public static void press(double guiX, double guiY) {
        moveMouse(guiX, guiY);
        minecraft.mouseHandler.onPress(1L, 0, 1, 0);
    }

    public static void release() {
        minecraft.mouseHandler.onPress(1L, 0, 0, 0);
    }

    /** A wheel turn at a GUI position (positive: away from the player, i.e. up). */
    public static void scroll(double guiX, double guiY, double amount) {
        moveMouse(guiX, guiY);
        minecraft.mouseHandler.onScroll(1L, 0, amount);
    }

    public static void main(String[] args) throws IOException {
        boot();
        logIn();
        startBattle(List.of(battler(PixelmonSpecies.PIKACHU.getValueUnsafe(), "Pikachu")),
                List.of(battler(PixelmonSpecies.MEOWTH.getValueUnsafe(), "Meowth")));
        acknowledge(Component.translatable("pixelmon.battletext.used", "Pikachu", "Thunderbolt"),
                Component.translatable("pixelmon.battletext.supereffective"),
                Component.translatable("pixelmon.battletext.used", "Meowth", "Growl"),
                Component.translatable("pixelmon.effect.attackdecreased", "Pikachu"));
        GuiGraphics graphics = frame();
        // a click on the battle log's button (its dark square at the bottom right) opens the panel
        graphics.drawn.stream().filter(d -> d.kind().equals("fill") && d.colour() == 0xD8232020).findFirst()
                .ifPresent(button -> click((button.x() + button.x2()) / 2, (button.y() + button.y2()) / 2));
        System.out.println("Battle screen drawn:");
        frame().drawn.stream().filter(d -> d.kind().equals("text")).forEach(d -> System.out.println("  " + d.text()));
        logOut();
    }

    /** A battler as the server describes it to the client. */
    public static PixelmonClientData battler(Species species, String name) {
        PixelmonClientData data = new PixelmonClientData();
        data.pokemonUUID = UUID.randomUUID();
        data.species = species;
        data.nickname = name;
        data.level = 50;
        data.maxHealth = 100;
        data.health.set(100);
        return data;
    }

    /** A party Pokémon as the server describes it to the battle client (same UUID, so the client finds it in its party). */
    public static PixelmonClientData battler(Pokemon pokemon) {
        PixelmonClientData data = battler(pokemon.species, pokemon.nickname);
        data.pokemonUUID = pokemon.getUUID();
        data.form = pokemon.form;
        data.palette = pokemon.getPalette().getName();
        data.gender = pokemon.getGender();
        data.level = pokemon.getPokemonLevel();
        data.maxHealth = pokemon.getMaxHealth();
        data.health.set(pokemon.getHealth());
        data.status = pokemon.getStatus().type.ordinal();
        data.heldItem = pokemon.getHeldItem().getItem() instanceof HeldItem item ? item : null;
        data.moveset = new Moveset(pokemon.getAbility(), pokemon.getMoveset().attacks);
        return data;
    }

    /** The server syncs the player's party to the client's storage. */
    public static void receiveParty(Pokemon... party) {
        ClientStorageManager.party = new PlayerPartyStorage(party);
    }

    /** The server starts a battle: our team (all out) against the opponents, as the battle client receives it. */
    public static void startBattle(List<PixelmonClientData> ours, List<PixelmonClientData> theirs) {
        startBattle(ours, theirs, BattleType.SINGLE);
    }

    public static void startBattle(List<PixelmonClientData> ours, List<PixelmonClientData> theirs, BattleType type) {
        ClientProxy.battleManager.startBattle(0, true, true, 0, 0, ours, List.of(),
                ours.stream().map(p -> p.pokemonUUID).toList(), theirs, type);
    }

    /** The server ends the battle: the battle client marks it ended and its screen closes. */
    public static void endBattle() {
        ClientProxy.battleManager.battleEnded = true;
        minecraft.setScreen(null);
    }

    /** Battle messages arrive and the player reads them: queued in the battle log, then acknowledged. */
    public static void acknowledge(Component... lines) {
        for (Component line : lines) ClientProxy.battleManager.battleLog.addMessage(new BattleMessagePacket(line));
        ClientProxy.battleManager.battleLog.acknowledge();
    }

    /** The client starts spectating: the battlers shown as in startBattle, then the spectate packet. */
    public static void spectate(List<PixelmonClientData> ours, List<PixelmonClientData> theirs) {
        startBattle(ours, theirs);
        ClientProxy.battleManager.startSpectate(BattleType.SINGLE);
    }

    /** The server's weather, terrain and turn packets, as the battle client applies them (null: none). */
    public static void weather(StatusType weather) {
        ClientProxy.battleManager.weather = weather;
    }

    public static void terrain(StatusType terrain) {
        ClientProxy.battleManager.terrain = terrain;
    }

    public static void turn(int battleTurn) {
        ClientProxy.battleManager.battleTurn = battleTurn;
    }

    /** The battle client plays the HUD health animation of a battler (the action's USER) moving to its new HP. */
    public static void healthAnimation(PixelmonClientData battler, float targetHealth) {
        new PokemonUiHealthAnimationAction(BattleAnimationSubject.USER, targetHealth).play(animationContext(battler));
    }

    /** The battle client plays the HUD faint animation of a battler (the action's USER). */
    public static void faintAnimation(PixelmonClientData battler) {
        new PokemonUiFaintAnimationAction(BattleAnimationSubject.USER).play(animationContext(battler));
    }

    /** The battle client plays a switch-in: incoming takes leaving's HUD slot (leaving null: a revive, into its own slot). */
    public static void switchInAnimation(PixelmonClientData leaving, PixelmonClientData incoming) {
        Map<BattleAnimationSubject, UUID> ids = new EnumMap<>(BattleAnimationSubject.class);
        if (leaving != null) ids.put(BattleAnimationSubject.USER, leaving.pokemonUUID);
        ids.put(BattleAnimationSubject.TARGET, incoming.pokemonUUID);
        new PokemonUiSwitchInAnimationAction().play(new ClientBattleAnimationContext(ClientProxy.battleManager, ids,
                Map.of(BattleAnimationSubject.TARGET, incoming)));
    }

    /** The context an action plays in: the battler's id, and the server's data for it when it is not shown yet. */
    private static ClientBattleAnimationContext animationContext(PixelmonClientData battler) {
        ClientBattleManager bm = ClientProxy.battleManager;
        return new ClientBattleAnimationContext(bm, Map.of(BattleAnimationSubject.USER, battler.pokemonUUID),
                bm.getPokemon(battler.pokemonUUID) == null ? Map.of(BattleAnimationSubject.USER, battler) : Map.of());
    }
}
