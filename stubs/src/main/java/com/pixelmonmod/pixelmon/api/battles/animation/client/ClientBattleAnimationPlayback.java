// Stand-in for Pixelmon's ClientBattleAnimationPlayback (stubs/): what playing an animation action started.
package com.pixelmonmod.pixelmon.api.battles.animation.client;

public record ClientBattleAnimationPlayback(int durationTicks) {
}
