// Stand-in for a LegendChat channel: it delivers a message to the online players with its tag in front.
package br.com.devpaulo.legendchat.channels;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Channel {
    private final String tag;

    public Channel(String tag) {
        this.tag = tag;
    }

    public void sendMessage(String message) {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.sendMessage("[" + tag + "] " + message);
        }
    }
}
