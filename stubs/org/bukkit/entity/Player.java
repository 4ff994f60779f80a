// Stand-in for the Bukkit API's Player. As on an offline-mode server, a name has the same UUID at every start.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private Location location;

    public Player(String name, Location location) {
        super(name);
        this.location = location;
    }

    public String getDisplayName() {
        return getName();
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(getName().getBytes(StandardCharsets.UTF_8));
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public void teleport(Location location) {
        this.location = location;
        System.out.println(getName() + " is now at " + location);
    }
}
