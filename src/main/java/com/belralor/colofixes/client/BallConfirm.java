package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBall;
import com.pixelmonmod.pixelmon.items.PokeBallPart;

import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side helpers for the "confirm throw on risky balls" feature. Identifies which
 * Pokéball items should be prompted for confirmation when the player clicks them in the
 * battle bag (Master Ball, Park Ball).
 */
@OnlyIn(Dist.CLIENT)
public final class BallConfirm {

    private BallConfirm() { }

    /** Colour for the yes/no question line (black). */
    public static final int QUESTION_COLOUR = 0x000000;
    /** Colour for the "N left" count line (#FF5555). */
    public static final int COUNT_COLOUR = 0xFF5555;

    /** Ball names that require a confirmation prompt before throwing. */
    private static final Set<String> CONFIRM_BALLS = Set.of(
            "master_ball",
            "park_ball"
    );

    /** Same set, but as item identifiers, matched when the stack carries no Pokéball. */
    private static final Set<ResourceLocation> CONFIRM_ITEMS = Set.of(
            ResourceLocation.fromNamespaceAndPath("pixelmon", "master_ball"),
            ResourceLocation.fromNamespaceAndPath("pixelmon", "park_ball")
    );

    /**
     * Returns {@code true} if {@code ball} is one of the registered risky balls that
     * needs an explicit player confirmation before it is thrown.
     */
    public static boolean needsConfirm(ItemStack ball) {
        // A null or empty stack never prompts.
        if (ball == null || ball.isEmpty()) return false;
        try {
            // The ball type stored on the stack wins over the item id. The lower-case ROOT
            // comparison makes "Master_Ball" match "master_ball" under any default locale.
            Optional<PokeBall> pokeBall = PokeBallPart.getPokeBall(ball);
            if (pokeBall.isPresent()) {
                String name = pokeBall.get().getName();
                return name != null && CONFIRM_BALLS.contains(name.toLowerCase(Locale.ROOT));
            }
            // Fallback: check the raw item id.
            return CONFIRM_ITEMS.contains(BuiltInRegistries.ITEM.getKey(ball.getItem()));
        } catch (Throwable t) {
            // Never let a lookup failure break the click — default to "not risky".
            return false;
        }
    }

    /** Short identifier (e.g. "master_ball") for debug logging. */
    public static String describe(ItemStack ball) {
        // Never throws. Returns "empty" for a null or empty stack and "unknown" if a lookup fails.
        if (ball == null || ball.isEmpty()) return "empty";
        try {
            Optional<PokeBall> pokeBall = PokeBallPart.getPokeBall(ball);
            return pokeBall.isPresent() ? pokeBall.get().getName()
                    : String.valueOf(BuiltInRegistries.ITEM.getKey(ball.getItem()));
        } catch (Throwable t) {
            return "unknown";
        }
    }

    /** The yes/no question wording for {@code ball}: {@code "Use <item name>?"}. */
    public static Component question(ItemStack ball) {
        // Uses the hover name, so a renamed stack shows its custom name. The ball must be
        // non-null.
        return Component.literal("Use ").append(ball.getHoverName()).append(Component.literal("?"));
    }

    /**
     * The "N left" count line for {@code count} balls, or {@code null} when none are left so the
     * prompt shows no count line at all. The caller colours it {@link #COUNT_COLOUR}.
     */
    public static Component remaining(int count) {
        // For example, 3 gives "3 left", while 0 or a negative count gives null.
        return count <= 0 ? null : Component.literal(count + " left");
    }

    /**
     * How many of this ball the player holds across the inventory: sums every slot that is the
     * same item AND carries the same ball type. Falls back to the given stack's own count if
     * anything can't be read.
     */
    public static int inventoryCount(ItemStack ball) {
        try {
            // With no ball type or no player, the given stack's own count is returned.
            String wantedType = PokeBallPart.getPokeBall(ball)
                    .map(PokeBall::getName)
                    .orElse(null);
            LocalPlayer player = Minecraft.getInstance().player;
            if (wantedType == null || player == null) return ball.getCount();
            int total = 0;
            for (ItemStack stack : ShopStockView.flattened(player)) {
                if (stack == null || stack.isEmpty()) continue;
                // Both the item and the ball type must match. For example, 5 plus 2 matching
                // master balls gives 7.
                if (stack.getItem() != ball.getItem()) continue;
                String type = PokeBallPart.getPokeBall(stack)
                        .map(PokeBall::getName)
                        .orElse(null);
                if (wantedType.equals(type)) total += stack.getCount();
            }
            // Can be 0 when no held stack matches; remaining(0) then yields no count line.
            return total;
        } catch (Throwable t) {
            return ball.getCount();
        }
    }
}
