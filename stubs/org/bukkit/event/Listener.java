// Stand-in for the Bukkit API's Listener: marks a class that takes events.
package org.bukkit.event;

public interface Listener {
}
