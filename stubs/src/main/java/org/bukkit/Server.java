// Stand-in for the Bukkit API's server: the members that Roll and the LegendChat stand-in call.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();

    Collection<? extends Player> getOnlinePlayers();

    /** Delivers the message to every online player and to the console. */
    void broadcastMessage(String message);
}
