// Stand-in for Minecraft's net.minecraft.network.chat.contents.TranslatableContents (stubs/): a key and its arguments, formatted through Language.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public String text() {
        Matcher m = FORMAT.matcher(Language.getInstance().getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            m.appendReplacement(out, "");
            if (m.group(2).equals("%")) {
                out.append('%');
                continue;
            }
            // Any letter works like %s here, and a missing argument becomes an empty string;
            // Minecraft's falls back to the raw translated line in both cases.
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i >= 0 && i < args.length ? args[i] : "";
            out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        }
        return m.appendTail(out).toString();
    }

    /** Equal by key and arguments, as the game's are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() {
        return 31 * key.hashCode() + Arrays.hashCode(args);
    }
}
