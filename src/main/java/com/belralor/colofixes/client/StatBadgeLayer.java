package com.belralor.colofixes.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pixelmonmod.pixelmon.client.gui.battles.BattleScreen;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Collects badge rows during a frame, each with the screen position and scale of the plate it belongs to,
 * and draws them once the screen has rendered, skipping any row that the battle menu or details panel would cover.
 */
@OnlyIn(Dist.CLIENT)
public final class StatBadgeLayer {

	private StatBadgeLayer() { }

	// Upper bound on rows queued in one frame.
	private static final int MAX_ROWS = 8;

	/**
	 * Scales must be strictly above this, which also rules out zero and negative scales.
	 */
	private static final float MIN_SCALE = 0.001f;
	private static final float SKEW_TOLERANCE = 0.001f;

	/**
	 * The screen position and scale are captured when the row is queued, because the pose in place
	 * at flush time is not the plate's.
	 */
	private record Pending(PixelmonClientData pokemon,
	                       int localX, int localY,
	                       float screenX, float screenY,
	                       float scaleX, float scaleY,
	                       StatBadges.Placement placement) { }

	private static final List<Pending> QUEUE = new ArrayList<>(MAX_ROWS);

	// Guards against subscribing the listener twice.
	private static boolean registered;

	public static void register() {
		if (registered)
			return;
		registered = true;
		// Drawn after the screen renders so rows sit on top. Exceptions are swallowed so a failing
		// row cannot break screen rendering.
		NeoForge.EVENT_BUS.addListener(EventPriority.NORMAL, (ScreenEvent.Render.Post event) -> {
			try {
				flush(event.getScreen(), event.getGuiGraphics());
			} catch (Throwable ignored) { }
		});
	}

	/** Call before any row is queued, so rows from an earlier frame are dropped. */
	public static void beginFrame() {
		QUEUE.clear();
	}

	/** Queue a row to be drawn over a plate, in the space that plate is drawn under. */
	public static void queue(PixelmonClientData pokemon, Matrix4f pose, int localX, int localY, StatBadges.Placement placement) {
		if (pokemon == null || pose == null || placement == null || QUEUE.size() >= MAX_ROWS)
			return;
		try {
			// Mapping the origin and the two unit points gives the shift and both transformed
			// axes.
			Vector3f origin = pose.transformPosition(new Vector3f(0f, 0f, 0f));
			Vector3f unitX = pose.transformPosition(new Vector3f(1f, 0f, 0f));
			Vector3f unitY = pose.transformPosition(new Vector3f(0f, 1f, 0f));

			// A row is only drawn when the plate's transform is recoverable as a positive scale and a shift. Anything with rotation, skew, or a negative scale is left bare.
			float scaleX = unitX.x - origin.x;
			float scaleY = unitY.y - origin.y;
			// These are the off-diagonal terms. For a pure scale of 2 with shift (10, 20): origin
			// (10, 20), unitX (12, 20), so scaleX is 2 and skewX is 0.
			float skewX = unitX.y - origin.y;
			float skewY = unitY.x - origin.x;
			// Written as !(a > b) so that a NaN scale is rejected too.
			if (!Float.isFinite(origin.x) || !Float.isFinite(origin.y)
					|| !(scaleX > MIN_SCALE) || !(scaleY > MIN_SCALE)
					|| Math.abs(skewX) > SKEW_TOLERANCE || Math.abs(skewY) > SKEW_TOLERANCE)
				return;

			QUEUE.add(new Pending(pokemon, localX, localY, origin.x, origin.y, scaleX, scaleY, placement));
		} catch (Throwable ignored) { }
	}

	private static void flush(Object screen, GuiGraphics graphics) {
		if (QUEUE.isEmpty())
			return;
		// The queue is copied and then cleared before the screen check, so rows never carry over
		// into the next frame even on other screens.
		List<Pending> rows = new ArrayList<>(QUEUE);
		QUEUE.clear();
		if (graphics == null || !(screen instanceof BattleScreen))
			return;

		for (Pending row : rows) {
			try {
				if (obscured(row))
					continue;

				PoseStack pose = graphics.pose();
				pose.pushPose();
				try {
					// Translating and then scaling rebuilds the captured transform with the skew
					// left out, which queue() already required to be near zero.
					pose.translate(row.screenX(), row.screenY(), 0f);
					pose.scale(row.scaleX(), row.scaleY(), 1f);
					StatBadges.draw(graphics, row.pokemon(), row.localX(), row.localY(), row.placement());
				} finally {
					pose.popPose();
				}
			} catch (Throwable ignored) { }
		}
	}

	/** Whether the row's screen rectangle is covered by the battle menu band or the details panel. */
	private static boolean obscured(Pending row) {
		StatBadges.Placement placement = row.placement();
		// A centred placement's x is its midpoint. For RAID, 128 - 240/2 gives a left edge of 8.
		float left = row.localX() + (placement.centred ? placement.x - placement.width / 2f : placement.x);
		float x0 = row.screenX() + left * row.scaleX();
		float y0 = row.screenY() + (row.localY() + placement.y) * row.scaleY();
		return BattleHudOcclusion.coversRect(x0, y0,
				x0 + placement.width * row.scaleX(),
				y0 + StatBadges.height(placement) * row.scaleY(),
				BattleHudOcclusion.Panel.MENU_BAND,
				BattleHudOcclusion.Panel.DETAILS);
	}

}
