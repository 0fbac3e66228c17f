// Stand-in for Bukkit's HumanEntity: a sender with an own inventory and the view it has open.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class HumanEntity extends CommandSender {

    /**
     * Only the 36 storage slots, unlike Bukkit's PlayerInventory, which adds armour and off-hand
     * slots.
     */
    private final Inventory inventory = new Inventory(36, "Inventory");
    // With no menu open, the view is the own inventory alone.
    private final InventoryView ownView = new InventoryView(new Inventory(0, "Inventory"), inventory);
    private InventoryView view = ownView;

    public HumanEntity(String name, boolean op) { super(name, op); }

    public Inventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    // The stand-in server has one world.
    public World getWorld() { return Bukkit.getServer().getWorld(); }
    public Location getLocation() { return new Location(getName()); }

    /** Closes the view it replaces first, which fires that view's close event. */
    public InventoryView openInventory(Inventory top) {
        closeInventory();
        view = new InventoryView(top, inventory);
        return view;
    }

    public void closeInventory() {
        if (view == ownView) return;
        view = ownView;
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this));
    }
}
