// Stand-in for the Bukkit API's static entry point: it hands each call to the one stand-in Server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    /**
     * Unlike Bukkit, a second call replaces the server.
     */
    public static void setServer(Server server) { Bukkit.server = server; }
    public static Server getServer() { return server; }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static CommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static Inventory createInventory(Object owner, int size, String title) {
        return new Inventory(size, title);
    }
}
