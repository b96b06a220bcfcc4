/*
 * Handles the playersigns command for a sender that is not a player. With no arguments it sends
 * the version banner; "help" and "reload" are matched by the first argument only, and anything
 * else gets the unknown-command message. Reload rereads config.yml and language.yml from disk,
 * which replaces both shared configurations.
 */
package me.SelsaNex.PlayerSigns.commands;

import me.SelsaNex.PlayerSigns.PlayerSigns;
import me.SelsaNex.PlayerSigns.files.Config;
import me.SelsaNex.PlayerSigns.files.Language;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class PlayerSigns_Command_Console {

    /**
     * A single shared instance; it has no fields, so every caller can use it.
     */
    private static final PlayerSigns_Command_Console call = new PlayerSigns_Command_Console();

    public static PlayerSigns_Command_Console call() {
        return call;
    }

    public void onCommand(CommandSender sender, String[] args) {
        // Stays true unless a known subcommand matches, so the unknown message goes out only for
        // unmatched input. Extra arguments after the first are ignored.
        boolean unknown = true;
        if (args.length == 0) {
            for (String message : Language.call.getStringList("console.playersigns.command.message")) {
                // {playersigns_version} is replaced with the version from the plugin description
                // before colors are translated.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_version}",  PlayerSigns.call.getDescription().getVersion())));
            }
        } else {
            if (args[0].equalsIgnoreCase("help")) {
                unknown = false;
                PlayerSigns.call.language(sender, "console.playersigns.help.message");
            }
            if (args[0].equalsIgnoreCase("reload")) {
                unknown = false;
                // Reload replaces the in-memory config with a fresh copy from disk, so changes
                // that were never saved are lost. The reply is read after Language.reload, so it
                // uses the new language file.
                Config.reload();
                Language.reload();
                PlayerSigns.call.language(sender, "console.playersigns.reload.reloaded");
            }
            if (unknown) {
                for (String message : Language.call.getStringList("console.playersigns.command.unknown")) {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_command}", args[0])));
                }
            }
        }
    }
}
