// Stand-in for Pixelmon's RaidIntent (stubs/): an action a player takes in a raid.
package com.pixelmonmod.pixelmon.battles.raids.data.update;

public interface RaidIntent {
}
