package org.bukkit;

import java.util.HashMap;

/**
 * Stand-in for a Bukkit world: a name and the blocks that were set, keyed by block location.
 * Every other block is air.
 */
public class World {

    private final String name;
    public final HashMap<Location, Material> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
