// Stand-in for LegendChat's player manager: every player is focused on the one global channel.
package br.com.devpaulo.legendchat.players;

import br.com.devpaulo.legendchat.channels.Channel;

import org.bukkit.entity.Player;

public class PlayerManager {
    private final Channel global = new Channel("G");

    public Channel getPlayerFocusedChannel(Player player) {
        return global;
    }
}
