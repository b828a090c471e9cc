// Stand-in for Minecraft's net.minecraft.world.item.Items (stubs/): the two vanilla container items, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.ShulkerBoxBlock;

public class Items {
    public static final Item BUNDLE = register("bundle", new BundleItem());
    /**
     * Minecraft's shulker box item holds a registered block; this one holds a new ShulkerBoxBlock.
     */
    public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(new ShulkerBoxBlock()));

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
    }
}
