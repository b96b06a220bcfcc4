/*
 * Keeps language.yml in a shared static FileConfiguration from which the command handlers take
 * every reply. It follows the same steps as Config: the constructor creates the file if needed,
 * load rereads it, and update writes a default for each message path that is missing, saving once
 * if any were added. Each message is a list of strings, so one key can send several lines. & color
 * codes are stored raw and translated when sent, and the command code replaces placeholders in
 * braces.
 */
package me.SelsaNex.PlayerSigns.files;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import me.SelsaNex.PlayerSigns.PlayerSigns;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.FileConfigurationOptions;
import org.bukkit.configuration.file.YamlConfiguration;

public class Language {

    /**
     * Replaced whole by reload. Handlers read it with getStringList, which yields lines only when
     * the value is a list.
     */
    public static FileConfiguration call;
    /**
     * Set by the constructor; reload reads it, so the constructor must run before any reload.
     */
    private static File file;

    public Language() {
        file = new File(PlayerSigns.call.getDataFolder(), "language.yml");
        if (!file.exists()) {
            try {
                // The new file is empty, so every default below is written and the log says the
                // file was created.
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
        // reload must come before update, because update checks and fills call.
        reload();
        update(first);
    }

    public static void reload() {
        call = YamlConfiguration.loadConfiguration(file);
    }

    private void update(boolean first) {
        boolean change = false;
        final FileConfigurationOptions options = call.options();
        // Like Config, the header is kept through copyHeader and reaches disk only when a save
        // happens.
        options.header("                                        #\n" +
                "              PlayerSigns               #\n" +
                "                  by                    #\n" +
                "               SignSmith                #\n" +
                " Any ideas for the plugin or need help? #\n" +
                "          contact me on spigot          #\n" +
                "                                        #");
        options.copyHeader(true);

        // Each check stands on its own and writes only a missing path. Edited messages survive,
        // and a key the user deleted comes back with its default on the next load.
        if (!call.contains("player.playersigns.command.permission")) {
            // Even one-line messages are stored as lists, because the senders iterate
            // getStringList.
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.command.permission", list);
            change = true;
        }
        // {playersigns_command} is replaced with the first argument the player typed.
        if (!call.contains("player.playersigns.command.unknown")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cUnknown sub command &f{playersigns_command}");
            call.set("player.playersigns.command.unknown", list);
            change = true;
        }
        // Console copy of the unknown-subcommand reply, with the same placeholder.
        if (!call.contains("console.playersigns.command.unknown")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cUnknown sub command &f{playersigns_command}");
            call.set("console.playersigns.command.unknown", list);
            change = true;
        }
        // Banner for a bare /playersigns; {playersigns_version} is filled from the plugin
        // description.
        if (!call.contains("player.playersigns.command.message")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&5&m---------------------------------------------");
            list.add("&7&l> &6PlayerSigns created by &eSignSmith");
            list.add("&7&l> &6Version: &e{playersigns_version}");
            list.add("&7&l> &f/playersigns help for list of commands");
            list.add("&7&l> &2Any ideas for the plugin or need help?");
            list.add("&7&l> &2Contact me on spigot");
            list.add("&5&m---------------------------------------------");
            call.set("player.playersigns.command.message", list);
            change = true;
        }
        // Console banner, with the same text and version placeholder as the player's.
        if (!call.contains("console.playersigns.command.message")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&5&m---------------------------------------------");
            list.add("&7&l> &6PlayerSigns created by &eSignSmith");
            list.add("&7&l> &6Version: &e{playersigns_version}");
            list.add("&7&l> &f/playersigns help for list of commands");
            list.add("&7&l> &2Any ideas for the plugin or need help?");
            list.add("&7&l> &2Contact me on spigot");
            list.add("&5&m---------------------------------------------");
            call.set("console.playersigns.command.message", list);
            change = true;
        }
        // Sent to a player who has the base permission but lacks the help node.
        if (!call.contains("player.playersigns.help.permission")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.help.permission", list);
            change = true;
        }
        // Help text listing the player subcommands; it is plain text, so it has to be edited by
        // hand whenever the command set changes.
        if (!call.contains("player.playersigns.help.message")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&5&m---------------------------------------------");
            list.add("&7&l> &f/playersigns reload");
            list.add("&7&l> &f/playersigns add <name>");
            list.add("&7&l> &f/playersigns setline <1,2,3,4> <text>");
            list.add("&7&l> &f/playersigns removeline <1,2,3,4>");
            list.add("&5&m---------------------------------------------");
            call.set("player.playersigns.help.message", list);
            change = true;
        }
        // Console help lists only reload, since the console handler knows only help and reload.
        if (!call.contains("console.playersigns.help.message")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&5&m---------------------------------------------");
            list.add("&7&l> &f/playersigns reload");
            list.add("&5&m---------------------------------------------");
            call.set("console.playersigns.help.message", list);
            change = true;
        }
        // Sent when a player lacks the reload node.
        if (!call.contains("player.playersigns.reload.permission")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.reload.permission", list);
            change = true;
        }
        // Sent after both files are reread, so the reply comes from the freshly loaded
        // language.yml.
        if (!call.contains("player.playersigns.reload.reloaded")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &aReloaded all configs!");
            call.set("player.playersigns.reload.reloaded", list);
            change = true;
        }
        // Console copy of the reload confirmation.
        if (!call.contains("console.playersigns.reload.reloaded")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &aReloaded all configs!");
            call.set("console.playersigns.reload.reloaded", list);
            change = true;
        }
        // Sent when a player lacks the add node.
        if (!call.contains("player.playersigns.add.permission")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.add.permission", list);
            change = true;
        }
        // Sent when add does not get exactly one name argument, or the name holds a dot.
        if (!call.contains("player.playersigns.add.usage")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cUsage: /playersigns add <name>");
            call.set("player.playersigns.add.usage", list);
            change = true;
        }
        // Sent when the targeted block is neither a sign post nor a wall sign.
        if (!call.contains("player.playersigns.add.sign")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou need to look at an sign!");
            call.set("player.playersigns.add.sign", list);
            change = true;
        }
        // Sent when the targeted location is already in PlayerSigns.signs under any name.
        if (!call.contains("player.playersigns.add.found")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cAlready found a sign at that location!");
            call.set("player.playersigns.add.found", list);
            change = true;
        }
        // Sent when the name already exists under "signs" in config.yml.
        if (!call.contains("player.playersigns.add.name")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cThe name is already taken.");
            call.set("player.playersigns.add.name", list);
            change = true;
        }
        // Placeholders are the new name and the sign's block x, y and z.
        if (!call.contains("player.playersigns.add.add")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &aAdded sign with the name: {playersigns_name} at x: {playersigns_x} y: {playersigns_y} z: {playersigns_z}");
            call.set("player.playersigns.add.add", list);
            change = true;
        }
        // Sent when a player lacks the setline node.
        if (!call.contains("player.playersigns.setline.permission")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.setline.permission", list);
            change = true;
        }
        // Sent when setline gets fewer than three arguments.
        if (!call.contains("player.playersigns.setline.usage")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cUsage: /playersigns setline <line> <text>");
            call.set("player.playersigns.setline.usage", list);
            change = true;
        }
        // Sent when the targeted block is not a registered sign location, even if the block is a
        // sign.
        if (!call.contains("player.playersigns.setline.sign")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou need to look at an sign!");
            call.set("player.playersigns.setline.sign", list);
            change = true;
        }
        // Sent when the line argument is not exactly 1, 2, 3 or 4.
        if (!call.contains("player.playersigns.setline.number")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou can only use 1,2,3,4");
            call.set("player.playersigns.setline.number", list);
            change = true;
        }
        // Placeholders are the line number, the sign name and the joined, trimmed text.
        if (!call.contains("player.playersigns.setline.setline")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &aUpdated line {playersigns_line} on sign {playersigns_name} with the text {playersigns_text}");
            call.set("player.playersigns.setline.setline", list);
            change = true;
        }
        // Sent when a player lacks the removeline node.
        if (!call.contains("player.playersigns.removeline.permission")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou dont have permission to use this command!");
            call.set("player.playersigns.removeline.permission", list);
            change = true;
        }
        // Sent when removeline does not get exactly two arguments.
        if (!call.contains("player.playersigns.removeline.usage")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cUsage: /playersigns removeline <line>");
            call.set("player.playersigns.removeline.usage", list);
            change = true;
        }
        // Sent when the targeted block is not a registered sign location.
        if (!call.contains("player.playersigns.removeline.sign")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou need to look at an sign!");
            call.set("player.playersigns.removeline.sign", list);
            change = true;
        }
        // Same line-number rule as setline: only 1 to 4.
        if (!call.contains("player.playersigns.removeline.number")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &cYou can only use 1,2,3,4");
            call.set("player.playersigns.removeline.number", list);
            change = true;
        }
        // Has line and name placeholders only; there is no text placeholder because the line is
        // emptied.
        if (!call.contains("player.playersigns.removeline.removeline")) {
            ArrayList<String> list = new ArrayList<>();
            list.add("&7[&6PlayerSigns&7] &aUpdated line {playersigns_line} on sign {playersigns_name}");
            call.set("player.playersigns.removeline.removeline", list);
            change = true;
        }

        // One save covers every default added above; if nothing was missing, the file is not
        // written.
        if (change) {
            try {
                // A failed save only prints the stack trace, and the change is still logged as
                // made.
                call.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (first) {
                PlayerSigns.call.warning("Created default language.yml");
            } else {
                PlayerSigns.call.warning("A change was made to language.yml");
            }
        } else {
            PlayerSigns.call.info("Loaded language.yml");
        }
    }

}
