package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.items.HeldItem;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Turns an item's displayed name back into an item stack for its icon.
 *
 * <p>The index is built from the item registry and rebuilt whenever the client
 * language instance changes. Failures are swallowed: a missing icon is better
 * than a crash.
 */
@OnlyIn(Dist.CLIENT)
public final class HeldItemIcons {

    private HeldItemIcons() {}

    /** Displayed name -> item; on a name clash a HeldItem wins. */
    private static Map<String, Item> index;

    /** The language {@link #index} was built from, to notice a resource reload without being told about one. */
    private static Language builtFrom;

    /** The item named {@code name}, or {@link ItemStack#EMPTY} when no item has that name. */
    public static ItemStack byName(String name) {
        // Empty names are never indexed, so they are turned away before a possible registry walk.
        if (name == null || name.isEmpty()) return ItemStack.EMPTY;
        try {
            // index() may rebuild the whole map here, so the first lookup after a language change
            // walks the full item registry.
            Item item = index().get(name);
            return item == null ? ItemStack.EMPTY : new ItemStack(item);
        } catch (Throwable t) {
            // An icon is never worth a crash
            return ItemStack.EMPTY;
        }
    }

    // ----------------------------------------------------------------------

    private static Map<String, Item> index() {
        // Compared by identity below, so any new Language instance forces a rebuild, even one for
        // the same language.
        Language language = Language.getInstance();
        Map<String, Item> current = index;
        if (current != null && builtFrom == language) {
            return current;
        }
        Map<String, Item> built = build();
        index = built;
        builtFrom = language;
        return built;
    }

    private static Map<String, Item> build() {
        // Sized for a large registry to avoid repeated rehashing during the walk.
        Map<String, Item> built = new HashMap<>(1024);
        for (Item item : BuiltInRegistries.ITEM) {
            try {
                ItemStack stack = new ItemStack(item);
                // An item whose stack is empty (such as air) has no icon to show and is left out.
                if (stack.isEmpty()) continue;
                String name = stack.getHoverName().getString();
                if (name.isEmpty()) continue;

                Item existing = built.get(name);
                // Keep the first item for a name, unless a HeldItem replaces a non-HeldItem
                if (existing != null && (existing instanceof HeldItem || !(item instanceof HeldItem))) {
                    continue;
                }
                built.put(name, item);
            } catch (Throwable ignored) {
                // One item whose name cannot be built is not worth the rest
            }
        }
        return built;
    }
}
