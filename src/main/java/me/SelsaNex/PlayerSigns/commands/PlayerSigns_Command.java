package me.SelsaNex.PlayerSigns.commands;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Executor for /playersigns. Players go to the player handler, every other sender to the console
 * handler.
 */
public class PlayerSigns_Command implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player) {
            PlayerSigns_Command_Player.call().onCommand((Player) sender, args);
        } else {
            PlayerSigns_Command_Console.call().onCommand(sender, args);
        }
        return true;
    }
}
