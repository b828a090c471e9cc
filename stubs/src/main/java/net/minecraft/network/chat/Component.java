// Stand-in for Minecraft's net.minecraft.network.chat.Component (stubs/): literal and translatable text with colours.
package net.minecraft.network.chat;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    ComponentContents getContents();

    String getString();

    FormattedCharSequence getVisualOrderText();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(new ComponentContents.Literal(text));
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
