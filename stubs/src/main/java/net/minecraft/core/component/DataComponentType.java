// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType (stubs/): an identity key for item data.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
