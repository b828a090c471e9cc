// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (stubs/): a tick counter and an inventory.
package net.minecraft.world.entity.player;

public abstract class Player {
    public int tickCount;
    private final Inventory inventory = new Inventory();

    public Inventory getInventory() {
        return inventory;
    }
}
