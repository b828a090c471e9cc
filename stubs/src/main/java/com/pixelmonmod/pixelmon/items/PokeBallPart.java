// Stand-in for Pixelmon's PokeBallPart (stubs/): a Poké Ball item naming its ball type.
package com.pixelmonmod.pixelmon.items;

import com.pixelmonmod.pixelmon.api.pokemon.item.pokeball.PokeBall;

import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PokeBallPart extends Item {
    private final PokeBall ball;

    public PokeBallPart(PokeBall ball) {
        this.ball = ball;
    }

    public static Optional<PokeBall> getPokeBall(ItemStack stack) {
        return stack.getItem() instanceof PokeBallPart part ? Optional.of(part.ball) : Optional.empty();
    }
}
