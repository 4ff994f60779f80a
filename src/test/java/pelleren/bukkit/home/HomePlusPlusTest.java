/*
 * Drives the plug-in through the stub Server and checks its printed output and the YAML files it
 * writes under plugins/HomePlusPlus. Before each test, both data files are deleted, System.out is
 * sent to a buffer, and the plug-in's logger is routed into that same buffer with a "[log] "
 * prefix. The run method builds a fresh Server on each call, so calling it twice in one test is a
 * restart, which shows that data survives between starts. The buffer keeps earlier runs' text
 * unless a test resets it, so most checks use contains or endsWith. The server field always holds
 * the last server started; entry and server.plugin read it.
 */
package pelleren.bukkit.home;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs the plug-in as the stand-in server does, in target/test-server, with typed lines.
class HomePlusPlusTest {
    /**
     * This name must equal the name the stub JavaPlugin gives its logger (the plugin.yml name), or
     * no log lines reach the buffer.
     */
    private static final Logger LOG = Logger.getLogger("HomePlusPlus");
    private static final File HOMES = new File("plugins/HomePlusPlus/homes.yml");
    private static final File BACK = new File("plugins/HomePlusPlus/back.yml");
    /**
     * JUnit makes a new test instance for each test method by default, so each test starts with an
     * empty buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void startClean() throws Exception {
        // With the files gone, the first start of each test takes the "Creating" path and no homes
        // carry over from earlier tests.
        Files.deleteIfExists(HOMES.toPath());
        Files.deleteIfExists(BACK.toPath());
        System.setOut(new PrintStream(out, true, UTF_8));
        // LOG is static and outlives each test, so without this removal every test would add one
        // more handler and each log line would print once per earlier test.
        for (Handler handler : LOG.getHandlers()) {
            LOG.removeHandler(handler);
        }
        // Keeps the root console handler from also printing each record outside the buffer.
        LOG.setUseParentHandlers(false);
        LOG.addHandler(new Handler() {
            public void publish(LogRecord record) {
                System.out.println("[log] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
    }

    // Starts the server (onLoad, onEnable), types the lines, then stops it (onDisable).
    private String run(String... lines) throws Exception {
        server = new Server();
        // The lines are read until the input ends or a line reads "stop", then onDisable runs; the
        // returned text includes anything already in the buffer.
        server.run(new BufferedReader(new StringReader(String.join("\n", lines))));
        return out.toString(UTF_8);
    }

    /**
     * Builds the block-style YAML that FileConfiguration.save writes for one player, keyed by the
     * name-based UUID. The numbers are taken as typed, so callers pass "70.0", not "70". A run
     * must come first so that server is set.
     */
    private String entry(String player, String world, String x, String y, String z) {
        return server.player(player).getUniqueId() + ":\n  player: " + player + "\n  world: " + world
                + "\n  x: " + x + "\n  y: " + y + "\n  z: " + z + "\n";
    }

    @Test
    void loadCreatesDataFilesOnceThenKeepsThem() throws Exception {
        String first = run();
        // "Creating …" has no "[log] " prefix, so the plug-in prints it straight to System.out,
        // and the logged "Created? true" follows it.
        assertTrue(first.contains("Creating " + HOMES.getAbsolutePath() + "\n[log] Created? true"), first);
        assertTrue(first.contains("Creating " + BACK.getAbsolutePath() + "\n[log] Created? true"), first);
        assertTrue(HOMES.isFile() && BACK.isFile());
        // Clearing the buffer lets startsWith prove that the second start prints the "already
        // exists" lines first.
        out.reset();
        assertTrue(run().startsWith("[log] homes.yml already exists, continuing\n[log] back.yml already exists, continuing"));
    }

    @Test
    void enableRegistersListenerAndGoesOnWithoutMetrics() throws Exception {
        // Only the constructor runs (onLoad, onEnable), so onDisable never runs and the
        // registration is still in the static HandlerList.
        server = new Server();
        assertTrue(HandlerList.registered.contains(server.plugin));
        // The stub Metrics.start always throws, so the failure line follows the enable line.
        assertTrue(out.toString(UTF_8).endsWith("[log] Home++ version 1.0 enabled!\n[log] McStats failed to send data\n"));
    }

    @Test
    void disableUnregistersListener() throws Exception {
        run("stop");
        assertFalse(HandlerList.registered.contains(server.plugin));
    }

