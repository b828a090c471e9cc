package com.belralor.colofixes.client;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Records the screen rectangle of each widget an overlay draws in a frame,
 * so a hover can be resolved against the cursor's actual position.
 *
 * <p>Boxes are stored in <em>screen space</em> (transformed by the pose
 * matrix passed to {@link #capture}) and per widget, so a caller can ask
 * <em>which</em> widget sits under the cursor via {@link #hovered}.
 */
@OnlyIn(Dist.CLIENT)
public final class OverlayBounds
{
    /** A recorded box plus the widget it belongs to. */
    private record Box(Object widget, float x0, float y0, float x1, float y1)
    {
        boolean contains(double x, double y)
        {
            // The box is half-open: its right and bottom edges are excluded, so two boxes that
            // share an edge never both match one point.
            return x >= x0 && x < x1 && y >= y0 && y < y1;
        }
    }

    /**
     * One list is shared by every caller. Boxes pile up across frames unless beginFrame runs
     * before each frame's captures.
     */
    private static final List<Box> BOXES = new ArrayList<>(8);

    private OverlayBounds()
    {
    }

    /** Call at the start of each frame to drop the previous frame's boxes. */
    public static void beginFrame()
    {
        BOXES.clear();
    }

    /** Record one widget&rsquo;s box, transformed into screen space by {@code pose}. Null-safe. */
    public static void capture(Object widget, Matrix4f pose, float x, float y, float w, float h)
    {
        // Boxes with zero or negative width or height are never recorded.
        if (widget == null || pose == null || w <= 0 || h <= 0) return;
        try
        {
            Vector3f a = pose.transformPosition(new Vector3f(x, y, 0));
            Vector3f b = pose.transformPosition(new Vector3f(x + w, y + h, 0));
            // min/max put the corners back in order in case the pose mirrors or flips an axis,
            // which would otherwise leave x0 > x1 and match nothing.
            BOXES.add(new Box(widget, Math.min(a.x, b.x), Math.min(a.y, b.y),
                Math.max(a.x, b.x), Math.max(a.y, b.y)));
        }
        catch (Throwable ignored) {}
    }

    /**
     * The widget whose box <em>the given point</em> lies inside, or
     * {@code null} if the point is over no recorded box.
     * Iterates in reverse so the most recently drawn box wins on overlaps.
     */
    public static Object hovered(double x, double y)
    {
        for (int i = BOXES.size() - 1; i >= 0; i--)
        {
            Box box = BOXES.get(i);
            if (box.contains(x, y)) return box.widget();
        }
        return null;
    }
}
