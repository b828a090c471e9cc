// Stand-in for Minecraft's net.minecraft.core.component.DataComponents (stubs/): the two container components.
package net.minecraft.core.component;

import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;

public final class DataComponents {
    public static final DataComponentType<ItemContainerContents> CONTAINER = new DataComponentType<>();
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS = new DataComponentType<>();

    private DataComponents() {
    }
}
