// Stand-in for the Bukkit API's chat formatting codes: only those that Roll uses.
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), RED('c'), BOLD('l');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
