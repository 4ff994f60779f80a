// Stand-in for the Bukkit API's JavaPlugin: plugin.yml is read before the subclass's fields are set.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private final PluginDescriptionFile description = new PluginDescriptionFile(getResource("plugin.yml"));
    /**
     * A plain Logger by the plug-in's name; Bukkit's PluginLogger puts "[name] " before each
     * message, and this one does not.
     */
    private final Logger logger = Logger.getLogger(description.getName());
    private Server server;

    public final void init(Server server) {
        this.server = server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Server getServer() {
        return server;
    }

    public Logger getLogger() {
        return logger;
    }

    public File getDataFolder() {
        return new File("plugins", description.getName());
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }
}
