// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;

/** A boss bar: title, progress 0..1 and the players who see it (online ones). */
public class StandInBossBar implements BossBar {
    final List<Player> players = new ArrayList<>();
    String title;
    double progress = 1;

    StandInBossBar(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setTitle(String t) { title = t; }
    public double getProgress() { return progress; }
    public void setProgress(double p) {
        if (p < 0 || p > 1) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + p + ")");
        progress = p;
    }
    public void addPlayer(Player p) { if (!players.contains(p)) players.add(p); }
    public void removePlayer(Player p) { players.remove(p); }
    public void removeAll() { players.clear(); }
    public List<Player> getPlayers() {
        List<Player> r = new ArrayList<>();
        for (Player p : players) if (p.isOnline()) r.add(p);
        return r;
    }
}