    @Test
    void helpShowsBackLineOnlyWithPermission() throws Exception {
        // "op" gives alice every permission in the stub CommandSender, while bob has none, so only
        // alice sees the back line.
        String output = run("op alice", "alice /home", "bob /home");
        assertTrue(output.endsWith("[to alice] §9Type /home create to create to your home\n"
                + "[to alice] §9Type /home teleport to go to your home\n"
                + "[to alice] §9Type /home back to teleport back to your last location\n"
                + "[to bob] §9Type /home create to create to your home\n"
                + "[to bob] §9Type /home teleport to go to your home\n"), output);
    }

    @Test
    void createStoresAndReplacesHome() throws Exception {
        // The second create overwrites the first, so the file holds only the end entry; 70 is
        // parsed as a double and saved as 70.0.
        String output = run("tp alice nether 3 4 5", "alice /home create", "tp alice end 12.7 70 -3.4", "alice /home create");
        assertTrue(output.contains("[to alice] §aYour new home has been registered"), output);
        assertEquals(entry("alice", "end", "12.7", "70.0", "-3.4"), Files.readString(HOMES.toPath()));
    }

    @Test
    void teleportAfterRestartGoesHomeAndSavesPlaceLeftOnlyWithPermission() throws Exception {
        run("tp alice world 12.7 70 -3.4", "alice /home create", "tp bob world 1 1 1", "bob /home create");
        // This second run is a restart; the stub derives each player's UUID from the name, so the
        // homes saved in the first run are found again.
        String output = run("op alice", "tp alice nether 8 9 10", "alice /home teleport", "bob /home teleport", "carol /home teleport");
        // The expected position cuts x and z toward zero (12.7 to 12.0, -3.4 to -3.0) and adds 0.5
        // to y (70 to 70.5).
        assertTrue(output.contains("alice is now at world 12.0 70.5 -3.0\n[to alice] §bWelcome to your home alice"), output);
        assertTrue(output.contains("bob is now at world 1.0 1.5 1.0"), output);
        // Bob has no permission, so only alice's departure point (nether 8 9 10) is written to
        // back.yml, and carol has no home entry.
        assertTrue(output.endsWith("bob\n[to carol] You do not have a home yet\n"), output);
        assertEquals(entry("alice", "nether", "8.0", "9.0", "10.0"), Files.readString(BACK.toPath()));
    }

    @Test
    void backReturnsToPlaceLeftAndForgetsIt() throws Exception {
        // Alice's home is the default spawn, world 0 64 0; teleporting home from nether 7.9 64 2
        // saves that spot, and back returns there as 7.0 64.5 2.0.
        String output = run("op alice", "alice /home create", "tp alice nether 7.9 64 2", "alice /home teleport", "alice /home back");
        assertTrue(output.contains("alice is now at nether 7.0 64.5 2.0\n[to alice] §6Welcome back to your old location alice"), output);
        assertFalse(Files.readString(BACK.toPath()).contains(server.player("alice").getUniqueId().toString()));
    }

    @Test
    void refusesBackWithoutSavedPlaceOrPermissionAndAtConsole() throws Exception {
        // The console is op but not a Player, so both of its lines are refused through the log,
        // not as a message.
        String output = run("op alice", "alice /home back", "bob /home back", "/home teleport", "/home back");
        assertTrue(output.endsWith("[to alice] You do not have a saved location yet\n"
                + "[to bob] §cYou do not have permission homeplusplus.back\n"
                + "[log] This command can only be used by players\n[log] This command can only be used by players\n"), output);
    }

    @Test
    void loadConfigTakesJarDefaultsAndPathsNameUuid() throws Exception {
        // The run is needed only to create server.plugin; defaults.yml is then written to the
        // working directory.
        run();
        Files.writeString(new File("defaults.yml").toPath(), "x: 5\n");
        HomePlusPlus home = (HomePlusPlus) server.plugin;
        FileConfiguration config = home.loadConfig(new File("defaults.yml"));
        assertEquals(5, config.getInt("x"));
        // "greeting" is absent from defaults.yml, so its value must come from the defaults
        // loadConfig attaches.
        assertEquals("from the jar", config.getString("greeting"));
        Player alice = server.player("alice");
        assertEquals(alice.getUniqueId() + ".X", home.UUID_getX(HOMES, alice).toString());
        assertEquals(alice.getUniqueId() + ".Z", home.UUID_getZ(HOMES, alice).toString());
    }
}
