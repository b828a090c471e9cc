package com.belralor.colofixes.mixin;

import com.belralor.colofixes.client.ShopStockView;
import com.pixelmonmod.pixelmon.client.gui.npc.AbstractShopScreen;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The shop view as ONE stock inventory: the player's {@link Inventory} is
 * extended by the extras from {@link ShopStockView},
 * which are appended after the real slots. Indices below the real container
 * size read the inventory; indices past it read the extras.
 */
@OnlyIn(Dist.CLIENT)
@Mixin(value = AbstractShopScreen.class, remap = false)
public abstract class ShopStockFlattenMixin {

    /**
     * Every getContainerSize call in these four methods sees the combined size, so loops and
     * bounds cover the extras too.
     */
    @Redirect(method = {"<init>", "clickShopList", "renderMenuItem", "setShopItemRowColor"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;getContainerSize()I",
                    remap = false), remap = false)
    private int colofixes$flattenedSize(Inventory inventory) {
        Player player = Minecraft.getInstance().player;
        // With no client player there are no extras to look up, and the real size is used.
        if (player == null) return inventory.getContainerSize();
        return inventory.getContainerSize() + ShopStockView.extras(player).size();
    }

    /**
     * Must name the same methods as the size redirect, so that every index below the combined size
     * resolves here.
     */
    @Redirect(method = {"<init>", "clickShopList", "renderMenuItem", "setShopItemRowColor"},
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Inventory;getItem(I)Lnet/minecraft/world/item/ItemStack;",
                    remap = false), remap = false)
    private ItemStack colofixes$flattenedItem(Inventory inventory, int index) {
        Player player = Minecraft.getInstance().player;
        int real = inventory.getContainerSize();
        // Real slots, and every index when there is no player, go straight to the inventory.
        if (player == null || index < real) return inventory.getItem(index);
        List<ItemStack> extras = ShopStockView.extras(player);
        int virtual = index - real;
        // Example: 40 real slots and 3 extras map indices 40–42 to extras 0–2. Index 43 and beyond
        // give EMPTY.
        return virtual < extras.size() ? extras.get(virtual) : ItemStack.EMPTY;
    }

    /**
     * A new screen drops whatever the view cached for the previous one.
     */
    @Inject(method = "<init>", at = @At("CTOR_HEAD"), remap = false)
    private void colofixes$dropStockCache(CallbackInfo ci) {
        // CTOR_HEAD runs before the constructor body, which itself calls the redirected methods.
        // The new screen therefore never reads extras cached for the old one.
        ShopStockView.invalidate();
    }
}
