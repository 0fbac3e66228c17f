// Stand-in for Bukkit's scheduler: a task asked for now runs on the next tick, which the host calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<Runnable> queue = new ArrayList<>();

    public void runTask(JavaPlugin plugin, Runnable task) { queue.add(task); }

    public void tick() {
        List<Runnable> due = new ArrayList<>(queue);
        queue.clear();
        due.forEach(Runnable::run);
    }
}
