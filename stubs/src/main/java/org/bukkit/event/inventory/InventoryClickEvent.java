// Stand-in for Bukkit's InventoryClickEvent: who clicked which slot of which inventory in a view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent {

    private final InventoryView view;
    private final HumanEntity whoClicked;
    private final Inventory clickedInventory;
    private final int slot;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, HumanEntity whoClicked, Inventory clickedInventory, int slot) {
        this.view             = view;
        this.whoClicked       = whoClicked;
        this.clickedInventory = clickedInventory;
        this.slot             = slot;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return whoClicked; }
    /**
     * The clicked inventory and slot are stored as given, while Bukkit derives both from the view
     * and raw slot.
     */
    public Inventory getClickedInventory() { return clickedInventory; }
    public int getSlot() { return slot; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
