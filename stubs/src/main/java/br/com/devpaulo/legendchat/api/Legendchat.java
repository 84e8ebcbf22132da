// Stand-in for the API of LegendChat, a chat plug-in installed on the same server: only what Roll calls.
package br.com.devpaulo.legendchat.api;

import br.com.devpaulo.legendchat.players.PlayerManager;

public final class Legendchat {
    private static final PlayerManager PLAYER_MANAGER = new PlayerManager();

    private Legendchat() {
    }

    public static PlayerManager getPlayerManager() {
        return PLAYER_MANAGER;
    }
}
