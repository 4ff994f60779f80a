// Stand-in for a Minecraft server's console and the Bukkit API's Server: loads the plug-in that
// plugin.yml names and takes the typed lines that the README lists until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    public final JavaPlugin plugin;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, Player> players = new HashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE");

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        System.setErr(System.out);
        new Server().run(new BufferedReader(new InputStreamReader(System.in)));
    }

    public Server() throws ReflectiveOperationException {
        new File("plugins").mkdir();
        console.setOp(true);
        String main = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getMain();
        plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
        plugin.init(this);
        plugin.onLoad();
        plugin.onEnable();
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                type(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                System.out.println("Error: " + e);
            }
        }
        plugin.onDisable();
    }

    private void type(String[] words) {
        if (words[0].equals("op")) {
            player(words[1]).setOp(true);
        } else if (words[0].equals("tp")) {
            player(words[1]).teleport(new Location(worlds.computeIfAbsent(words[2], World::new),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
        } else if (words[0].startsWith("/")) {
            command(console, words, 0);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            command(player(words[0]), words, 1);
        } else if (!words[0].isEmpty()) {
            System.out.println("Unknown line; see the README");
        }
    }

    private void command(CommandSender sender, String[] words, int at) {
        String label = words[at].substring(1);
        if (plugin.getDescription().getCommands().containsKey(label)) {
            // The boolean that onCommand returns is ignored here; Bukkit sends the command's usage
            // message when it is false.
            plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, at + 1, words.length));
        } else {
            sender.sendMessage("Unknown command: /" + label);
        }
    }

    public Player player(String name) {
        // A new name makes a player at world 0 64 0; Bukkit's getPlayer gives null for a player
        // who is not online.
        return players.computeIfAbsent(name, n -> new Player(n, new Location(worlds.computeIfAbsent("world", World::new), 0, 64, 0)));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }
}
