// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.command;

import java.util.List;
import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command {
    private final Plugin owner;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, Plugin owner) { super(name); this.owner = owner; }

    public Plugin getPlugin() { return owner; }
    public CommandExecutor getExecutor() { return executor; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Runs the executor; if it returns false, sends the usage ("<command>" = label), as Bukkit. */
    @Override public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor != null && executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        return success;
    }

    @Override public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> list = completer == null ? null : completer.onTabComplete(sender, this, alias, args);
        if (list == null && executor instanceof TabCompleter t) list = t.onTabComplete(sender, this, alias, args);
        return list != null ? list : super.tabComplete(sender, alias, args);
    }
}
