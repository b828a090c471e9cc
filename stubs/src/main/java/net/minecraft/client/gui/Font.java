// Stand-in for Minecraft's net.minecraft.client.gui.Font (stubs/): 6 px per character (section-sign codes take none), wraps on spaces, records text runs.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    /**
     * Only NORMAL exists here; Minecraft also has SEE_THROUGH and POLYGON_OFFSET.
     */
    public enum DisplayMode { NORMAL }

    private static int width(CharSequence s, int i) {
        return s.charAt(i) == '\u00a7' || i > 0 && s.charAt(i - 1) == '\u00a7' ? 0 : CHAR_WIDTH;
    }

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) w += width(text, i);
        return w;
    }

    public int width(Component text) {
        return width(text.getVisualOrderText());
    }

    public int width(FormattedCharSequence text) {
        int w = 0;
        for (FormattedCharSequence.Run r : text.runs()) w += width(r.text());
        return w;
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        StringBuilder s = new StringBuilder();
        List<Integer> colours = new ArrayList<>();
        for (FormattedCharSequence.Run r : text.getVisualOrderText().runs()) {
            s.append(r.text());
            for (int i = 0; i < r.text().length(); i++) colours.add(r.colour());
        }
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0, n = s.length();
        while (start < n) {
            int end = start, w = 0, space = -1;
            while (end < n && s.charAt(end) != '\n') {
                int cw = width(s, end);
                if (w + cw > maxWidth && end > start) break;
                if (s.charAt(end) == ' ') space = end;
                w += cw;
                end++;
            }
            int cut = end, next = end;
            if (end < n && (s.charAt(end) == '\n' || s.charAt(end) == ' ')) next = end + 1;
            else if (end < n && space > start) next = (cut = space) + 1;
            List<FormattedCharSequence.Run> runs = new ArrayList<>();
            for (int i = start; i < cut; ) {
                int j = i;
                while (j < cut && java.util.Objects.equals(colours.get(j), colours.get(i))) j++;
                runs.add(new FormattedCharSequence.Run(s.substring(i, j), colours.get(i)));
                i = j;
            }
            lines.add(new FormattedCharSequence(runs));
            start = next;
        }
        return lines;
    }

    public int drawInBatch(String text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        return drawInBatch(new FormattedCharSequence(List.of(new FormattedCharSequence.Run(text, null))), x, y, colour,
                shadow, matrix, buffer, mode, background, light);
    }

    public int drawInBatch(Component text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        return drawInBatch(text.getVisualOrderText(), x, y, colour, shadow, matrix, buffer, mode, background, light);
    }

    public int drawInBatch(FormattedCharSequence text, float x, float y, int colour, boolean shadow, Matrix4f matrix,
                           MultiBufferSource buffer, DisplayMode mode, int background, int light) {
        colour = (colour & 0xFC000000) == 0 ? colour | 0xFF000000 : colour;
        for (FormattedCharSequence.Run r : text.runs()) {
            int w = width(r.text());
            int c = r.colour() == null ? colour : colour & 0xFF000000 | r.colour();
            Vector3f a = matrix.transformPosition(x, y, 0, new Vector3f());
            Vector3f b = matrix.transformPosition(x + w, y + lineHeight, 0, new Vector3f());
            // A run is recorded only when the buffer is a BufferSource, and nothing happens for
            // any other buffer, while Minecraft draws into any MultiBufferSource.
            if (buffer instanceof MultiBufferSource.BufferSource source) {
                source.drawn.add(new GuiGraphics.Draw("text", a.x, a.y, b.x, b.y, c, r.text()));
            }
            x += w;
        }
        // The shadow flag only adds 1 to the returned x here; Minecraft also draws a darker copy
        // one pixel below and right, and it uses the background and light arguments that this stub
        // ignores.
        return (int) x + (shadow ? 1 : 0);
    }
}
