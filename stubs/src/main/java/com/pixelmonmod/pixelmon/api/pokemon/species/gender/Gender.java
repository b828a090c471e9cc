// Stand-in for Pixelmon's Gender (stubs/).
package com.pixelmonmod.pixelmon.api.pokemon.species.gender;

public enum Gender { MALE, FEMALE, NONE }
