package org.bukkit;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Stand-in for Bukkit's static entry point: the server's logger, which works before any server
 * exists and prints each record on one line, and the world look-up of the running stand-in server.
 */
public class Bukkit {

    static Server server;
    private static final Logger logger = Logger.getLogger("Server");

    static {
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                String line = record.getLevel() + ": " + record.getMessage();
                System.out.println(line);
                if (server != null) {
                    server.log.add(line);
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    public static Logger getLogger() {
        return logger;
    }

    public static World getWorld(String name) {
        return server.world.getName().equals(name) ? server.world : null;
    }
}
