package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandSender: whoever can be sent a chat message.
 */
public interface CommandSender {

    void sendMessage(String message);
}
