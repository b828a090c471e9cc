// Stand-in for Pixelmon's Type (stubs/): the 18 standard types with the type chart as data; ALL holds each type's
// holder for the level's RegistryAccess (Pixelmon loads them from its data pack); renderIcon draws the tinted disc and the icon.
package com.pixelmonmod.pixelmon.api.pokemon.type;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Type {
    private static final ResourceKey<Registry<Type>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("pixelmon", "type"));
    private static final String[] NAMES = ("normal fire water electric grass ice fighting poison ground flying psychic bug"
            + " rock ghost dragon dark steel fairy").split(" ");
    // Row = attacking type, column = defending type (NAMES order): + x2, - x0.5, 0 immune, . x1.
    private static final String[] CHART = {
            "............-0..-.", ".--.++.....+-.-.+.", ".+-.-...+...+.-...", "..+--...0+....-...",
            ".-+.-..-+-.-+.-.-.", ".--.+-..++....+.-.", "+....+.-.---+0.++-", "....+..--...--..0+",
            ".+.+-..+.0.-+...+.", "...-+.+....+-...-.", "......++..-....0-.", ".-..+.--.-+..-.+--",
            ".+...+-.-+.+....-.", "0.........+..+.-..", "..............+.-0", "......-...+..+.-.-",
            ".---.+......+...-+", ".-....+-......++-."};
    private static final int[] COLOURS = {0xA8A878, 0xF08030, 0x6890F0, 0xF8D030, 0x78C850, 0x98D8D8, 0xC03028,
            0xA040A0, 0xE0C068, 0xA890F0, 0xF85888, 0xA8B820, 0xB8A038, 0x705898, 0x7038F8, 0x705848, 0xB8B8D0,
            0xEE99AC};
    public static final Map<ResourceKey<Type>, Holder.Reference<Type>> ALL = new LinkedHashMap<>();
    public static final ResourceKey<Type> NORMAL = key(0), FIRE = key(1), WATER = key(2), ELECTRIC = key(3),
            GRASS = key(4), ICE = key(5), FIGHTING = key(6), POISON = key(7), GROUND = key(8), FLYING = key(9),
            PSYCHIC = key(10), BUG = key(11), ROCK = key(12), GHOST = key(13), DRAGON = key(14), DARK = key(15),
            STEEL = key(16), FAIRY = key(17);

    private final int index;

    private Type(int index) {
        this.index = index;
    }

    private static ResourceKey<Type> key(int index) {
        ResourceKey<Type> key = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("pixelmon", NAMES[index]));
        ALL.put(key, new Holder.Reference<>(key, new Type(index)));
        return key;
    }

    public static Holder<Type> holder(ResourceKey<Type> key) {
        return ALL.get(key);
    }

    public double getEffectivenessAgainst(Holder<Type> defending, boolean inverse) {
        char c = CHART[index].charAt(defending.value().index);
        double multiplier = c == '+' ? 2 : c == '-' ? 0.5 : c == '0' ? 0 : 1;
        return inverse && multiplier != 1 ? (multiplier > 1 ? 0.5 : 2) : multiplier;
    }

    /**
     * In this stub the background and zLevel arguments are ignored, and a flat tinted square is
     * filled under the icon; Pixelmon's renderIcon draws the given background texture behind the
     * type icon.
     */
    public void renderIcon(GuiGraphics graphics, float x, float y, float width, float height, ResourceLocation background,
            float zLevel) {
        graphics.fill((int) x, (int) y, (int) (x + width), (int) (y + height), 0xFF000000 | COLOURS[index]);
        graphics.blit(ResourceLocation.fromNamespaceAndPath("pixelmon", "textures/gui/types/" + NAMES[index] + ".png"),
                (int) x, (int) y, 0, 0, (int) width, (int) height);
    }
}
