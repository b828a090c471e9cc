package com.belralor.colofixes.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.pixelmonmod.pixelmon.client.ClientProxy;
import com.pixelmonmod.pixelmon.client.gui.ScreenHelper;
import com.pixelmonmod.pixelmon.client.gui.battles.ClientBattleManager;
import com.pixelmonmod.pixelmon.client.gui.battles.PixelmonClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * The stat-stage badge row drawn for a Pokemon in battle.
 *
 * <p>The layout is decided in panel units and scaled into the panel as a whole.
 * A badge set that does not fit is scaled down step by step; once the smallest scale is reached, badges that still do not fit are left out and an ellipsis marks the cut.
 */
@OnlyIn(Dist.CLIENT)
public final class StatBadges {

	private StatBadges() { }

	private static final float FONT_SIZE = 8f;
	private static final int CAPSULE_H = 7;
	private static final float TEXT_INSET_Y = 1.25f;
	private static final int PAD_X = 3;
	/**
	 * A negative gap makes neighbouring capsules overlap by one pixel, so they share a border
	 * column.
	 */
	private static final int GAP = -1;
	private static final int ROW_GAP = -1;
	private static final float MIN_SCALE = 0.55f;
	private static final float SCALE_STEP = 0.05f;

	private static final int LABEL_COLOUR = 0xFFC8C8C8;
	private static final int RAISED_COLOUR = 0xFF55FF55;
	private static final int LOWERED_COLOUR = 0xFFFF5555;

	// "?" for a tracked Pokemon whose stages are not yet known.
	private static final int UNKNOWN_COLOUR = 0xFFAAAAAA;

	// Volatile effects, coloured apart from the stat changes.
	private static final int CURSED_COLOUR = 0xFFD070D0;
	private static final int CONFUSED_COLOUR = 0xFFE8C040;
	private static final int DROWSY_COLOUR = 0xFF8890E0;

	private static final String CURSED_LABEL = "Curse";
	private static final String CONFUSED_LABEL = "Conf";
	private static final String DROWSY_LABEL = "Yawn";

	private static final String ELLIPSIS = "\u2026";

	/** Height of a placement's badge area in panel units. */
	public static int height(Placement placement) {
		int rows = placement == null ? 1 : placement.rows;
		// For two rows this is 2*7 - 1 = 13. One row is 7.
		return rows * CAPSULE_H + (rows - 1) * ROW_GAP;
	}

	/** Where, in panel units, a row sits, how wide it may be, whether it is centred, and how many rows it may use. */
	public enum Placement {
		ALLY(13, 39, 99, false, 2),
		OPPONENT(44, 31, 103, false, 2),
		RAID(128, 1, 240, true, 1);

		public final int x;
		public final int y;
		public final int width;
		public final boolean centred;
		public final int rows;

		Placement(int x, int y, int width, boolean centred, int rows) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.centred = centred;
			this.rows = rows;
		}

