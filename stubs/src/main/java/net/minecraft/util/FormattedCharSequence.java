// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence (stubs/): display-ordered text runs, each with its colour (null: the drawing colour).
package net.minecraft.util;

import java.util.List;

public record FormattedCharSequence(List<Run> runs) {
    public static final FormattedCharSequence EMPTY = new FormattedCharSequence(List.of());

    public record Run(String text, Integer colour) {}
}
