package com.belralor.colofixes.client;

import com.belralor.colofixes.MyMod;

import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Temporarily turns off ImmediatelyFast's HUD batching around Pixelmon's
 * overlays so they draw in order, and turns it back on afterwards.
 *
 * <p>ImmediatelyFast is reached by reflection; without it every call here does
 * nothing.
 */
@OnlyIn(Dist.CLIENT)
public final class HudBatchingSuspend {

    /**
     * Named as a string so the class loads without ImmediatelyFast; it is looked up only in
     * resolve().
     */
    private static final String BATCHING_CLASS = "net.raphimc.immediatelyfast.feature.batching.BatchingBuffers";

    private HudBatchingSuspend() {}

    /** Set once if we found out we cannot do this, rather than asking again every frame. */
    private static boolean unavailable;

    private static Method isHudBatching;
    private static Method beginHudBatching;
    private static Method endHudBatching;

    /**
     * How many suspensions are currently held. Only the outermost suspend ends
     * the batch, and only the matching last resume starts it again.
     */
    private static int depth;

    /** Registers the end-of-HUD safety net. */
    public static void register() {
        // LOWEST priority so this runs after other Post listeners, which may still resume their
        // own suspension.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, HudBatchingSuspend::onHudPost);
    }

    /**
     * Draws everything batched so far, and keeps the HUD unbatched until
     * {@link #resume} is called.
     *
     * @param graphics what the suspending overlay is drawing with
     */
    public static void suspend(GuiGraphics graphics) {
        // Returning here leaves depth untouched.
        if (graphics == null || !resolve()) return;
        // Nested suspends only count; only the call taking depth from 0 to 1 ends the batch.
        if (depth++ > 0) return;
        try {
            if ((boolean) isHudBatching.invoke(null)) {
                // End the batch, flushing it into the plain buffer source
                MultiBufferSource.BufferSource plain =
                        Minecraft.getInstance().renderBuffers().bufferSource();
                endHudBatching.invoke(null, graphics, plain);
            } else {
                // Nothing was batching, so there is nothing to restart later
                depth = 0;
            }
        } catch (Throwable t) {
            // A failed suspend leaves nothing for a later resume to restart.
            depth = 0;
            giveUp("suspending HUD batching failed", t);
        }
    }

    /**
     * Starts batching again once the last suspension is released.
     *
     * @param graphics what the HUD is currently drawn with; when null, batching
     *        is not restarted
     */
    public static void resume(GuiGraphics graphics) {
        // An unmatched resume at depth 0 does nothing, so depth never goes negative.
        if (depth == 0 || !resolve()) return;
        if (--depth > 0) return;
        // depth is already back to 0 here, so batching simply stays off.
        if (graphics == null) return;
        try {
            beginHudBatching.invoke(null, graphics);
        } catch (Throwable t) {
            giveUp("restarting HUD batching failed", t);
        }
    }

    // ----------------------------------------------------------------------

    /**
     * Safety net: if an overlay suspended batching and never resumed it,
     * restart batching at the end of the HUD.
     */
    private static void onHudPost(RenderGuiEvent.Post event) {
        if (depth > 0) {
            // Forcing depth to 1 lets a single resume release every leaked suspension at once.
            depth = 1;
            resume(event.getGuiGraphics());
        }
    }

    // ----------------------------------------------------------------------

    private static boolean resolve() {
        // Nothing ever clears unavailable, so once set it holds for the rest of the session.
        if (unavailable) return false;
        // unavailable is checked first because a lookup that fails partway can leave isHudBatching
        // set without the other two.
        if (isHudBatching != null) return true;
        try {
            Class<?> batching = Class.forName(BATCHING_CLASS);
            isHudBatching = batching.getMethod("isHudBatching");
            beginHudBatching = batching.getMethod("beginHudBatching", GuiGraphics.class);
            endHudBatching = batching.getMethod("endHudBatching", GuiGraphics.class,
                    MultiBufferSource.BufferSource.class);
            // Logged once, on the first successful lookup.
            MyMod.LOGGER.info("[{}] ImmediatelyFast found — Pixelmon's HUD will render unbatched.", MyMod.MOD_ID);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException notThere) {
            // ImmediatelyFast is absent or has no such methods: nothing to work around
            unavailable = true;
            return false;
        } catch (Throwable t) {
            giveUp("could not reach ImmediatelyFast's batching internals", t);
            return false;
        }
    }

    /**
     * Clears all state together so later suspend and resume calls return at resolve() and leave
     * batching to ImmediatelyFast.
     */
    private static void giveUp(String what, Throwable t) {
        unavailable = true;
        isHudBatching = null;
        beginHudBatching = null;
        endHudBatching = null;
        depth = 0;
        MyMod.LOGGER.warn("[{}] {} — leaving HUD batching alone. Pixelmon's overlays may draw"
                        + " layers out of order; hud_batching false in config/immediatelyfast.json"
                        + " is the fallback.", MyMod.MOD_ID, what, t);
    }
}
