// Stand-in for Minecraft's net.minecraft.world.level.block.ShulkerBoxBlock (stubs/): contents live in DataComponents.CONTAINER.
package net.minecraft.world.level.block;

public class ShulkerBoxBlock extends Block {
}
