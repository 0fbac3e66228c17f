// Stand-in for Bukkit's Enchantment: the one that MelveRo uses for a glint.
package org.bukkit.enchantments;

public enum Enchantment {
    DURABILITY
}
