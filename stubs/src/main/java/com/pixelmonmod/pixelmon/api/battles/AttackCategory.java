// Stand-in for Pixelmon's AttackCategory (stubs/): a move's damage class.
package com.pixelmonmod.pixelmon.api.battles;

public enum AttackCategory {
    PHYSICAL, SPECIAL, STATUS;

    public String getLocalizedName() {
        return name().charAt(0) + name().substring(1).toLowerCase(java.util.Locale.ROOT);
    }
}
