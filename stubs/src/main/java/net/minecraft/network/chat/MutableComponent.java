// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (stubs/): contents, a colour and appended siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting colour;

    MutableComponent(ComponentContents contents) {
        this.contents = contents;
    }

    public ComponentContents getContents() {
        return contents;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) {
        // Only the last format is kept, so a non-colour one such as BOLD drops an earlier colour;
        // Minecraft's merges each format into the style.
        colour = format;
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(contents.text());
        for (Component s : siblings) out.append(s.getString());
        return out.toString();
    }

    public FormattedCharSequence getVisualOrderText() {
        List<FormattedCharSequence.Run> runs = new ArrayList<>();
        addRuns(runs, null);
        return new FormattedCharSequence(runs);
    }

    private void addRuns(List<FormattedCharSequence.Run> out, Integer inherited) {
        Integer c = colour != null ? colour.getColor() : inherited;
        String text = contents.text();
        if (!text.isEmpty()) out.add(new FormattedCharSequence.Run(text, c));
        for (Component s : siblings) ((MutableComponent) s).addRuns(out, c);
    }

    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(contents);
        copy.siblings.addAll(siblings);
        copy.colour = colour;
        return copy;
    }

    /** Components are equal by value: contents, colour and siblings, as the game's are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && contents.equals(c.contents) && colour == c.colour && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contents, colour, siblings);
    }
}
