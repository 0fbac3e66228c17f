// Stand-in for Bukkit's World: it keeps the item stacks dropped into it and prints each drop.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public class World {

    private final List<ItemStack> droppedItems = new ArrayList<>();

    /**
     * Unlike Bukkit, returns no Item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
        System.out.println("[world] " + item.getType() + " x" + item.getAmount() + " dropped at " + location.getName() + "'s feet");
    }

    public List<ItemStack> getDroppedItems() { return droppedItems; }
}
