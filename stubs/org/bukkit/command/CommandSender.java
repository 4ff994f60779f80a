// Stand-in for the Bukkit API's CommandSender: the console or a player, printing what it receives.
// Operators have every permission, other senders none.
package org.bukkit.command;

public class CommandSender {
    private final String name;
    private boolean op;

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
