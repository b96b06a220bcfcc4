/*
 * Immutable position whose serialize map keeps the world only as a name, which deserialize
 * resolves again through Bukkit.getWorld.
 */
package org.bukkit;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

/**
 * Stand-in for Bukkit's Location. Two locations are equal when world, coordinates, yaw and pitch
 * all are, so one read back from a file equals the block's own.
 */
public class Location {

    private final World world;
    private final double x, y, z;
    private final float yaw, pitch;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0, 0);
    }

    public Location(World world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Block getBlock() {
        return new Block(new Location(world, getBlockX(), getBlockY(), getBlockZ()));
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("world", world.getName());
        map.put("x", x);
        map.put("y", y);
        map.put("z", z);
        map.put("yaw", yaw);
        map.put("pitch", pitch);
        return map;
    }

    public static Location deserialize(Map<String, Object> map) {
        return new Location(Bukkit.getWorld((String) map.get("world")), number(map, "x").doubleValue(), number(map, "y").doubleValue(),
                number(map, "z").doubleValue(), number(map, "yaw").floatValue(), number(map, "pitch").floatValue());
    }

    private static Number number(Map<String, Object> map, String key) {
        return (Number) map.get(key);
    }

    private List<Object> values() {
        return Arrays.asList(world, x, y, z, yaw, pitch);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Location && values().equals(((Location) other).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }
}
