// Stand-in for Bukkit's Inventory: numbered slots of item stacks, with the title it was made with.
package org.bukkit.inventory;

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

    /** Puts each stack into the first empty slot; a stack with no room left is lost. */
    public void addItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == null) { items[slot] = stack; break; }
            }
        }
    }
}
