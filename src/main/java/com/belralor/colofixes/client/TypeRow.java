package com.belralor.colofixes.client;

import com.pixelmonmod.pixelmon.api.pokemon.type.Type;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * One tooltip row: a display {@code label} in {@code labelColour} (ARGB),
 * followed by an icon for each of {@code types}, drawn through {@link TypeIcons}.
 */
@OnlyIn(Dist.CLIENT)
public record TypeRow(Component label, int labelColour, List<Holder<Type>> types) {

    /** Side length of one drawn type icon. */
    public static final int ICON_SIZE = 11;

    /** Blank pixels left between adjacent icons in the row. */
    public static final int ICON_GAP = 1;

    /** Blank pixels left between the row label and its first icon. */
    public static final int LABEL_GAP = 3;

    /** True when this row has no type icons to draw. */
    public boolean isEmpty() {
        // TooltipRenderer only builds a TypeRowComponent for rows where this is false. That is why
        // TypeRowComponent reads types() without a null check.
        return types == null || types.isEmpty();
    }
}
