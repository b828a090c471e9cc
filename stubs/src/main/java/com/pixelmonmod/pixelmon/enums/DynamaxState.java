// Stand-in for Pixelmon's DynamaxState (stubs/).
package com.pixelmonmod.pixelmon.enums;

public enum DynamaxState { NONE, DYNAMAX, GIGANTAMAX }
