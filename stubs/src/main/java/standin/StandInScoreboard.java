// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.*;

/** The main scoreboard (and its own manager): teams by name; an entry stands in one team at a time. */
public class StandInScoreboard implements Scoreboard, ScoreboardManager {
    final Map<String, StandInTeam> teams = new LinkedHashMap<>();

    public Scoreboard getMainScoreboard() { return this; }
    public Team getTeam(String name) { return teams.get(name); }
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        StandInTeam t = new StandInTeam(name);
        teams.put(name, t);
        return t;
    }
    public Team getEntryTeam(String entry) {
        for (StandInTeam t : teams.values()) if (t.entries.contains(entry)) return t;
        return null;
    }

    final class StandInTeam implements Team {
        final String name;
        final Set<String> entries = new LinkedHashSet<>();
        final Map<Option, OptionStatus> options = new EnumMap<>(Option.class);
        ChatColor color = ChatColor.RESET;
        String prefix = "";
        boolean registered = true;

        StandInTeam(String name) { this.name = name; }
        private void check() { if (!registered) throw new IllegalStateException("Unregistered scoreboard component"); }

        public String getName() { check(); return name; }
        public ChatColor getColor() { check(); return color; }
        public void setColor(ChatColor c) { check(); color = c; }
        public String getPrefix() { check(); return prefix; }
        public void setPrefix(String p) { check(); prefix = p == null ? "" : p; }
        public OptionStatus getOption(Option o) { check(); return options.getOrDefault(o, OptionStatus.ALWAYS); }
        public void setOption(Option o, OptionStatus s) { check(); options.put(o, s); }
        public void addEntry(String entry) {
            check();
            for (StandInTeam t : teams.values()) if (t != this) t.entries.remove(entry);
            entries.add(entry);
        }
        public boolean removeEntry(String entry) { check(); return entries.remove(entry); }
        public boolean hasEntry(String entry) { check(); return entries.contains(entry); }
        public Set<String> getEntries() { check(); return new LinkedHashSet<>(entries); }
        public void unregister() { check(); registered = false; teams.remove(name); entries.clear(); }
        @Override public String toString() { return "Team[" + name + "]"; }
    }
}
