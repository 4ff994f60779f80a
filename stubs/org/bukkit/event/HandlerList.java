// Stand-in for the Bukkit API's HandlerList: the server's one list of registered listeners.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;

public class HandlerList {
    public static final List<Listener> registered = new ArrayList<>();

    public static void unregisterAll(Listener listener) {
        registered.removeIf(listener::equals);
    }
}
