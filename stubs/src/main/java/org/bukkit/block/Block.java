package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/**
 * Stand-in for a Bukkit block: its type is what the stand-in world holds at its location.
 */
public class Block {

    private final Location location;

    public Block(Location location) {
        this.location = location;
    }

    public Material getType() {
        return location.getWorld().blocks.getOrDefault(location, Material.AIR);
    }

    public Location getLocation() {
        return location;
    }
}
