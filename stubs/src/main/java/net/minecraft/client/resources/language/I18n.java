// Stand-in for Minecraft's net.minecraft.client.resources.language.I18n (stubs/): a formatted line of the current Language.
package net.minecraft.client.resources.language;

import java.util.IllegalFormatException;

import net.minecraft.locale.Language;

public class I18n {
    public static String get(String key, Object... args) {
        String line = Language.getInstance().getOrDefault(key);
        try {
            return String.format(line, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + line;
        }
    }
}
