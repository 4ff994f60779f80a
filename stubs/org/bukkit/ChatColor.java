// Stand-in for the Bukkit API's ChatColor: the colours HomePlusPlus uses, printed as Minecraft colour codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BLUE('9'), GOLD('6'), GREEN('a'), RED('c');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
