/*
 * Checks that the shop screen counts items carried inside Poké Bags, bundles and shulker boxes.
 * Each test fills the inventory with BallConfirmTest's carry and container builders and opens an
 * AbstractShopScreen over STOCK. It then reads sellItems, plus the drawn row texts and colours,
 * through the same helpers.
 */
package com.belralor.colofixes;

import static com.belralor.colofixes.BallConfirmTest.bundle;
import static com.belralor.colofixes.BallConfirmTest.carry;
import static com.belralor.colofixes.BallConfirmTest.click;
import static com.belralor.colofixes.BallConfirmTest.of;
import static com.belralor.colofixes.BallConfirmTest.pokeBag;
import static com.belralor.colofixes.BallConfirmTest.rgb;
import static com.belralor.colofixes.BallConfirmTest.shulkerBox;
import static com.belralor.colofixes.BallConfirmTest.text;
import static com.belralor.colofixes.BallConfirmTest.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.pixelmonmod.pixelmon.api.registries.PixelmonItems;
import com.pixelmonmod.pixelmon.client.gui.npc.AbstractShopScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.game.StandInGame;

/** The shop sees what the player carries inside Poké Bags, bundles and shulker boxes. */
class ShopStockTest extends LoggedInGame {

    /**
     * Positions 0, 1 and 2 are the Poké, Master and Park Ball, and the assertions refer to them by
     * index.
     */
    private static final List<ItemStack> STOCK = List.of(new ItemStack(PixelmonItems.poke_ball), new ItemStack(PixelmonItems.master_ball),
            new ItemStack(PixelmonItems.park_ball));


    private static AbstractShopScreen openShop() {
        AbstractShopScreen shop = new AbstractShopScreen(STOCK);
        Minecraft.getInstance().setScreen(shop);
        return shop;
    }

    @Test
    void theShopCountsWhatIsCarriedInsideContainers() {
        // Counts add up across containers. Poké Ball is 3 loose + 5 in the bag + 2 in the bundle =
        // 10, and Master Ball is 1 + 4 = 5. The park balls sit in the shulker box built with 2,
        // which stays unopened, so Park Ball counts 0 and is not sellable.
        carry(of(PixelmonItems.poke_ball, 3), pokeBag(of(PixelmonItems.poke_ball, 5)),
                bundle(of(PixelmonItems.poke_ball, 2), of(PixelmonItems.master_ball, 1)), shulkerBox(1, of(PixelmonItems.master_ball, 4)),
                shulkerBox(2, of(PixelmonItems.park_ball, 9)));
        AbstractShopScreen shop = openShop();
        assertEquals(List.of(STOCK.get(0), STOCK.get(1)), shop.sellItems, "sellable: held somewhere, the stacked boxes unopened");
        assertEquals(0xFFFFFF, rgb("Poké Ball (10)"));
        assertEquals(0xFFFFFF, rgb("Master Ball (5)"));
        // A zero count is drawn in a different colour from the rows the player holds.
        assertEquals(0x808080, rgb("Park Ball (0)"));

        click(text("Master Ball (5)"));
        // Clicking a row selects it along with its held count, 5.
        assertEquals(5, shop.selectedHeld);
    }

    @Test
    void theCountIsKeptForTheTickAndDroppedForANewScreen() {
        carry(pokeBag(of(PixelmonItems.poke_ball, 5)));
        openShop();
        assertShows("Poké Ball (5)");
        carry(pokeBag(of(PixelmonItems.poke_ball, 8)));
        assertShows("Poké Ball (8)");

        // Writing the inventory slot directly, rather than through carry, leaves 8 on screen. Only
        // the newly opened shop below counts 6 and finds the Park Ball.
        Minecraft.getInstance().player.getInventory().items.set(0, pokeBag(of(PixelmonItems.poke_ball, 6), of(PixelmonItems.park_ball, 1)));
        assertShows("Poké Ball (8)");
        assertEquals(List.of(STOCK.get(0), STOCK.get(2)), openShop().sellItems, "the new screen counts from the fresh contents");
        assertShows("Poké Ball (6)");
    }

    private static void assertShows(String row) {
        assertTrue(texts().contains(row), () -> row + " not in " + texts());
    }
}
