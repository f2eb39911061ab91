// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.scoreboard;

import java.util.Set;
import org.bukkit.ChatColor;

public interface Team {
    String getName();
    ChatColor getColor();
    void setColor(ChatColor color);
    String getPrefix();
    void setPrefix(String prefix);
    void setOption(Option option, OptionStatus status);
    void addEntry(String entry);
    boolean removeEntry(String entry);
    boolean hasEntry(String entry);
    Set<String> getEntries();
    void unregister();

    enum Option { NAME_TAG_VISIBILITY }
    enum OptionStatus { ALWAYS }
}
