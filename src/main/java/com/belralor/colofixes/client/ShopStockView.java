package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.items.PokeBagItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A view of the player's stock that also counts what is carried inside containers: Poke Bags, bundles and shulker boxes in the inventory.
 */
@OnlyIn(Dist.CLIENT)
public final class ShopStockView {

	private ShopStockView() { throw new IllegalStateException("Cannot instantiate this class"); }

	/**
	 * Integer.MIN_VALUE marks the cache as stale, so the first call and the first call after
	 * invalidate() rebuild it.
	 */
	private static int cachedTick = Integer.MIN_VALUE;
	private static List<ItemStack> cachedExtras = List.of();

	/** Stacks held inside the player's own pokebags, bundles and shulker boxes, cached per tick. The inventory slots themselves are excluded so the caller can append both sets without double-counting. */
	public static List<ItemStack> extras(Player player) {
		if (player == null)
			return List.of();
		int tick = player.tickCount;
		// The cache is keyed on the tick alone, so the list is rebuilt at most once per tick
		// however often it is asked for.
		if (tick != cachedTick) {
			cachedExtras = build(player);
			cachedTick = tick;
		}
		return cachedExtras;
	}

	/** A container can be emptied or refilled within the same tick, so anything that changes what the player carries has to call this. */
	public static void invalidate() {
		cachedTick = Integer.MIN_VALUE;
		cachedExtras = List.of();
	}

	/** The player's own slots plus everything carried inside their containers. */
	public static NonNullList<ItemStack> flattened(Player player) {
		Inventory inventory = player.getInventory();
		NonNullList<ItemStack> out = NonNullList.create();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++)
			out.add(inventory.getItem(slot));
		// Slots come first and then the container contents. A container stays in its own slot as
		// well as having its contents listed.
		out.addAll(extras(player));
		return out;
	}

	private static List<ItemStack> build(Player player) {
		Inventory inventory = player.getInventory();
		List<ItemStack> out = new ArrayList<>();
		for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
			ItemStack stack = inventory.getItem(slot);
			if (stack.isEmpty() || !isContainer(stack))
				continue;
			addContents(player, stack, out);
		}
		// The result is unmodifiable, so callers must copy it before changing it.
		return out.isEmpty() ? List.of() : List.copyOf(out);
	}

	private static boolean isContainer(ItemStack stack) {
		// A stack of more than one container is never opened, so its contents are not counted.
		if (stack.getCount() != 1)
			return false;
		return stack.getItem() instanceof PokeBagItem
				|| stack.getItem() instanceof BundleItem
				|| Block.byItem(stack.getItem()) instanceof ShulkerBoxBlock;
	}

	private static void addContents(Player player, ItemStack container, List<ItemStack> out) {
		if (Block.byItem(container.getItem()) instanceof ShulkerBoxBlock) {
			// Empty slots in the shulker box are skipped.
			container.getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY).nonEmptyStream().forEach(out::add);
			return;
		}
		if (container.getItem() instanceof BundleItem) {
			for (ItemStack stack : container.getOrDefault(DataComponents.BUNDLE_CONTENTS, BundleContents.EMPTY).itemsCopy())
				if (!stack.isEmpty())
					out.add(stack);
			return;
		}
		if (container.getItem() instanceof PokeBagItem) {
			PokeBagItem.PokeBag bag = PokeBagItem.PokeBag.readFromItemStack(player, container);
			if (bag == null) // unreadable bags contribute nothing
				return;
			Container inner = bag.inventory;
			for (int i = 0; i < inner.getContainerSize(); i++) {
				ItemStack stack = inner.getItem(i);
				// The copy keeps changes made by the caller from reaching the bag's own inventory.
				if (!stack.isEmpty())
					out.add(stack.copy());
			}
		}
	}

}
