/*
 * Implements the /roll dice command for a Bukkit server. A single argument of N, N+M or N-M rolls
 * a number from 1 to N, applies the modifier and announces the result. The argument "reload"
 * instead reloads the plugin config for players holding roll.config.reload. The usesLegendChat
 * flag is read from the config on every call and chooses between the sender's focused LegendChat
 * channel and a server-wide broadcast; both branches repeat the same parsing. A total of exactly 1
 * is announced as a critical failure.
 */
package io.valvolia.roll;

import br.com.devpaulo.legendchat.api.Legendchat;
import br.com.devpaulo.legendchat.players.PlayerManager;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import static java.lang.String.format;
import static org.bukkit.ChatColor.BOLD;
import static org.bukkit.ChatColor.DARK_RED;
import static org.bukkit.ChatColor.RED;

/**
 * Executor for the /roll command.
 */
public class RollCommand implements CommandExecutor {

    /**
     * Owning plugin, the source of getConfig() and reloadConfig(); it is set once, in the
     * constructor.
     */
    RollMain plugin;

    public RollCommand(RollMain plugin){
        this.plugin = plugin;
    }

    /**
     * Handles /roll to roll a dice and /roll reload to reload the config.
     * Results go to the player's focused LegendChat channel or are broadcast.
     */

    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        // Senders that are not players, such as the console, skip every branch and reach the final
        // return false.
        if (cs instanceof Player) {
            // The flag is read on each invocation rather than cached, so a changed value takes
            // effect after /roll reload without a restart.
            if(plugin.getConfig().getBoolean("usesLegendChat")){
                // This is fetched before any argument checks but is used only by the channel
                // announcements in this branch.
                PlayerManager pm = Legendchat.getPlayerManager();
            Player p = (Player) cs;
            Random random;
            int rng;
            if(args.length == 1) {
                // The permission test sits beside the keyword test so that a player without the
                // permission falls to the next branch and gets a denial, instead of having
                // "reload" parsed as a roll.
                if (args[0].equalsIgnoreCase("reload") && p.hasPermission("roll.config.reload")) {
                    plugin.reloadConfig();
                    return true;
                } else if(args[0].equalsIgnoreCase("reload")){
                    p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
                    return true;
                }
                // Splitting on the digits leaves only the operator characters
                String[] check = args[0].split("\\d+");
                // An empty array means the argument held only digits: "20" splits to nothing
                // because String.split drops trailing empty strings, while "20+3" gives ["", "+"].
                if(check.length == 0){
                    if(args[0].matches("\\d+")) {
                        int num = Integer.parseInt(args[0]);
                        random = new Random();
                        // nextInt(num) yields 0 to num-1 and the increment shifts that to 1 to
                        // num; for example, 20 gives 1 to 20. A value of 0 makes nextInt throw
                        // IllegalArgumentException, and digits beyond int range make parseInt
                        // throw NumberFormatException.
                        rng = random.nextInt(num);
                        rng++;
                        if (rng == 0) {
                            rng++;
                        }
                        // A roll of 1 is reported in red bold through String.format, with the
                        // player name concatenated into the format string itself.
                        if (rng == 1) {
                            pm.getPlayerFocusedChannel(p).sendMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                            return true;
                        }
                        pm.getPlayerFocusedChannel(p).sendMessage(p.getName() + " rolled a " + rng);
                        return true;
                    } else{
                        p.sendMessage(ChatColor.DARK_RED+"That needs to be a number!");
                        return true;
                    }
                }
                // Only the last operator decides the branch. For "2+3+4" the split below yields
                // ["2","3","4"] and the 4 is ignored. "2-3+4" also takes this branch and is
                // rejected because "2-3" is not all digits. A final character such as "*" in "3*4"
                // matches neither branch and ends at return false.
                if(check[check.length-1].equals("+")) {
                    String[] split = args[0].split("\\+");
                    int firstNumber;
                    // A leading sign, as in "+5", splits to ["", "5"], so the empty first part
                    // fails this test.
                    if (split[0].matches("\\d+")) {
                        firstNumber = Integer.parseInt(split[0]);
                    } else {
                        p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the + sign!");
                        return true;
                    }
                    int secondNumber;
                    // The length check covers a trailing sign: "5+" splits to ["5"] alone.
                    if (split.length > 1 && split[1].matches("\\d+")) {
                        secondNumber = Integer.parseInt(split[1]);
                    } else {
                        p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the + sign!");
                        return true;
                    }
                    random = new Random();
                    rng = random.nextInt(firstNumber);
                    rng++;
                    if (rng == 0) {
                        rng++;
                    }
                    // The modifier is added after the 1 to N roll, so the critical test below sees
                    // the total; with 20+3 the total is at least 4 and can never be 1.
                    rng = rng + secondNumber;
                    if (rng == 1) {
                        pm.getPlayerFocusedChannel(p).sendMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                        return true;
                    }
                    pm.getPlayerFocusedChannel(p).sendMessage(p.getName() + " rolled a " + rng);
                    return true;
                }
                if(check[check.length-1].equals("-")) {
                    // The minus sign is not a regex metacharacter here, so no escape is needed,
                    // unlike the plus split above.
                    String[] split = args[0].split("-");
                    int firstNumber;
                    if (split[0].matches("\\d+")) {
                        firstNumber = Integer.parseInt(split[0]);
                    } else {
                        p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the - sign!");
                        return true;
                    }
                    int secondNumber;
                    if (split.length > 1 && split[1].matches("\\d+")) {
                        secondNumber = Integer.parseInt(split[1]);
                    } else{
                        p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the - sign!");
                        return true;
                    }
                    random = new Random();
                    rng = random.nextInt(firstNumber);
                    rng++;
                    if (rng == 0) {
                        rng++;
                    }
                    // Subtraction can bring the total to zero or below. With 6-2, a roll of 3
                    // gives 1 and is announced as a critical failure, while a roll of 1 gives -1
                    // and is printed as an ordinary roll.
                    rng = rng - secondNumber;
                    if (rng == 1) {
                        pm.getPlayerFocusedChannel(p).sendMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                        return true;
                    }
                    pm.getPlayerFocusedChannel(p).sendMessage(p.getName()+" rolled a "+rng);
                    return true;
                }
            }else{
                // Reached for zero or several arguments; input with spaces, such as "20 + 3",
                // arrives as three arguments and lands here.
                p.sendMessage(ChatColor.DARK_RED+"You only need one argument! format it like this: /roll num1+num2 or /roll num");
                return true;}
        }else {
                // Same parsing and rolling as the LegendChat branch, but results go to every
                // online player through Bukkit.broadcastMessage instead of a chat channel.
                Player p = (Player) cs;
                Random random;
                int rng;
                if (args.length == 1) {
                    // Reload behaves exactly as in the channel branch: only players with
                    // roll.config.reload trigger reloadConfig(), which also refreshes the
                    // usesLegendChat flag for later calls.
                    if (args[0].equalsIgnoreCase("reload") && p.hasPermission("roll.config.reload")) {
                        plugin.reloadConfig();
                        return true;
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        p.sendMessage(ChatColor.DARK_RED + "You don't have permission to use this command!");
                        return true;
                    }
                    // Splitting on the digits leaves only the operator characters
                    String[] check = args[0].split("\\d+");
                    if (check.length == 0) {
                        if (args[0].matches("\\d+")) {
                            int num = Integer.parseInt(args[0]);
                            random = new Random();
                            // Same 1 to N mapping as the channel branch; a bound of 0 throws here
                            // as well.
                            rng = random.nextInt(num);
                            rng++;
                            if (rng == 0) {
                                rng++;
                            }
                            if (rng == 1) {
                                Bukkit.broadcastMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                                return true;
                            }
                            Bukkit.broadcastMessage(p.getName() + " rolled a " + rng);
                            return true;
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "That needs to be a number!");
                            return true;
                        }
                    }
                    if (check[check.length - 1].equals("+")) {
                        String[] split = args[0].split("\\+");
                        int firstNumber;
                        if (split[0].matches("\\d+")) {
                            firstNumber = Integer.parseInt(split[0]);
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the + sign!");
                            return true;
                        }
                        int secondNumber;
                        if (split.length > 1 && split[1].matches("\\d+")) {
                            secondNumber = Integer.parseInt(split[1]);
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the + sign!");
                            return true;
                        }
                        random = new Random();
                        rng = random.nextInt(firstNumber);
                        rng++;
                        if (rng == 0) {
                            rng++;
                        }
                        // As above, a positive modifier raises the minimum total above 1, so the
                        // critical message appears only for a modifier of 0.
                        rng = rng + secondNumber;
                        if (rng == 1) {
                            Bukkit.broadcastMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                            return true;
                        }
                        Bukkit.broadcastMessage(p.getName() + " rolled a " + rng);
                        return true;
                    }
                    if (check[check.length - 1].equals("-")) {
                        String[] split = args[0].split("-");
                        int firstNumber;
                        if (split[0].matches("\\d+")) {
                            firstNumber = Integer.parseInt(split[0]);
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the - sign!");
                            return true;
                        }
                        int secondNumber;
                        if (split.length > 1 && split[1].matches("\\d+")) {
                            secondNumber = Integer.parseInt(split[1]);
                        } else {
                            p.sendMessage(ChatColor.DARK_RED + "There need to be numbers on either side of the - sign!");
                            return true;
                        }
                        random = new Random();
                        rng = random.nextInt(firstNumber);
                        rng++;
                        if (rng == 0) {
                            rng++;
                        }
                        // A negative or zero total is broadcast as an ordinary roll; only a total
                        // of exactly 1 takes the critical message.
                        rng = rng - secondNumber;
                        if (rng == 1) {
                            Bukkit.broadcastMessage(format("%s%s" + p.getName() + " %s%sfailed critically!", RED, BOLD, DARK_RED, BOLD));
                            return true;
                        }
                        Bukkit.broadcastMessage(p.getName() + " rolled a " + rng);
                        return true;
                    }
                } else {
                    // Any argument count other than one ends here, with a hint showing the
                    // accepted forms.
                    p.sendMessage(ChatColor.DARK_RED + "You only need one argument! format it like this: /roll num1+num2 or /roll num");
                    return true;
                }
            }
        }
    // Returning false makes Bukkit show the command's usage text. This is reached for non-player
    // senders and for arguments whose last operator is neither + nor -.
    return false;
    }
}
