// Stand-in for the Minecraft server that loads Roll: no game, only enough to load a plug-in, hand the lines
// typed on standard input to its commands and print every message that a player or the console receives.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Loads one plug-in named by the plugin.yml on a class loader, runs each typed line as a command
 * from a player or the console, and prints each message received as "to NAME: message". A player
 * exists from the first line typed under their name, and a line is only an operator grant or a
 * command, never chat.
 */
public class StandInServer implements Server {
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final Console console = new Console();
    private final PrintStream out;
    private JavaPlugin plugin;

    public StandInServer(PrintStream out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    /** Usage: java -jar roll-stubs.jar PLUGIN.jar, then type `NAME /roll ARGS`, `roll ARGS` or `op NAME`. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new PrintStream(System.out, true, StandardCharsets.UTF_8));
        URL jar = new File(args[0]).toURI().toURL();
        server.load(new URLClassLoader(new URL[] {jar}, StandInServer.class.getClassLoader()), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            server.type(line);
        }
    }

    /** Creates the class that the plugin.yml on this loader names, gives it its data folder and enables it. */
    public JavaPlugin load(ClassLoader loader, File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, name), description);
        plugin.onEnable();
        out.println("Enabled " + name + " " + description.get("version"));
        return plugin;
    }

    /** Runs a typed line: `NAME /LABEL ARGS` from player NAME, `op NAME` or `LABEL ARGS` from the console. */
    public void type(String line) {
        String[] words = line.trim().split(" +");
        if (words[0].isEmpty()) {
            return;
        }
        if (words[0].equals("op") && words.length == 2) {
            operators.add(words[1]);
            console.sendMessage("Made " + words[1] + " a server operator");
            return;
        }
        boolean byPlayer = words.length > 1 && words[1].startsWith("/");
        CommandSender sender = byPlayer ? players.computeIfAbsent(words[0], OnlinePlayer::new) : console;
        String label = words[byPlayer ? 1 : 0].replaceFirst("^/", "");
        String[] args = Arrays.copyOfRange(words, byPlayer ? 2 : 1, words.length);
        Command command = plugin.getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, label, args)) {
                sender.sendMessage(command.getUsage().replace("<command>", label));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // Online players here are those who have typed a command, in that order, and they never
        // leave, whereas a Bukkit server lists the players connected to it.
        return players.values();
    }

    @Override
    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    private class Console implements CommandSender {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            out.println("to " + getName() + ": " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    }

    private class OnlinePlayer extends Console implements Player {
        private final String name;

        OnlinePlayer(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            return operators.contains(name);
        }
    }
}
