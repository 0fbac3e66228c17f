// Stand-in for Bukkit's Material: only the materials that MelveRo and its default config name.
package org.bukkit;

public enum Material {
    STONE, PAPER, ARROW, DIAMOND, CHEST,
    GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE
}
