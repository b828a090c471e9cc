// Stand-in for Pixelmon's Priority attack modifier (stubs/).
package com.pixelmonmod.pixelmon.battles.attacks.specialAttacks.attackModifiers;

import com.pixelmonmod.pixelmon.battles.attacks.EffectBase;

public class Priority extends EffectBase {
    public int priority;

    public Priority(int priority) {
        this.priority = priority;
    }
}
