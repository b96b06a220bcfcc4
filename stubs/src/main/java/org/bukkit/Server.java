package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for a Bukkit server, its scheduler and its plugin manager. It loads plug-ins, runs
 * their tasks at 20 ticks a second and takes console lines; it has one world, named "world".
 * Tests make one in a temporary folder and drive it through the same methods.
 */
public class Server {

    private final File folder;
    private final File worldFile;
    public final World world = new World("world");
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    public final HashMap<String, List<String>> received = new HashMap<>();
    public final HashMap<String, Command> commands = new HashMap<>();
    private final LinkedHashMap<String, JavaPlugin> plugins = new LinkedHashMap<>();
    public final LinkedHashMap<String, Player> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;
    private int lastId;
    public final CommandSender console = message -> tell("Console", message);

    private static class Task {
        final Runnable runnable;
        final boolean async;
        final long period;
        long due;

        Task(Runnable runnable, boolean async, long due, long period) {
            this.runnable = runnable;
            this.async = async;
            this.due = due;
            this.period = period;
        }
    }

    /**
     * PlaceholderAPI counts as installed when placeholderApi is true: its stand-in is on this
     * server's class path. The blocks set in an earlier run in this folder are read back from
     * world.txt.
     */
    public Server(File folder, boolean placeholderApi) throws IOException {
        this.folder = folder;
        worldFile = new File(folder, "world.txt");
        new File(folder, "plugins").mkdirs();
        if (worldFile.exists()) {
            for (String line : Files.readAllLines(worldFile.toPath())) {
                setBlock(line.split(" "));
            }
        }
        if (placeholderApi) {
            plugins.put("PlaceholderAPI", new JavaPlugin());
        }
        Bukkit.server = this;
    }

    /**
     * Reads plugin.yml through the loader, creates the main class, registers its commands and
     * enables it.
     */
    public synchronized JavaPlugin enable(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        for (String name : description.getCommands().keySet()) {
            commands.put(name.toLowerCase(), new Command());
        }
        plugins.put(description.getName(), plugin);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Disables every plug-in and cancels all tasks.
     */
    public synchronized void disable() {
        for (JavaPlugin plugin : plugins.values()) {
            plugin.onDisable();
        }
        tasks.clear();
    }

    public Server getScheduler() {
        return this;
    }

    public Server getPluginManager() {
        return this;
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public synchronized int runTaskLaterAsynchronously(JavaPlugin plugin, Runnable runnable, long delay) {
        return schedule(new Task(runnable, true, tick + delay, 0));
    }

    public synchronized int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        return schedule(new Task(runnable, false, tick + delay, period));
    }

    private int schedule(Task task) {
        tasks.add(task);
        return ++lastId;
    }

    /**
     * Advances the given number of ticks. A sync task runs on the tick it is due, an async one on
     * a thread of its own; a repeating task is due again a period later.
     */
    public synchronized void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (task.due <= tick) {
                    if (task.async) {
                        new Thread(() -> run(task.runnable)).start();
                    } else {
                        run(task.runnable);
                    }
                    if (task.period > 0) {
                        task.due = tick + task.period;
                    } else {
                        tasks.remove(task);
                    }
                }
            }
        }
    }

    private static void run(Runnable runnable) {
        try {
            runnable.run();
        } catch (Throwable e) {
            Bukkit.getLogger().severe("Task threw " + e);
        }
    }

    public void tell(String name, String message) {
        System.out.println("[" + name + "] " + message);
        received.computeIfAbsent(name, key -> new ArrayList<>()).add(message);
    }

    /**
     * Runs one console line: join, op, setblock, look, as, or else a console command.
     */
    public synchronized void dispatch(String line) throws IOException {
        line = line.trim();
        String[] words = line.split(" +");
        switch (words[0]) {
            case "join":
                players.put(words[1], new Player(this, words[1], new Location(world, 0, 0, 0)));
                break;
            case "op":
                players.get(words[1]).op = true;
                break;
            case "setblock":
                setBlock(words);
                Files.write(worldFile.toPath(), (line + "\n").getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                break;
            case "look":
                players.get(words[1]).target = location(Arrays.copyOfRange(words, 1, 5));
                break;
            case "as":
                command(players.get(words[1]), line.split(" +", 3)[2]);
                break;
            default:
                command(console, line);
        }
    }

    private void setBlock(String[] words) {
        world.blocks.put(location(words), Material.valueOf(words[4]));
    }

    private Location location(String[] words) {
        return new Location(world, Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" +");
        Command command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /**
     * Loads each plug-in jar named on the command line, ticks 20 times a second and reads console
     * lines until "stop" or the end of input.
     */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), true);
        for (String jar : args) {
            server.enable(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Server.class.getClassLoader()));
        }
        Thread ticks = new Thread(() -> {
            while (true) {
                server.tick(1);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticks.setDaemon(true);
        ticks.start();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            try {
                if (!line.trim().isEmpty()) {
                    server.dispatch(line);
                }
            } catch (RuntimeException e) {
                Bukkit.getLogger().severe("Console line failed: " + e);
            }
        }
        server.disable();
        System.exit(0);
    }
}
