// Stand-in for the Bukkit API's plug-in base class: the server stand-in hands it its server, data folder and
// plugin.yml, then calls onEnable().
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    @SuppressWarnings("unchecked")
    public final void init(Server server, File dataFolder, Map<String, Object> description) {
        this.server = server;
        configFile = new File(dataFolder, "config.yml");
        ((Map<String, Map<String, Object>>) description.get("commands"))
                .forEach((name, command) -> commands.put(name, new Command((String) command.get("usage"))));
    }

    public void onEnable() {
    }

    public Server getServer() {
        return server;
    }

    /** The command that plugin.yml declares under this name, or null. */
    public Command getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the config.yml packed with the plug-in to its data folder where none is there yet. */
    public void saveDefaultConfig() {
        if (configFile.exists()) {
            return;
        }
        configFile.getParentFile().mkdirs();
        try (InputStream packed = packedConfig()) {
            Files.copy(packed, configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Reads config.yml from the data folder again, over the packed one as defaults. */
    public void reloadConfig() {
        try (InputStream packed = packedConfig()) {
            config = new FileConfiguration(packed, configFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private InputStream packedConfig() {
        return getClass().getClassLoader().getResourceAsStream("config.yml");
    }
}
