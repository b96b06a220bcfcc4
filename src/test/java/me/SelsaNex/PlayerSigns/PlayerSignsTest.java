/*
 * Runs the plug-in end to end on the Server class shown here, in a fresh temporary folder per
 * test, and drives it only through console lines passed to dispatch. Each test first calls start
 * or addHall. It then advances time with tick and checks four things: chat in Server.received, log
 * lines in Server.log, each player's sign text, and the YAML files under plugins/PlayerSigns.
 * restart disables the plug-in and enables it again in the same folder, so the saved files and the
 * blocks in world.txt carry over. Checks on work that may finish on another thread poll the log
 * with waitFor.
 */
package me.SelsaNex.PlayerSigns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * Starts the plug-in on the stand-in server in a temporary folder and drives it with console lines.
 */
class PlayerSignsTest {

    /** The update check's https requests go to this port on this machine, over http. */
    static int port;

    static {
        // URL.setURLStreamHandlerFactory throws if it is called a second time in one JVM, so it
        // sits in a static block that runs once however many test instances are made; returning
        // null for every protocol but https keeps the default handlers, including the http one
        // used below.
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // getFile keeps the path and query of the https URL, and port is read when each
                // connection opens, so a test can set port after this handler is installed.
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
    }

    /**
     * JUnit gives each test its own empty directory, so files carry over only across restarts
     * within one test.
     */
    @TempDir
    File folder;
    Server server;

    /**
     * The plug-in's static signs and update collections outlive any Server object, so they are
     * cleared before enable or they would carry entries from the previous test; placeholderApi
     * decides whether a plug-in named PlaceholderAPI is registered before this one enables.
     */
    void start(boolean placeholderApi) throws Exception {
        PlayerSigns.signs.clear();
        PlayerSigns.update.clear();
        server = new Server(folder, placeholderApi);
        server.enable(getClass().getClassLoader());
    }

    void restart() throws Exception {
        // disable calls onDisable on every plug-in and drops all scheduled tasks before a new
        // Server is built on the same folder; the new one always has PlaceholderAPI, whatever the
        // first start used.
        server.disable();
        start(true);
    }

    void type(String... lines) throws IOException {
        for (String line : lines) {
            server.dispatch(line);
        }
    }

    /**
     * Permissions live on the Player made by the join line, so join comes first; joining the same
     * name again makes a new Player, which drops its nodes and op flag.
     */
    void join(String name, String... nodes) throws IOException {
        type("join " + name);
        server.players.get(name).permissions.addAll(Arrays.asList(nodes));
    }

    /** Steve, an op, registers the sign "hall" at 10 64 10 while Alex is online. */
    void addHall(boolean placeholderApi) throws Exception {
        start(placeholderApi);
        // Alex is online before the sign is added, so the tests can check that a player who was
        // already there is also sent it.
        type("join Steve", "join Alex", "op Steve", "setblock 10 64 10 SIGN_POST", "look Steve 10 64 10", "as Steve playersigns add hall");
    }

    void addDoor() throws IOException {
        // Relies on the Steve and the server that addHall made, so it only works after addHall and
        // before any restart.
        type("setblock 20 64 10 WALL_SIGN", "look Steve 20 64 10", "as Steve playersigns add door");
    }

    List<String> received(String name) {
        return server.received.get(name);
    }

    String last(String name) {
        // received has no entry for a name until its first message, so this throws a
        // NullPointerException for a name that was never sent anything.
        return received(name).get(received(name).size() - 1);
    }

    void reply(String player, String command, String expected) throws IOException {
        type("as " + player + " " + command);
        // Only the end of the last message is compared, so any prefix and colour codes before it
        // don't matter; on failure the message shows what was actually sent.
        assertTrue(last(player).endsWith(expected), command + " gave " + last(player));
    }

    String sign(String player, int x) {
        // Every sign in these tests sits at y 64, z 10; null means nothing is stored for that
        // location in this player's sign map.
        return server.players.get(player).signs.get(new Location(server.world, x, 64, 10));
    }

    boolean logged(String text) {
        // Work on other threads can append to the log while this streams it, and a
        // synchronizedList must be locked by hand while it is iterated.
        synchronized (server.log) {
            return server.log.stream().anyMatch(line -> line.contains(text));
        }
    }

