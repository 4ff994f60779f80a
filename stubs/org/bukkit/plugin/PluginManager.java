// Stand-in for the Bukkit API's PluginManager: registers listeners in the server's one list.
package org.bukkit.plugin;

import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        HandlerList.registered.add(listener);
    }
}