		/** The opponent is limited to one row while a catch is in progress. */
		public int maxRows() {
			if (this != OPPONENT)
				return rows;
			try {
				ClientBattleManager bm = ClientProxy.battleManager;
				// A read failure also falls back to one row.
				return bm != null && bm.catchCombo != 0 ? 1 : rows;
			} catch (Throwable ignored) {
				return 1;
			}
		}
	}

	private record Run(String text, int colour) { }

	/** A non-zero stage for one stat. */
	private record Stage(StatStages.Stat stat, int stage) { }

	/** A badge's width depends only on its text, so it is known before the layout. */
	private record Badge(List<Run> runs, int fill, int border) {
		float width() {
			float w = PAD_X * 2f;
			for (Run run : runs)
				w += StatBadges.width(run.text());
			return w;
		}
	}

	/** The packed rows, the scale to draw them at, and whether any badge was left out. */
	private record Layout(List<List<Badge>> rows, float scale, boolean truncated) { }

	/**
	 * Draw the stage badges for a Pokemon, if it has any.
	 * Never throws: the head plate is drawn every frame and a broken overlay must not take it with it.
	 */
	public static void draw(GuiGraphics graphics, PixelmonClientData pokemon,
	                        float originX, float originY, Placement placement) {
		if (graphics == null || pokemon == null || pokemon.pokemonUUID == null || placement == null)
			return;

		try {
			StatStages.reconcile();
			List<Badge> badges = build(pokemon);
			if (badges.isEmpty())
				return;

			Layout layout = fit(badges, placement);
			if (layout.rows().isEmpty())
				return;

			PoseStack pose = graphics.pose();
			pose.pushPose();
			try {
				pose.translate(originX + placement.x, originY + placement.y, 0f);
				pose.scale(layout.scale(), layout.scale(), 1f);
				drawRows(graphics, layout, placement);
			} finally {
				pose.popPose();
			}
		} catch (Throwable ignored) { }
	}

	/** The largest scale whose rows hold every badge. Truncation is only the answer at the smallest scale. */
	private static Layout fit(List<Badge> badges, Placement placement) {
		int maxRows = Math.max(1, placement.maxRows());
		// The half-step margin absorbs float drift, so the loop still tries about 0.55 and stops
		// before 0.50. That makes ten attempts, from 1.0 down to 0.55.
		for (float scale = 1f; scale > MIN_SCALE - SCALE_STEP / 2f; scale -= SCALE_STEP) {
			// The room is in unscaled badge units. ALLY's width of 99 at scale 0.9 allows 110.
			List<List<Badge>> rows = pack(badges, placement.width / scale, maxRows);
			if (counted(rows) == badges.size())
				return new Layout(rows, scale, false);
		}
		// This packs again at exactly MIN_SCALE. Only here is the layout allowed to drop badges.
		List<List<Badge>> rows = pack(badges, placement.width / MIN_SCALE, maxRows);
		return new Layout(rows, MIN_SCALE, counted(rows) < badges.size());
	}

	/** Greedy fill: each row takes badges until the next one no longer fits, up to maxRows rows. */
	private static List<List<Badge>> pack(List<Badge> badges, float room, int maxRows) {
		List<List<Badge>> rows = new ArrayList<>(maxRows);
		List<Badge> current = new ArrayList<>();
		float used = 0f;

		for (Badge badge : badges) {
			// The gap only counts between badges, not before the first one in a row.
			float need = (current.isEmpty() ? 0f : GAP) + badge.width();
			// Once maxRows rows are full, this badge and every badge after it are dropped.
			if (!current.isEmpty() && used + need > room) {
				rows.add(current);
				if (rows.size() >= maxRows)
					return rows;
				current = new ArrayList<>();
				used = 0f;
				// A badge that opens a new row needs no gap in front of it.
				need = badge.width();
			}

			// Skipping instead of stopping lets narrower badges later in the list still be placed.
			if (need > room)
				continue; // wider than a whole row: leave it out

			current.add(badge);
			used += need;
		}

		if (!current.isEmpty())
			rows.add(current);
		return rows;
	}

	private static int counted(List<List<Badge>> rows) {
		int total = 0;
		for (List<Badge> row : rows)
			total += row.size();
		return total;
	}

	private static float rowWidth(List<Badge> row) {
		float total = 0f;
		for (Badge badge : row)
			total += badge.width() + GAP;
		return Math.max(0f, total - GAP);
	}

	private static void drawRows(GuiGraphics graphics, Layout layout, Placement placement) {
		List<List<Badge>> rows = layout.rows();
		for (int r = 0; r < rows.size(); r++) {
			List<Badge> row = rows.get(r);
			if (row.isEmpty())
				continue;

			float used = rowWidth(row);
			float start = placement.centred ? -used / 2f : 0f;
			// Rows step by 6 units (7 - 1), so they overlap by one pixel.
			int top = r * (CAPSULE_H + ROW_GAP);
			boolean last = r == rows.size() - 1;
			// Right edge available for the ellipsis, relative to the row's origin.
			float limit = (placement.centred ? placement.width / 2f : placement.width) / layout.scale();

			float cursor = start;
			for (Badge badge : row) {
				float w = badge.width();
				// Edges are rounded so capsules land on whole pixels. The text below is started
				// from the same rounded left edge.
				capsule(graphics, Math.round(cursor), top, Math.round(cursor + w), top + CAPSULE_H, badge.border(), badge.fill());
				cursor += w + GAP;
			}

			cursor = start;
			for (Badge badge : row) {
				float text = Math.round(cursor) + PAD_X;
				for (Run run : badge.runs()) {
					ScreenHelper.drawScaledString(graphics, run.text(), text, top + TEXT_INSET_Y, run.colour(), FONT_SIZE);
					text += width(run.text());
				}
				cursor += badge.width() + GAP;
			}

			// Ellipsis after the last badge of the last row, if badges were left out and it fits.
			float tail = cursor - GAP + 1f;
			// After the loop the cursor is one GAP past the last badge. The tail is therefore that
			// badge's right edge plus one.
			if (last && layout.truncated() && tail + width(ELLIPSIS) <= limit)
				ScreenHelper.drawScaledString(graphics, ELLIPSIS, tail, top + TEXT_INSET_Y, UNKNOWN_COLOUR, FONT_SIZE);
		}
	}

	/**
	 * A pill-shaped badge built from rectangle fills: the corners are stepped in by one and two pixels,
	 * with a one-pixel border around the fill.
	 */
	private static void capsule(GuiGraphics graphics, int x0, int y0, int x1, int y1, int border, int fill) {
		// Below this there is no room for the stepped corners.
		if (x1 - x0 < 5 || y1 - y0 < 5)
			return;

		graphics.fill(x0 + 2, y0, x1 - 2, y0 + 1, border); // top narrows inwards
		graphics.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, border);
		graphics.fill(x0, y0 + 2, x1, y1 - 2, border); // middle
		graphics.fill(x0 + 1, y1 - 2, x1 - 1, y1 - 1, border);
		graphics.fill(x0 + 2, y1 - 1, x1 - 2, y1, border); // bottom narrows again

		// The fill is inset by one pixel from every border step, which leaves a one-pixel border
		// ring.
		graphics.fill(x0 + 2, y0 + 1, x1 - 2, y0 + 2, fill);
		graphics.fill(x0 + 1, y0 + 2, x1 - 1, y1 - 2, fill);
		graphics.fill(x0 + 2, y1 - 2, x1 - 2, y1 - 1, fill);
	}

	private static List<Badge> build(PixelmonClientData pokemon) {
		List<Badge> badges = new ArrayList<>();

		boolean tracked = StatStages.isTracked(pokemon.pokemonUUID);
		boolean known = StatStages.isKnown(pokemon.pokemonUUID);
		if (tracked && !known)
			badges.add(badge(UNKNOWN_COLOUR, new Run("?", UNKNOWN_COLOUR)));

		if (tracked && known) {
			List<Stage> changed = new ArrayList<>();
			for (StatStages.Stat stat : StatStages.Stat.VALUES) {
				int stage = StatStages.stage(pokemon.pokemonUUID, stat);
				if (stage != 0)
					changed.add(new Stage(stat, stage));
			}

			// Strongest first, so that when the row does not fit it is the weakest badges that go.
			changed.sort((a, b) -> Integer.compare(Math.abs(b.stage()), Math.abs(a.stage())));

			// List.sort is stable, so stages of equal size keep the order of Stat.VALUES.
			for (Stage entry : changed) {
				int accent = entry.stage() > 0 ? RAISED_COLOUR : LOWERED_COLOUR;
				badges.add(badge(accent,
						new Run(entry.stat().label + " ", LABEL_COLOUR),
						new Run("x" + trim(stageMultiplier(entry.stat(), entry.stage())), accent)));
			}
		}

		// Volatile effects do not depend on the stages being known.
		if (tracked) {
			if (StatStages.isCursed(pokemon.pokemonUUID))
				badges.add(badge(CURSED_COLOUR, new Run(CURSED_LABEL, CURSED_COLOUR)));
			if (StatStages.isConfused(pokemon.pokemonUUID))
				badges.add(badge(CONFUSED_COLOUR, new Run(CONFUSED_LABEL, CONFUSED_COLOUR)));
			if (StatStages.isDrowsy(pokemon.pokemonUUID))
				badges.add(badge(DROWSY_COLOUR, new Run(DROWSY_LABEL, DROWSY_COLOUR)));
		}

		return badges;
	}

	private static Badge badge(int accent, Run... runs) {
		return new Badge(List.of(runs), shade(accent), accent);
	}

	/** The badge fill: each colour channel of the accent at 22%, mostly opaque. */
	private static int shade(int argb) {
		int r = ((argb >> 16) & 0xFF) * 22 / 100;
		int g = ((argb >> 8) & 0xFF) * 22 / 100;
		int b = (argb & 0xFF) * 22 / 100;
		// Alpha is 0xD8 (216 of 255). RAISED_COLOUR 0xFF55FF55 becomes 0xD8123812, since 85*22/100
		// = 18 and 255*22/100 = 56.
		return 0xD8000000 | (r << 16) | (g << 8) | b;
	}

	/**
	 * The multiplier a stage implies, rounded to two decimal places.
	 * Accuracy and Evasion use a basis of three rather than two, and stages are clamped to +-6.
	 */
	public static float stageMultiplier(StatStages.Stat stat, int stage) {
		boolean accuracyLike = stat == StatStages.Stat.ACCURACY || stat == StatStages.Stat.EVASION;
		double basis = accuracyLike ? 3d : 2d;
		double clamped = Math.max(-6d, Math.min(6d, stage));
		double magnitude = Math.abs(clamped);
		// Stage 0 and negative stages take the reciprocal branch, and stage 0 gives exactly 1.
		// Attack -2 gives 2/4 = 0.5, Attack +6 gives 8/2 = 4, and Accuracy +2 gives 5/3, which
		// rounds to 1.67.
		double percent = clamped < 1d
				? Math.round(basis / (magnitude + basis) * 100d)
				: Math.round((magnitude + basis) / basis * 100d);
		return (float)(percent / 100d);
	}

	/** "x2" rather than "x2.00": at most two decimal places, trailing zeros dropped. */
	private static String trim(float value) {
		// Whole values lose their decimals, so 4.0 becomes "4". Others drop trailing zeros, so
		// 0.50 becomes "0.5" while 1.67 stays as it is.
		if (value == Math.rint(value))
			return String.valueOf((int)value);

		String text = String.format(Locale.ROOT, "%.2f", value);
		while (text.endsWith("0"))
			text = text.substring(0, text.length() - 1);
		if (text.endsWith("."))
			text = text.substring(0, text.length() - 1);
		return text;
	}

	private static float width(String text) {
		Minecraft mc = Minecraft.getInstance();
		if (mc == null || mc.font == null)
			return 0f;
		// Measured at the size it is drawn.
		return mc.font.width(text) * FONT_SIZE / 16f;
	}

}
