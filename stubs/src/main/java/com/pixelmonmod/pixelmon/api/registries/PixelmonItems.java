// Stand-in for Pixelmon's item registry (stubs/): the Poké Ball items (each naming its ball type), the Poké Bag and held items,
// registered in BuiltInRegistries.ITEM under pixelmon:<name>.
package com.pixelmonmod.pixelmon.api.registries;

import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBall;
import com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType;
import com.pixelmonmod.pixelmon.enums.heldItems.EnumHeldItems;
import com.pixelmonmod.pixelmon.items.HeldItem;
import com.pixelmonmod.pixelmon.items.PokeBagItem;
import com.pixelmonmod.pixelmon.items.PokeBallPart;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import java.util.function.Supplier;

import static com.pixelmonmod.pixelmon.api.pokemon.stats.BattleStatsType.*;

public final class PixelmonItems {
    public static final PokeBallPart poke_ball = ball("poke_ball");
    public static final PokeBallPart master_ball = ball("master_ball");
    public static final PokeBallPart park_ball = ball("park_ball");
    public static final PokeBagItem poke_bag = register("poke_bag", new PokeBagItem());
    // Held items with the effect fields Pixelmon gives them (ChoiceItem's effectType, StatEnhancingItem's raised stats,
    // multiplier and affected species).
    public static final HeldItem choice_scarf = register("choice_scarf", held(EnumHeldItems.choiceItem, 1.5F));
    public static final HeldItem eviolite = register("eviolite", held(EnumHeldItems.eviolite, 1.5F, DEFENSE, SPECIAL_DEFENSE));
    public static final HeldItem light_ball = register("light_ball", held(EnumHeldItems.lightBall, 2.0F, ATTACK, SPECIAL_ATTACK));
    public static final HeldItem leftovers = register("leftovers", new HeldItem(EnumHeldItems.other));
    public static final HeldItem sitrus_berry = register("sitrus_berry", new HeldItem(EnumHeldItems.other));
    public static final HeldItem gyaradosite = register("gyaradosite", new HeldItem(EnumHeldItems.megaStone));

    static {
        choice_scarf.effectType = SPEED;
        light_ball.affected = new Supplier[] {PixelmonSpecies.PIKACHU::getValueUnsafe};
    }

    private PixelmonItems() {
    }

    private static PokeBallPart ball(String name) {
        return register(name, new PokeBallPart(new PokeBall(name)));
    }

    private static HeldItem held(EnumHeldItems type, float multiplier, BattleStatsType... raised) {
        HeldItem item = new HeldItem(type);
        item.statMultiplier = multiplier;
        item.raisedStats = raised;
        return item;
    }

    private static <T extends Item> T register(String name, T item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("pixelmon", name), item);
    }
}
