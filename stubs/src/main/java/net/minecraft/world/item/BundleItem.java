// Stand-in for Minecraft's net.minecraft.world.item.BundleItem (stubs/): contents live in DataComponents.BUNDLE_CONTENTS.
package net.minecraft.world.item;

public class BundleItem extends Item {
}
