// Stand-in for McStats' Metrics class: with no stats server left, start() sends nothing and fails.
package pelleren.bukkit.home;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {
    public Metrics(JavaPlugin plugin) {
    }

    public void start() throws IOException {
        throw new IOException("no stats server to send data to");
    }
}
