// Stand-in for the game's start (Minecraft + NeoForge's loader) (stubs/): loads the mod as NeoForge would, then plays
// the client's part: log-in to the stand-in server, frames, input and log-out. Tests boot through the same steps.
package standin.game;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.belralor.colofixes.MyMod;
import com.mojang.blaze3d.platform.Window;
import com.pixelmonmod.pixelmon.api.battles.BattleType;
import com.pixelmonmod.pixelmon.api.pokemon.species.Species;
import com.pixelmonmod.pixelmon.api.pokemon.type.Type;
import com.pixelmonmod.pixelmon.api.registries.PixelmonSpecies;
import com.pixelmonmod.pixelmon.battles.tasks.BattleMessagePacket;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.PixelmonOverlayScreen;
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

public final class StandInGame {

    public static final StandInServer SERVER = new StandInServer();
    private static Minecraft minecraft;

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
        // Pixelmon registers its HUD overlays on the game bus.
        NeoForge.EVENT_BUS.addListener(new PixelmonOverlayScreen()::onRenderGameOverlay);
        NeoForge.EVENT_BUS.addListener(new CustomOverlay()::onDrawOverlay);
        IEventBus modBus = BusBuilder.builder().build();
        new MyMod(modBus, new ModContainer(mod));
        modBus.post(new RegisterPayloadHandlersEvent());
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
        return minecraft;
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
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
    }

    /** One frame: the open screen and its Render.Post, or the HUD's RenderGuiEvent.Pre and Post. Returns what was drawn. */
    public static GuiGraphics frame() {
        GuiGraphics graphics = new GuiGraphics(minecraft, new MultiBufferSource.BufferSource());
        int mouseX = (int) (minecraft.mouseHandler.xpos() * graphics.guiWidth() / minecraft.getWindow().getWidth());
        int mouseY = (int) (minecraft.mouseHandler.ypos() * graphics.guiHeight() / minecraft.getWindow().getHeight());
        if (minecraft.screen != null) {
            minecraft.screen.render(graphics, mouseX, mouseY, 0.0F);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(minecraft.screen, graphics, mouseX, mouseY));
        } else {
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        return graphics;
    }

    /** Moves the mouse to a GUI position (kept in window pixels, as the game does). */
    public static void moveMouse(double guiX, double guiY) {
        Window w = minecraft.getWindow();
        minecraft.mouseHandler.onMove(w.getWindow(), guiX * w.getWidth() / w.getGuiScaledWidth(), guiY * w.getHeight() / w.getGuiScaledHeight());
    }

    /** A left click at a GUI position: press and release. */
    public static void click(double guiX, double guiY) {
        moveMouse(guiX, guiY);
        minecraft.mouseHandler.onPress(1L, 0, 1, 0);
        minecraft.mouseHandler.onPress(1L, 0, 0, 0);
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

    /** The server starts a battle: our team (all out) against the opponents, as the battle client receives it. */
    public static void startBattle(List<PixelmonClientData> ours, List<PixelmonClientData> theirs) {
        ClientProxy.battleManager.startBattle(0, true, true, 0, 0, ours, List.of(),
                ours.stream().map(p -> p.pokemonUUID).toList(), theirs, BattleType.SINGLE);
    }

    /** Battle messages arrive and the player reads them: queued in the battle log, then acknowledged. */
    public static void acknowledge(Component... lines) {
        for (Component line : lines) ClientProxy.battleManager.battleLog.addMessage(new BattleMessagePacket(line));
        ClientProxy.battleManager.battleLog.acknowledge();
    }
}
