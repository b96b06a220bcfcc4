package org.bukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player on the stand-in server: his permission nodes (an op has every
 * node), the block he looks at, and the sign lines he was last sent for each block.
 */
public class Player implements CommandSender {

    private final Server server;
    private final String name;
    public String displayName;
    public boolean op;
    public final Set<String> permissions = new HashSet<>();
    public Location target;
    public final HashMap<Location, String> signs = new HashMap<>();

    public Player(Server server, String name, Location target) {
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    public Block getTargetBlock(Set<Material> transparent, int distance) {
        return target.getBlock();
    }

    public Block getTargetBlock(HashSet<Byte> transparent, int distance) {
        return target.getBlock();
    }

    @Override
    public void sendMessage(String message) {
        server.tell(name, message);
    }

    /**
     * Prints the lines only when they differ from what this player was last sent for that block.
     */
    public void sendSignChange(Location loc, String[] lines) {
        String text = String.join(" | ", lines);
        if (!text.equals(signs.put(loc, text))) {
            System.out.println("[" + name + "] sign at " + loc.getBlockX() + "," + loc.getBlockY() + "," + loc.getBlockZ() + ": " + text);
        }
    }
}
