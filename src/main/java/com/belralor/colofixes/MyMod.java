package com.belralor.colofixes;

import com.belralor.colofixes.api.ColoFixesNet;
import com.belralor.colofixes.client.BattleLogHistory;
import com.belralor.colofixes.client.BattleLogView;
import com.belralor.colofixes.client.ClientManifestSender;
import com.belralor.colofixes.client.DebugKeyPolicy;
import com.belralor.colofixes.client.DeferredTooltip;
import com.belralor.colofixes.client.FieldState;
import com.belralor.colofixes.client.FieldStrip;
import com.belralor.colofixes.client.HudBatchingSuspend;
import com.belralor.colofixes.client.StatBadgeLayer;
import com.belralor.colofixes.client.StatStages;
import com.belralor.colofixes.network.ColoFixesVersionPayload;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.slf4j.Logger;

/**
 * ColoFixes — bug-fix umbrella mod for Pixelmon.
 */
@Mod(MyMod.MOD_ID)
public class MyMod {

    public static final String MOD_ID = "colofixes";
    public static final Logger LOGGER = LogUtils.getLogger();

    private final String version;

    /**
     * Pixelmon classes that our mixins target. If NONE of them carry our injected
     * {@code colofixes$} methods, every fix is dead.
     */
    private static final String[] MIXIN_PROBE_TARGETS = {
            "com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.ChooseAttack$MoveButton",
            "com.pixelmonmod.pixelmon.client.gui.battles.pokemonOverlays.AllyElement",
            "com.pixelmonmod.pixelmon.client.gui.battles.battleScreens.PokemonMenuButton",
    };

    /** True iff at least one fix mixin made it into the loaded classes. */
    private static boolean colofixesMixinsApplied() {
        for (String fqn : MIXIN_PROBE_TARGETS) {
            try {
                // Loading with initialize=false checks a class's methods without running its
                // static initializers.
                Class<?> c = Class.forName(fqn, false, MyMod.class.getClassLoader());
                for (Method m : c.getDeclaredMethods()) {
                    // Injected methods carry the "colofixes$" prefix — a method on any one
                    // of these targets proves our jar's mixin config actually ran.
                    if (m.getName().contains("colofixes$")) return true;
                }
            } catch (Throwable ignored) { /* this build lacks the class — try the next one */ }
        }
        // Reached only when no target shows a prefixed method, including when none of the target
        // classes exist.
        return false;
    }

    public MyMod(IEventBus modEventBus, ModContainer container) {
        // This jar's own version is the registrar version for the version payload, so that one
        // channel is matched per jar version.
        this.version = container.getModInfo().getVersion().toString();

        // Payload registration is a mod-bus event; server-start and login events fire on the game
        // bus.
        modEventBus.addListener(this::onRegisterPayloads);
        NeoForge.EVENT_BUS.addListener(this::onServerStarting);

        // Login listeners and feature registrations stay behind this check so a dedicated server
        // never touches client-side classes.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            NeoForge.EVENT_BUS.addListener(this::onClientLoggedIn);
            NeoForge.EVENT_BUS.addListener(this::onClientLoggedOut);
            // Client-only features.
            DeferredTooltip.register();
            HudBatchingSuspend.register();
            BattleLogView.register();
            FieldStrip.register();
            FieldState.register();
            StatBadgeLayer.register();
            StatStages.register();
        }

        // One line the operator can grep to confirm the intended jar version actually loaded.
        LOGGER.info("[{}] v{} initialized on {}.", MOD_ID, version, FMLEnvironment.dist);
    }

    private void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // optional() lets a peer that lacks this channel still connect.
        PayloadRegistrar registrar = event.registrar(version).optional();
        registrar.playBidirectional(
                ColoFixesVersionPayload.TYPE,
                ColoFixesVersionPayload.STREAM_CODEC,
                (payload, context) -> {
                    // No-op handler.
                }
        );
        // The shared channels use their own fixed protocol version, not the jar version.
        ColoFixesNet.register(event);
    }

    private void onServerStarting(ServerStartingEvent event) {
        LOGGER.info("[{}] Server-side init.", MOD_ID);
    }

    private void onClientLoggedIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // The probe runs on every login, so each connection logs whether the fixes are live.
        if (colofixesMixinsApplied()) {
            LOGGER.info("[{}] Client active — mixins applied to Pixelmon.", MOD_ID);
        } else {
            // No injected methods landed → every fix is dead.
            LOGGER.error("[{}] Client active but NO COLOFIXES MIXINS ARE APPLIED — none of the "
                    + "fixes are working. This is almost certainly a stale or mis-built jar.", MOD_ID);
        }
        // Reports this jar's version to the server on every login.
        ClientManifestSender.send(version);
    }

    private void onClientLoggedOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Drop per-server client state on leaving.
        DebugKeyPolicy.clear();
        StatStages.clear();
        BattleLogHistory.clear();
        FieldState.clear();
    }
}
