// Stand-in for Pixelmon's EffectBase (stubs/): a move effect with its chance in percent.
package com.pixelmonmod.pixelmon.battles.attacks;

public abstract class EffectBase {
    private float chance = 100;

    public float getChance() {
        return chance;
    }

    public EffectBase chance(float percent) {
        chance = percent;
        return this;
    }
}
