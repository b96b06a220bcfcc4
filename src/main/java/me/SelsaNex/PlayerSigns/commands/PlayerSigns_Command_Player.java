/*
 * Handles /playersigns for players. The command needs the base permission, and each subcommand
 * also checks its own node. "add" registers the sign block the player is looking at under a new
 * name, both in PlayerSigns.signs and in config.yml with four default lines, then hands its
 * location to ControlModule. "setline" and "removeline" look up the targeted block's name in that
 * map, rewrite one stored line, save, and have ControlModule resend the sign. Every reply comes
 * from a language.yml list.
 */
package me.SelsaNex.PlayerSigns.commands;

import me.SelsaNex.PlayerSigns.PlayerSigns;
import me.SelsaNex.PlayerSigns.files.Config;
import me.SelsaNex.PlayerSigns.files.Language;
import me.SelsaNex.PlayerSigns.module.ControlModule;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerSigns_Command_Player {

    /**
     * A single shared instance with no fields of its own.
     */
    private static final PlayerSigns_Command_Player call = new PlayerSigns_Command_Player();

    public static PlayerSigns_Command_Player call() {
        return call;
    }

    public void onCommand(Player player, String[] args) {
        // Without the base node no subcommand runs. With it, each subcommand still checks its own
        // node, so a player needs both.
        if (player.hasPermission("playersigns.command")) {
            boolean unknown = true;
            // A bare /playersigns sends the version banner, with {playersigns_version} filled from
            // the plugin description.
            if (args.length == 0) {
                for (String message : Language.call.getStringList("player.playersigns.command.message")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_version}", PlayerSigns.call.getDescription().getVersion())));
                }
            } else {
                // Subcommands are matched without regard to case. The else-if chain lets only one
                // branch run, and each matched branch clears unknown.
                if (args[0].equalsIgnoreCase("help")) {
                    unknown = false;
                    if (player.hasPermission("playersigns.command.help")) {
                        PlayerSigns.call.language(player, "player.playersigns.help.message");
                    } else {
                        PlayerSigns.call.language(player, "player.playersigns.help.permission");
                    }
                } else if (args[0].equalsIgnoreCase("reload")) {
                    unknown = false;
                    if (player.hasPermission("playersigns.command.reload")) {
                        Config.reload();
                        Language.reload();
                        PlayerSigns.call.language(player, "player.playersigns.reload.reloaded");
                    } else {
                        PlayerSigns.call.language(player, "player.playersigns.reload.permission");
                    }
                } else if (args[0].equalsIgnoreCase("add")) {
                    unknown = false;
                    if (player.hasPermission("playersigns.command.add")) {
                        // Exactly one argument must follow "add". It is the sign name and becomes
                        // a key under "signs" in config.yml, so it may not hold the path separator.
                        if (args.length == 2 && !args[1].contains(".")) {
                            // Only a sign post or a wall sign is accepted; any other block type
                            // gets the "sign" reply.
                            final Block b = ControlModule.call().getTargetBlock(player);
                            if (!b.getType().equals(Material.SIGN_POST) && !b.getType().equals(Material.WALL_SIGN)) {
                                PlayerSigns.call.language(player, "player.playersigns.add.sign");
                            } else {
                                // The location is checked first, so a block already registered
                                // under any name is refused with "found" before the name itself is
                                // checked against config.yml, which gives the "name" reply.
                                if (!PlayerSigns.signs.containsKey(b.getLocation())) {
                                    if (!Config.call.contains("signs." + args[1])) {
                                        // Keyed by the block's location, so setline and removeline
                                        // can later find this name from the block the player looks
                                        // at.
                                        PlayerSigns.signs.put(b.getLocation(), args[1]);
                                        final Location loc = b.getLocation();
                                        // The location is stored as its serialized map under
                                        // "array", next to "update" and the four lines.
                                        Config.call.set("signs." + args[1] + ".array", loc.serialize());
                                        Config.call.set("signs." + args[1] + ".update", 5);
                                        // Lines are stored as keys "1" to "4" under lines, which
                                        // are the same keys setline and removeline overwrite.
                                        Config.call.set("signs." + args[1] + ".lines.1", "&4&lPlayerSigns");
                                        Config.call.set("signs." + args[1] + ".lines.2", "&4&lEdit in");
                                        Config.call.set("signs." + args[1] + ".lines.3", "&4&lConfig or by");
                                        Config.call.set("signs." + args[1] + ".lines.4", "&4&lCommands");
                                        // config.yml is written to disk before the sign is handed
                                        // to ControlModule.
                                        Config.save();
                                        ControlModule.call().addSign(loc);
                                        for (String message : Language.call.getStringList("player.playersigns.add.add")) {
                                            // Coordinates are block coordinates, so a sign at x
                                            // 10.7, y 64, z -3.2 is reported as 10, 64 and -4.
                                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_name}", args[1]).replace("{playersigns_x}", String.valueOf(loc.getBlockX())).replace("{playersigns_y}", String.valueOf(loc.getBlockY())).replace("{playersigns_z}", String.valueOf(loc.getBlockZ()))));
                                        }
                                    } else {
                                        PlayerSigns.call.language(player, "player.playersigns.add.name");
                                    }
                                } else {
                                    PlayerSigns.call.language(player, "player.playersigns.add.found");
                                }
                            }
                        } else {
                            PlayerSigns.call.language(player, "player.playersigns.add.usage");
                        }
                    } else {
                        PlayerSigns.call.language(player, "player.playersigns.add.permission");
                    }
                } else if (args[0].equalsIgnoreCase("setline")) {
                    unknown = false;
                    if (player.hasPermission("playersigns.command.setline")) {
                        // Needs a line number and at least one word of text. For example, "setline
                        // 2 Hello World" gives four arguments.
                        if (args.length > 2) {
                            final Block b = ControlModule.call().getTargetBlock(player);
                            final Location loc = b.getLocation();
                            // Only a registered location passes; an unregistered sign is refused
                            // just like any other block.
                            if (PlayerSigns.signs.containsKey(loc)) {
                                // Only the exact strings 1 to 4 are accepted, so "01", "0" or "5"
                                // get the number reply.
                                if (args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3") || args[1].equalsIgnoreCase("4")) {
                                    final String name = PlayerSigns.signs.get(loc);
                                    final StringBuilder sb = new StringBuilder();
                                    // Joins every argument from index 2 with one space, and trim
                                    // drops the trailing one. For example,
                                    // ["setline","2","Hello","World"] becomes "Hello World".
                                    for (int i = 2; i < args.length; i++) {
                                        sb.append(args[i]).append(" ");
                                    }
                                    // Overwrites that line for the sign's name and saves.
                                    // sendSignAll is called only after the save.
                                    Config.call.set("signs." + name + ".lines." + args[1], sb.toString().trim());
                                    Config.save();
                                    ControlModule.call().sendSignAll(loc);
                                    for (String message : Language.call.getStringList("player.playersigns.setline.setline")) {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_line}", args[1]).replace("{playersigns_name}", name).replace("{playersigns_text}", sb.toString().trim())));
                                    }
                                } else {
                                    PlayerSigns.call.language(player, "player.playersigns.setline.number");
                                }
                            } else {
                                PlayerSigns.call.language(player, "player.playersigns.setline.sign");
                            }
                        } else {
                            PlayerSigns.call.language(player, "player.playersigns.setline.usage");
                        }
                    } else {
                        PlayerSigns.call.language(player, "player.playersigns.setline.permission");
                    }
                } else if (args[0].equalsIgnoreCase("removeline")) {
                    unknown = false;
                    if (player.hasPermission("playersigns.command.removeline")) {
                        // Takes exactly the line number; any more or fewer arguments get the usage
                        // reply.
                        if (args.length == 2) {
                            final Block b = ControlModule.call().getTargetBlock(player);
                            final Location loc = b.getLocation();
                            if (PlayerSigns.signs.containsKey(loc)) {
                                if (args[1].equalsIgnoreCase("1") || args[1].equalsIgnoreCase("2") || args[1].equalsIgnoreCase("3") || args[1].equalsIgnoreCase("4")) {
                                    final String name = PlayerSigns.signs.get(loc);
                                    // The line is set to an empty string rather than removed, so
                                    // the sign keeps all four line keys.
                                    Config.call.set("signs." + name + ".lines." + args[1], "");
                                    Config.save();
                                    ControlModule.call().sendSignAll(loc);
                                    for (String message : Language.call.getStringList("player.playersigns.removeline.removeline")) {
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_line}", args[1]).replace("{playersigns_name}", name)));
                                    }
                                } else {
                                    PlayerSigns.call.language(player, "player.playersigns.removeline.number");
                                }
                            } else {
                                PlayerSigns.call.language(player, "player.playersigns.removeline.sign");
                            }
                        } else {
                            PlayerSigns.call.language(player, "player.playersigns.removeline.usage");
                        }
                    } else {
                        PlayerSigns.call.language(player, "player.playersigns.removeline.permission");
                    }
                }
                // Reached only when no branch matched; {playersigns_command} is replaced with the
                // first argument.
                if (unknown) {
                    for (String message : Language.call.getStringList("player.playersigns.command.unknown")) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', message.replace("{playersigns_command}", args[0])));
                    }
                }
            }
        } else {
            // Players without the base node get only this reply, whatever the arguments.
            PlayerSigns.call.language(player, "player.playersigns.command.permission");
        }
    }
}
