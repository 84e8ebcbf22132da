package io.valvolia.roll;

import java.util.logging.Logger;

import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; registers the reload permission and the /roll command.
 */

public class RollMain extends JavaPlugin {
    RollCommand cmd = new RollCommand(this);
    Logger logger = Logger.getLogger("Minecraft");
    public Permission perm = new Permission("roll.config.reload");

    public void onEnable() {
        // The reload permission is registered before /roll can check it.
        getServer().getPluginManager().addPermission(perm);
        // This writes the bundled config before any command reads usesLegendChat.
        saveDefaultConfig();
        getCommand("roll").setExecutor(cmd);
    }
}
