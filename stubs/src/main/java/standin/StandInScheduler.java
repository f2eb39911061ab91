// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Tasks run only inside StandInServer.tick: a task due at tick T runs at T; a delay below 1 counts as 1. */
public final class StandInScheduler implements BukkitScheduler {
    final StandInServer server;
    final List<Task> tasks = new ArrayList<>();
    private int ids;

    StandInScheduler(StandInServer server) { this.server = server; }

    final class Task implements BukkitTask {
        final int id = ++ids; final Plugin owner; final Runnable body; final long period; long due; boolean cancelled;
        Task(Plugin owner, Runnable body, long delay, long period) {
            this.owner = owner; this.body = body; this.period = period; this.due = server.currentTick + Math.max(delay, 1);
        }
        public int getTaskId() { return id; }
        public Plugin getOwner() { return owner; }
        public boolean isCancelled() { return cancelled; }
        public void cancel() { cancelled = true; tasks.remove(this); }
    }

    void run(long now) {
        List<Task> due = new ArrayList<>();
        for (Task t : tasks) if (t.due <= now) due.add(t);
        due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
        for (Task t : due) {
            if (t.cancelled) continue;
            if (t.period < 0) tasks.remove(t); else t.due = now + t.period;
            try {
                t.body.run();
            } catch (Throwable e) {
                server.error("Task #" + t.id + " for " + t.owner.getName() + " generated an exception", e);
            }
        }
    }

    void cancelAll() { for (Task t : new ArrayList<>(tasks)) t.cancel(); }

    private Task add(Task t) { tasks.add(t); return t; }
    public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(new Task(p, r, delay, -1)); }
    public BukkitTask runTaskTimer(Plugin p, Runnable r, long delay, long period) { return add(new Task(p, r, delay, Math.max(period, 1))); }
    public void cancelTask(int id) { for (Task t : new ArrayList<>(tasks)) if (t.id == id) t.cancel(); }
}
