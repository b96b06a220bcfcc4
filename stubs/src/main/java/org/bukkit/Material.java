package org.bukkit;

/**
 * Stand-in for Bukkit's Material: the sign blocks the plug-in checks for and the blocks the
 * stand-in world is set with.
 */
public enum Material {
    AIR, STONE, SIGN_POST, WALL_SIGN
}
