/*
 * Plugin entry point. On enable it stores itself in a static handle that other classes read, makes
 * the data folder, loads config.yml and then language.yml, starts ControlModule, and registers a
 * metrics chart that counts configured signs. It also holds the shared static maps and helpers
 * that log with a plugin prefix or send language.yml messages.
 */
package me.SelsaNex.PlayerSigns;

import java.util.HashMap;
import java.util.logging.Logger;

import me.SelsaNex.PlayerSigns.files.Config;
import me.SelsaNex.PlayerSigns.files.Language;
import me.SelsaNex.PlayerSigns.module.ControlModule;
import me.SelsaNex.PlayerSigns.utils.Metrics;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerSigns extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable, so code that reads it only works while the plugin
     * is enabled.
     */
    public static PlayerSigns call;

    public static final Logger logger = Bukkit.getLogger();

    /**
     * Maps a sign block's location to its name under "signs" in config.yml. The player commands
     * look up the targeted block here to find the name they edit.
     */
    public static final HashMap<Location, String> signs = new HashMap<>();

    public static final HashMap<String, Integer> update = new HashMap<>();

    @Override
    public void onEnable() {
        call = this;
        if (!getDataFolder().exists()) {
            getDataFolder().mkdir();
        }
        info("========================================");
        // Config and Language must come after call is set, because their constructors find the
        // data folder through it.
        new Config();
        new Language();
        ControlModule.call().run();
        final Metrics metrics = new Metrics(this);
        // The chart is added only when the signs section exists and is not empty. Its lambda
        // counts the top-level names each time it runs, so three signs report "3".
        if (Config.call.contains("signs") && !Config.call.getConfigurationSection("signs").getKeys(false).isEmpty()) {
            metrics.addCustomChart(new Metrics.SimplePie("signs", () -> String.valueOf(Config.call.getConfigurationSection("signs").getKeys(false).size())));
        }
    }

    @Override
    public void onDisable() {
        call = null;
    }

    public void info(String message) {
        logger.info("[PlayerSigns] " + message);
    }

    public void warning(String message) {
        logger.warning("[PlayerSigns] " + message);
    }

    public void severe(String message) {
        logger.severe("[PlayerSigns] " + message);
    }

    /**
     * Sends each string in the list at path as its own message, with & color codes translated. If
     * the path is missing, getStringList gives an empty list and nothing is sent.
     */
    public void language(CommandSender sender, String path) {
        for (String message : Language.call.getStringList(path)) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

}
