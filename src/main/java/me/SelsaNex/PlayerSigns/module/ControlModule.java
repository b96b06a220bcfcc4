/*
 * Loads sign locations from the config at startup, registers the command and can check a remote
 * version file in the background. It then starts one repeating main-thread task per sign, which
 * shows every online player their own text on that sign. Two shared maps tie the steps together:
 * PlayerSigns.signs maps each Location to its sign name, and PlayerSigns.update maps a sign name
 * to its scheduler task id. run() sets these up in order.
 */
package me.SelsaNex.PlayerSigns.module;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashSet;
import java.util.Set;

import me.SelsaNex.PlayerSigns.PlayerSigns;
import me.SelsaNex.PlayerSigns.commands.PlayerSigns_Command;
import me.SelsaNex.PlayerSigns.files.Config;
import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class ControlModule {

    /**
     * Single instance created when the class loads, handed out by call().
     */
    private final static ControlModule call = new ControlModule();

    public static ControlModule call() {
        return call;
    }

    /**
     * The update check is only scheduled here and runs later; signs are loaded and their tasks
     * started only after the command is registered.
     */
    public void run() {
        if(Config.call.getBoolean("update-check")) update();
        registerCommands();
        addLocation();
        PlayerSigns.call.info("========================================");
    }

    private void registerCommands() {
        PlayerSigns.call.getCommand("playersigns").setExecutor(new PlayerSigns_Command());
    }

    private void update() {
        // Runs off the main thread after a 50-tick delay and only logs its result.
        PlayerSigns.call.getServer().getScheduler().runTaskLaterAsynchronously(PlayerSigns.call, new Runnable() {
            public void run() {
                try {
                    PlayerSigns.call.info("Checking for an update...");
                    URLConnection connection = new URL("https://plugin-updates.example/public/PlayerSigns/version.txt").openConnection();
                    connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
                    connection.connect();
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        String line;
                        // Each line of the response is compared with the plugin version, ignoring
                        // case, so a response with several lines logs one message per line.
                        while ((line = reader.readLine()) != null) {
                            if (PlayerSigns.call.getDescription().getVersion().equalsIgnoreCase(line)) {
                                PlayerSigns.call.info("You are using the latest version of PlayerSigns (" + PlayerSigns.call.getDescription().getVersion() + ")");
                            } else {
                                PlayerSigns.call.warning("Version: " + line + " has been released! you are currently using version: " + PlayerSigns.call.getDescription().getVersion());
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only IOException is handled; the failure is logged and nothing else changes.
                    PlayerSigns.call.severe("Error when checking for a new update!");
                }
            }
        }, 50);
    }

    private void addLocation() {
        if (Config.call.contains("signs") && !Config.call.getConfigurationSection("signs").getKeys(false).isEmpty()) {
            for (String sign : Config.call.getConfigurationSection("signs").getKeys(false)) {
                // Each key's "array" subsection is rebuilt into a Location. If two keys give the
                // same Location, the later one overwrites the earlier.
                PlayerSigns.signs.put(Location.deserialize(Config.call.getConfigurationSection("signs." + sign + ".array").getValues(false)), sign);
            }
            PlayerSigns.call.info("Signs: (" + PlayerSigns.signs.size() + ")");
            // Tasks start only when at least one sign was loaded.
            timer();
        } else {
            PlayerSigns.call.info("Signs is empty, ignoring it");
        }
    }

    private void timer() {
        for (Location loc : PlayerSigns.signs.keySet()) {
            addSign(loc);
        }
    }

    public void addSign(Location loc) {
        // A task already recorded under this sign name blocks a second one, so calling this again
        // for the same sign does nothing.
        if (!PlayerSigns.update.containsKey(PlayerSigns.signs.get(loc))) {
            Material type = loc.getBlock().getType();
            // The block must be a sign right now. Otherwise only a warning is logged, and the
            // location stays in the signs map.
            if (type.equals(Material.SIGN_POST) || type.equals(Material.WALL_SIGN)) {
                // The period is the sign's "update" value in seconds times 20 ticks, so 5 gives
                // 100 ticks. The delay of 0 makes the first send happen on the next tick.
                int id = PlayerSigns.call.getServer().getScheduler().scheduleSyncRepeatingTask(PlayerSigns.call, new Runnable() {
                    public void run() {
                        sendSignAll(loc);
                    }
                }, 0, Config.call.getInt("signs." + PlayerSigns.signs.get(loc) + ".update") * 20L);
                // The task id is stored under the sign name, which is what the check above looks
                // up.
                PlayerSigns.update.put(PlayerSigns.signs.get(loc), id);
            } else {
                PlayerSigns.call.warning("Missing sign at: X: " + loc.getX() + " Y: " + loc.getY() + " Z: " + loc.getZ());
            }
        }
    }

    /**
     * The plugin's own placeholders go first, PlaceholderAPI runs only when that plugin is loaded,
     * and & colour codes come last. For example, "&a{playersigns_player}" for a player named Steve
     * becomes a green "Steve".
     */
    public String replace(String message, Player player) {
        message = message.replace("{playersigns_player}", player.getName())
                .replace("{playersigns_player_display}", player.getDisplayName());
        if (PlayerSigns.call.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            message = PlaceholderAPI.setPlaceholders(player, message);
        }
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    public Block getTargetBlock(Player player) {
        try {
            // The null set picks the Set overload, which treats only air as transparent, with a
            // range of 20 blocks.
            return player.getTargetBlock((Set<Material>) null, 20).getLocation().getBlock();
        } catch(NoSuchMethodError e) {
            // Fall back to the HashSet overload when the Set overload is not available
            return player.getTargetBlock((HashSet<Byte>) null, 20).getLocation().getBlock();
        }
    }

    public void sendSignAll(Location loc) {
        for(Player player : PlayerSigns.call.getServer().getOnlinePlayers()) {
            sendSign(player, loc, PlayerSigns.signs.get(loc));
        }
    }

    public void sendSign(Player player, Location loc, String name) {
        String path = "signs." + name + ".";
        String[] lines = new String[] {replace(Config.call.getString(path + "lines.1"), player),
                replace(Config.call.getString(path + "lines.2"), player),
                replace(Config.call.getString(path + "lines.3"), player),
                replace(Config.call.getString(path + "lines.4"), player)};
        // Only this player's client view changes; the block in the world keeps its text.
        player.sendSignChange(loc, lines);
    }
}
