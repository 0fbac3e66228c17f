// Stand-in for Bukkit's Inventory: numbered slots of item stacks, with the title it was made with.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    /** Puts each stack into the first empty slot; returns the stacks with no room left, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            // Unlike Bukkit, this never merges into a matching partial stack: each stack takes a
            // whole empty slot.
            int slot = 0;
            while (slot < items.length && items[slot] != null) slot++;
            if (slot < items.length) items[slot] = stacks[i];
            else leftover.put(i, stacks[i]);
        }
        return leftover;
    }
}
