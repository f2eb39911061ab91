// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class Command {
    private final String name;
    private String usage;

    protected Command(String name) { this.name = name; this.usage = "/" + name; }

    public String getName() { return name; }
    public String getUsage() { return usage; }
    public Command setUsage(String usage) { this.usage = usage == null ? "" : usage; return this; }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        List<String> names = new ArrayList<>();
        String last = args.length == 0 ? null : args[args.length - 1];
        if (last != null) for (Player p : Bukkit.getOnlinePlayers()) if (p.getName().regionMatches(true, 0, last, 0, last.length())) names.add(p.getName());
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }
}
