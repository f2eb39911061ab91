// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;
    private boolean cancelled;

    /** Stand-in leniency: isCancelled and cancel also work before scheduling (Bukkit throws IllegalStateException). */
    public synchronized boolean isCancelled() { return task != null ? task.isCancelled() : cancelled; }

    public synchronized void cancel() {
        cancelled = true;
        if (task != null) Bukkit.getScheduler().cancelTask(task.getTaskId());
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        checkNotYetScheduled();
        return setup(Bukkit.getScheduler().runTaskLater(plugin, this, delay));
    }

    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        checkNotYetScheduled();
        return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period));
    }

    public synchronized int getTaskId() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task.getTaskId();
    }

    private void checkNotYetScheduled() { if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId()); }

    private BukkitTask setup(BukkitTask scheduled) {
        task = scheduled;
        if (cancelled) cancel();
        return scheduled;
    }
}
