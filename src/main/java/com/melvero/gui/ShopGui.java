package com.melvero.gui;

import com.melvero.MelveRo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Builds one 27-slot page of the shop. The config is read on every build, so a reload shows on the
 * next open. ShopGuiListener maps clicks back through the same item and button slots.
 */
public class ShopGui {

    private final MelveRo plugin;

    public ShopGui(MelveRo plugin) {
        this.plugin = plugin;
    }

    /**
     * Pages count from 1, and an item without a page key is on page 1.
     */
    public Inventory build(int page) {
        String rawTitle = plugin.getConfig().getString("shop.title", "&8Premium Shop");
        Inventory inv = Bukkit.createInventory(null, 27, ConfirmGui.color(rawTitle));

        Material fillerMat = ConfirmGui.parseMaterial(
                plugin.getConfig().getString("filler.material", "GRAY_STAINED_GLASS_PANE"),
                Material.GRAY_STAINED_GLASS_PANE);
        ItemStack filler = ConfirmGui.makeItem(fillerMat, " ", null, false, 1);
        // Every slot starts as filler, so a page with no items still opens full and unused slots
        // never show empty.
        for (int i = 0; i < 27; i++) inv.setItem(i, filler);

        ConfigurationSection items = plugin.getConfig().getConfigurationSection("items");
        if (items != null) {
            for (String key : items.getKeys(false)) {
                ConfigurationSection itemSec = items.getConfigurationSection(key);
                // An entry that is not a section is skipped here, though hasPage still counts it
                // as page 1.
                if (itemSec == null || itemSec.getInt("page", 1) != page) continue;
                // A missing slot gives -1 and so is skipped by the range check.
                int slot = itemSec.getInt("slot", -1);
                // An item placed outside the 27 slots is left out rather than breaking the page.
                if (slot < 0 || slot >= 27) continue;

                String matName     = itemSec.getString("material", "STONE");
                String displayName = itemSec.getString("displayname", "");
                // A missing price reads as 0.
                double cfgPrice    = itemSec.getDouble("price", 0.0);

                List<String> lore = new ArrayList<>();
                for (String line : itemSec.getStringList("lore")) {
                    // As in the confirm preview, %price% is the bundle price.
                    lore.add(ConfirmGui.colorHex(line.replace("%price%", ConfirmGui.formatPrice(cfgPrice))));
                }

                // An empty or missing displayname falls back to the material name as written, so a
                // misspelt material still shows its name.
                String name = displayName.isEmpty() ? ConfirmGui.colorMaterialName(matName)
                                                    : ConfirmGui.colorHex(displayName);
                // The stack shows the bundle size, which a single stack caps at 64.
                inv.setItem(slot, ConfirmGui.makeItem(ConfirmGui.parseMaterial(matName, Material.STONE), name,
                        lore, itemSec.getBoolean("glow", false), Math.min(itemSec.getInt("amount", 1), 64)));
            }
        }

        // Each button shows only where its page exists, matching the checks in handleShopClick.
        if (page > 1)          setButton(inv, "prev-button", 18, "&ePrevious Page");
        // The next button depends on hasPage, which counts items even when their slot is out of
        // range.
        if (hasPage(page + 1)) setButton(inv, "next-button", 26, "&eNext Page");
        return inv;
    }

    public boolean hasPage(int page) {
        ConfigurationSection items = plugin.getConfig().getConfigurationSection("items");
        if (items == null) return false;
        for (String key : items.getKeys(false)) {
            if (items.getInt(key + ".page", 1) == page) return true;
        }
        return false;
    }

    /**
     * Buttons are placed after the items, so one whose slot holds an item replaces it.
     */
    private void setButton(Inventory inv, String cfgKey, int defSlot, String defName) {
        Material material = ConfirmGui.parseMaterial(
                plugin.getConfig().getString(cfgKey + ".material", "ARROW"), Material.ARROW);
        String name = ConfirmGui.colorHex(plugin.getConfig().getString(cfgKey + ".name", defName));
        inv.setItem(plugin.getConfig().getInt(cfgKey + ".slot", defSlot),
                ConfirmGui.makeItem(material, name, null, false, 1));
    }
}
