// Stand-in for Pixelmon's StatusType (stubs/): persistent statuses first, then weathers and terrains.
package com.pixelmonmod.pixelmon.battles.status;

public enum StatusType {
    None, Burn, Freeze, Frostbite, Paralysis, Poison, PoisonBadly, Sleep, Confusion,
    Sunny, Rainy, Sandstorm, Hail, Snow, MysteriousAirCurrent,
    ElectricTerrain, GrassyTerrain, MistyTerrain, PsychicTerrain;

    public static StatusType getEffect(int ordinal) {
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