    void waitFor(String text) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, then asserts once more so that a
        // failure names the awaited text.
        for (int i = 0; i < 250 && !logged(text); i++) {
            Thread.sleep(20);
        }
        assertTrue(logged(text), text);
    }

    Path path(String name) {
        // plugins/PlayerSigns is the data folder Server.enable passes to init, built from the name
        // in plugin.yml.
        return new File(folder, "plugins/PlayerSigns/" + name).toPath();
    }

    String file(String name) throws IOException {
        return new String(Files.readAllBytes(path(name)), StandardCharsets.UTF_8);
    }

    void write(String name, String text) throws IOException {
        Files.write(path(name), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void enableCreatesLoadsAndCompletesTheFiles() throws Exception {
        start(true);
        assertTrue(logged("Created default config.yml") && logged("Created default language.yml") && logged("Signs is empty, ignoring it"));
        assertTrue(file("config.yml").startsWith("# ") && file("config.yml").contains("update-check: true"));
        assertTrue(file("language.yml").contains("Reloaded all configs!"));
        restart();
        assertTrue(logged("Loaded config.yml") && logged("Loaded language.yml"));
        // The whole file is replaced by a single message, which the next enable must report as a
        // change; the help reply afterwards still ends in ---, so keys the edit dropped still give
        // text.
        write("language.yml", "player:\n  playersigns:\n    command:\n      unknown:\n      - Edited {playersigns_command}\n");
        restart();
        assertTrue(logged("A change was made to language.yml"));
        join("Steve", "playersigns.command", "playersigns.command.help");
        reply("Steve", "playersigns foo", "Edited foo");
        reply("Steve", "playersigns help", "---");
    }

    @Test
    void storedSignsAreMappedAtEnable() throws Exception {
        addHall(true);
        addDoor();
        // Turning block 20 into air while door is still stored makes enable count two signs but
        // report the one at 20 as missing.
        type("setblock 20 64 10 AIR");
        restart();
        assertTrue(logged("Signs: (2)") && logged("Missing sign at: X: 20.0 Y: 64.0 Z: 10.0"));
        type("join Bob");
        // One tick after the restart is enough for a new player to be sent hall, while door, whose
        // block is gone, is never sent.
        server.tick(1);
        assertEquals("§4§lPlayerSigns | §4§lEdit in | §4§lConfig or by | §4§lCommands", sign("Bob", 10));
        assertNull(sign("Bob", 20));
    }

    @Test
    void updateCheckReadsTheVersionList() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back into the static port
        // that the https handler sends requests to.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/public/PlayerSigns/version.txt", exchange -> {
            byte[] body = "1.0\n1.1\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        port = http.getAddress().getPort();
        start(true);
        server.tick(50);
        // The result may be logged after tick returns, so it is awaited instead of asserted at
        // once.
        waitFor("Version: 1.1 has been released! you are currently using version: 1.0");
        assertTrue(logged("You are using the latest version of PlayerSigns (1.0)"));
        // With the HTTP server stopped the next check cannot connect, and this must show up as a
        // logged error, not as a failure of the test.
        http.stop(0);
        restart();
        server.tick(50);
        waitFor("Error when checking for a new update!");
        write("config.yml", "update-check: false\n");
        restart();
        server.tick(50);
        // Waits so that a check, had one been started, would have had time to log before its
        // absence is asserted.
        Thread.sleep(300);
        assertFalse(logged("Checking for an update"));
    }

    @Test
    void bannerShowsTheVersion() throws Exception {
        start(true);
        join("Steve", "playersigns.command");
        type("as Steve playersigns", "playersigns");
        assertTrue(received("Steve").contains("§7§l> §6Version: §e1.0"));
        assertTrue(received("Console").contains("§7§l> §6Version: §e1.0"));
    }

    @Test
    void helpListsTheSubCommands() throws Exception {
        start(true);
        join("Steve", "playersigns.command", "playersigns.command.help");
        type("as Steve playersigns help", "playersigns help");
        assertTrue(received("Steve").contains("§7§l> §f/playersigns add <name>"));
        assertEquals(3, received("Console").size());
        assertEquals("§7§l> §f/playersigns reload", received("Console").get(1));
    }

    @Test
    void reloadReadsBothFilesAgain() throws Exception {
        addHall(true);
        // Edits the quoted default first line in the saved config; reload must apply it to the
        // stored sign without a restart.
        write("config.yml", file("config.yml").replace("'&4&lPlayerSigns'", "Edited"));
        reply("Steve", "playersigns reload", "Reloaded all configs!");
        // One tick sends the sign again, so Steve sees the edited first line.
        server.tick(1);
        assertTrue(sign("Steve", 10).startsWith("Edited | "));
        write("language.yml", file("language.yml").replace("Reloaded all configs!", "Fresh"));
        type("playersigns reload");
        assertTrue(last("Console").endsWith("Fresh"));
    }

    @Test
    void addRegistersTheLookedAtSign() throws Exception {
        addHall(true);
        assertEquals("§7[§6PlayerSigns§7] §aAdded sign with the name: hall at x: 10 y: 64 z: 10", last("Steve"));
        FileConfiguration config = YamlConfiguration.loadConfiguration(path("config.yml").toFile());
        // Location equality compares world, coordinates, yaw and pitch, so the saved
        // signs.hall.array section must keep all of them for this to pass.
        assertEquals(new Location(server.world, 10, 64, 10), Location.deserialize(config.getConfigurationSection("signs.hall.array").getValues(false)));
        assertEquals(5, config.getInt("signs.hall.update"));
        assertEquals("&4&lCommands", config.getString("signs.hall.lines.4"));
        server.tick(1);
        assertEquals("§4§lPlayerSigns | §4§lEdit in | §4§lConfig or by | §4§lCommands", sign("Alex", 10));
    }

    @Test
    void setlineStoresTheTextAndSendsTheSign() throws Exception {
        addHall(true);
        // The placeholder stays raw in the reply and in the file, and is filled in per viewer only
        // on the sign.
        reply("Steve", "playersigns setline 2 Hi {playersigns_player}", "Updated line 2 on sign hall with the text Hi {playersigns_player}");
        assertEquals("§4§lPlayerSigns | Hi Steve | §4§lConfig or by | §4§lCommands", sign("Steve", 10));
        assertEquals("§4§lPlayerSigns | Hi Alex | §4§lConfig or by | §4§lCommands", sign("Alex", 10));
        assertTrue(file("config.yml").contains("'2': Hi {playersigns_player}"));
    }

    @Test
    void removelineEmptiesTheLine() throws Exception {
        addHall(true);
        reply("Steve", "playersigns removeline 1", "Updated line 1 on sign hall");
        assertEquals(" | §4§lEdit in | §4§lConfig or by | §4§lCommands", sign("Alex", 10));
        // removeline stores an empty string rather than removing the key, so the sign shows
        // nothing before its first " | ".
        assertTrue(file("config.yml").contains("'1': ''"));
    }

    @Test
    void unknownSubCommandAndMissingBaseNode() throws Exception {
        start(true);
        join("Steve", "playersigns.command");
        join("Alex");
        reply("Steve", "playersigns foo", "Unknown sub command §ffoo");
        type("playersigns bar");
        assertTrue(last("Console").endsWith("Unknown sub command §fbar"));
        reply("Alex", "playersigns help", "You dont have permission to use this command!");
        // Alex has no nodes at all, so even help is refused, with one message and nothing else.
        assertEquals(1, received("Alex").size());
    }

    @Test
    void signsShowEachPlayerHisOwnValuesEveryUpdate() throws Exception {
        addHall(true);
        // The PlaceholderAPI class on this class path fills in only %player_name% and
        // %player_displayname%, so %other% stays as typed; &a becomes §a.
        type("as Steve playersigns setline 3 &a{playersigns_player_display} %player_name% %other%");
        server.tick(1);
        join("Bob");
        // The display name changes after join but before the next send, so the sign must read it
        // when it is sent, not when the player joins.
        server.players.get("Bob").displayName = "Sir Bob";
        // addHall leaves the clock at 0 and the tick before the join reached 1, where the first
        // send ran; Bob joins after it, so nothing reaches him through tick 100, and the next send
        // lands at tick 101, 100 ticks after the first.
        server.tick(99);
        assertNull(sign("Bob", 10));
        server.tick(1);
        assertEquals("§4§lPlayerSigns | §4§lEdit in | §aSir Bob Bob %other% | §4§lCommands", sign("Bob", 10));
        assertTrue(sign("Steve", 10).contains("| §aSteve Steve %other% |"));
    }

    @Test
    void metricsReportTheCurrentNumberOfSigns() throws Exception {
        addHall(true);
        // The plug-in was enabled here with no stored signs, and nothing from bStats is logged by
        // tick 1200; after a restart with two stored signs, the first report at tick 1200 counts
        // two.
        server.tick(1200);
        assertFalse(logged("bStats"));
        addDoor();
        restart();
        server.tick(1200);
        assertTrue(logged("bStats: signs = 2"));
        join("Steve", "playersigns.command", "playersigns.command.add");
        type("setblock 30 64 10 SIGN_POST", "look Steve 30 64 10", "as Steve playersigns add gate");
        // The report repeats 36000 ticks later and must count gate as well, so the number is read
        // at each report, not fixed at enable.
        server.tick(36000);
        assertTrue(logged("bStats: signs = 3"));
    }

    @Test
    void disableEndsTheTasks() throws Exception {
        addHall(true);
        // disable drops every task, so a player who joins afterwards is never sent hall, however
        // many ticks pass.
        server.disable();
        join("Bob");
        server.tick(200);
        assertNull(sign("Bob", 10));
        assertFalse(logged("Task threw"));
    }

    @Test
    void eachSubCommandNeedsItsOwnNode() throws Exception {
        start(true);
        join("Steve", "playersigns.command");
        for (String command : new String[] {"help", "reload", "add a", "setline 1 a", "removeline 1"}) {
            reply("Steve", "playersigns " + command, "You dont have permission to use this command!");
        }
        // Five sub-commands, each refused once, give exactly five messages.
        assertEquals(5, received("Steve").size());
    }

    @Test
    void addRefusals() throws Exception {
        addHall(true);
        reply("Steve", "playersigns add", "Usage: /playersigns add <name>");
        reply("Steve", "playersigns add hall", "Already found a sign at that location!");
        type("setblock 20 64 10 STONE", "look Steve 20 64 10");
        reply("Steve", "playersigns add door", "You need to look at an sign!");
        type("setblock 20 64 10 SIGN_POST");
        // Location 20 now holds an unregistered sign, so the location check passes and only the
        // duplicate name hall is refused.
        reply("Steve", "playersigns add hall", "The name is already taken.");
        // All four attempts were refused, so hall is still the only sign.
        assertEquals(1, PlayerSigns.signs.size());
    }

    @Test
    void setlineAndRemovelineRefusals() throws Exception {
        addHall(true);
        reply("Steve", "playersigns setline 2", "Usage: /playersigns setline <line> <text>");
        reply("Steve", "playersigns setline 5 nope", "You can only use 1,2,3,4");
        reply("Steve", "playersigns removeline 1 extra", "Usage: /playersigns removeline <line>");
        reply("Steve", "playersigns removeline 0", "You can only use 1,2,3,4");
        // The sign at 20 is not registered, so setline and removeline while looking at it must
        // both be refused and write nothing to the file.
        type("setblock 20 64 10 SIGN_POST", "look Steve 20 64 10");
        reply("Steve", "playersigns setline 1 nope", "You need to look at an sign!");
        reply("Steve", "playersigns removeline 1", "You need to look at an sign!");
        assertFalse(file("config.yml").contains("nope"));
    }

    @Test
    void withoutPlaceholderApiItsPlaceholdersStayAsTyped() throws Exception {
        addHall(false);
        type("as Steve playersigns setline 1 {playersigns_player} %player_name%");
        // Without PlaceholderAPI, the plug-in still fills in its own {playersigns_player} but
        // leaves %player_name% as typed.
        assertTrue(sign("Alex", 10).startsWith("Alex %player_name% | "));
    }
}
