// Stand-in for Minecraft's net.minecraft.client.Minecraft (stubs/): the client singleton with its font, chat, input, window, player, level and screen.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.server.packs.repository.PackRepository;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Window window;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final PackRepository resourcePackRepository = new PackRepository();
    private final Thread gameThread = Thread.currentThread();
    /** What a resource reload runs: the reload listeners the game and the mods registered. */
    public final List<Runnable> reloadListeners = new ArrayList<>();

    public Minecraft(Window window) {
        this.window = window;
        instance = this;
        RenderSystem.initRenderThread();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    public Window getWindow() {
        return window;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }

    /** One game tick: the level ticks its entities, so the player's tickCount advances; the open screen ticks. */
    public void tick() {
        if (player != null) player.tickCount++;
        if (screen != null) screen.tick();
    }

    /**
     * Runs the listeners synchronously and returns nothing; Minecraft reloads asynchronously and
     * returns a CompletableFuture.
     */
    public void reloadResourcePacks() {
        reloadListeners.forEach(Runnable::run);
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        // Null stays null here; Minecraft instead opens the title screen when no level is loaded,
        // or the death screen for a dead player.
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }
}
