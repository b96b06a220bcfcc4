/*
 * Keeps config.yml in a shared static FileConfiguration. The constructor creates the file in the
 * data folder if it is missing, loads it, adds any missing default keys and saves only when
 * something was added. It then logs whether the file was created, changed or just loaded. The
 * static reload and save use the file set by the constructor, so the constructor must run first.
 */
package me.SelsaNex.PlayerSigns.files;

import java.io.File;
import java.io.IOException;

import me.SelsaNex.PlayerSigns.PlayerSigns;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.FileConfigurationOptions;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    /**
     * Shared in-memory config that the commands read and write. reload replaces the whole object.
     */
    public static FileConfiguration call;
    private static File file;

    public Config() {
        file = new File(PlayerSigns.call.getDataFolder(), "config.yml");
        if (!file.exists()) {
            try {
                // The new file is empty, so load(true) adds every default; the flag only changes
                // which log message is written.
                file.createNewFile();
                load(true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            load(false);
        }
    }

    private void load(boolean first) {
        // reload has to run first because update reads and changes call.
        reload();
        update(first);
    }

    public static void reload() {
        call = YamlConfiguration.loadConfiguration(file);
    }

    public static void save() {
        try {
            call.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void update(boolean first) {
        boolean change = false;
        final FileConfigurationOptions options = call.options();
        // The header is kept by copyHeader and written only when the file is saved.
        options.header("                                        #\n" +
                "              PlayerSigns               #\n" +
                "                  by                    #\n" +
                "               SignSmith                #\n" +
                " Any ideas for the plugin or need help? #\n" +
                "          contact me on spigot          #\n" +
                "                                        #");
        options.copyHeader(true);
        // Only a missing key is added, so a value the user changed, such as false, stays as it is.
        if (!call.contains("update-check")) {
            call.set("update-check", true);
            change = true;
        }
        // The file is saved only if a default was added; otherwise it is left untouched on disk.
        if (change) {
            Config.save();
            if (first) {
                PlayerSigns.call.warning("Created default config.yml");
            } else {
                PlayerSigns.call.warning("A change was made to config.yml");
            }
        } else {
            PlayerSigns.call.info("Loaded config.yml");
        }
    }

}
