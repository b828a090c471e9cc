// Stand-in for Pixelmon's BattleAnimationSubject (stubs/): the roles an animation action refers to.
package com.pixelmonmod.pixelmon.api.battles.animation;

public enum BattleAnimationSubject { USER, TARGET }
