/*
 * Builds the 45-slot purchase confirmation inventory for one configured shop item at a given
 * quantity. It fills every slot with a filler pane. If items.<key> exists, it shows a preview of
 * the item and a paper summary of the amount, unit price and total. It adds eight quantity buttons
 * on the second row, plus cancel and confirm. The inventory holds no state. ShopGuiListener keeps
 * the item key and quantity, and maps clicks back through the public slot constants. The static
 * colour, material and price helpers are reused within the package.
 */
package com.melvero.gui;

import com.melvero.MelveRo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ConfirmGui {

    /**
     * Slots are 0-based with 9 per row, so 9 to 17 are the whole second row, 22 is the centre of
     * the third row, and 29 and 33 sit on the fourth. ShopGuiListener compares clicked slots
     * against these values, so moving a button only needs a change here.
     */
    public static final int MINUS_64_SLOT  = 9;
    public static final int MINUS_32_SLOT  = 10;
    public static final int MINUS_16_SLOT  = 11;
    public static final int MINUS_1_SLOT   = 12;
    public static final int PREVIEW_SLOT   = 13;
    public static final int PLUS_1_SLOT    = 14;
    public static final int PLUS_16_SLOT   = 15;
    public static final int PLUS_32_SLOT   = 16;
    public static final int PLUS_64_SLOT   = 17;
    public static final int QTY_SLOT       = 22;
    public static final int CANCEL_SLOT    = 29;
    public static final int CONFIRM_SLOT   = 33;

    private final MelveRo plugin;

    public ConfirmGui(MelveRo plugin) {
        this.plugin = plugin;
    }

    public Inventory build(String itemKey, int qty) {
        String rawTitle = plugin.getConfig().getString("confirm.title", "&8Confirm Purchase");
        Inventory inv = Bukkit.createInventory(null, 45, color(rawTitle));

        Material fillerMat = parseMaterial(
                plugin.getConfig().getString("filler.material", "GRAY_STAINED_GLASS_PANE"),
                Material.GRAY_STAINED_GLASS_PANE);
        ItemStack filler = makeItem(fillerMat, " ", null, false, 1);
        // Every slot is filled first, and the setItem calls below overwrite single slots. If the
        // item section is missing, the preview and quantity slots keep the filler.
        for (int i = 0; i < 45; i++) inv.setItem(i, filler);

        // Stays 0 when items.<key> is missing, so every quantity button then shows a new total of
        // 0.
        double unitPrice = 0.0;

        ConfigurationSection itemSec = plugin.getConfig().getConfigurationSection("items." + itemKey);
        if (itemSec != null) {
            String matName    = itemSec.getString("material", "STONE");
            String displayName = itemSec.getString("displayname", "");
            double cfgPrice   = itemSec.getDouble("price", 0.0);
            // Flooring at 1 keeps the division below from hitting zero or a negative amount.
            int cfgAmount     = Math.max(1, itemSec.getInt("amount", 1));
            boolean glow      = itemSec.getBoolean("glow", false);

            // The configured price is for a bundle of cfgAmount items. For example, price 100 and
            // amount 16 give a unit price of 6.25, and qty 20 gives a total of 125.
            unitPrice = cfgPrice / cfgAmount;
            double totalPrice = unitPrice * qty;

            List<String> lore = new ArrayList<>();
            for (String line : itemSec.getStringList("lore")) {
                // Here %price% becomes the configured bundle price, not the total for the chosen
                // quantity.
                lore.add(colorHex(line.replace("%price%", formatPrice(cfgPrice))));
            }

            Material material = parseMaterial(matName, Material.STONE);
            String name = displayName.isEmpty() ? colorMaterialName(matName)
                                                : colorHex(displayName);
            // The preview stack is capped at 64 because a larger quantity cannot be shown on one
            // stack. The true quantity is shown in QTY_SLOT.
            inv.setItem(PREVIEW_SLOT, makeItem(material, name, lore, glow, Math.min(qty, 64)));

            List<String> qtyLore = new ArrayList<>();
            qtyLore.add(colorHex("&7Amount:     &f" + qty));
            qtyLore.add(colorHex("&7Unit price: &e$" + formatPrice(unitPrice)));
            qtyLore.add("");
            qtyLore.add(colorHex("&7Total:      &a$" + formatPrice(totalPrice)));
            inv.setItem(QTY_SLOT, makeItem(Material.PAPER,
                    colorHex("&e&lQuantity: &f" + qty),
                    qtyLore, false, 1));
        }

        inv.setItem(MINUS_64_SLOT, buildQtyBtn("minus-64", -64, unitPrice, qty));
        inv.setItem(MINUS_32_SLOT, buildQtyBtn("minus-32", -32, unitPrice, qty));
        inv.setItem(MINUS_16_SLOT, buildQtyBtn("minus-16", -16, unitPrice, qty));
        inv.setItem(MINUS_1_SLOT,  buildQtyBtn("minus-1",   -1, unitPrice, qty));
        inv.setItem(PLUS_1_SLOT,   buildQtyBtn("plus-1",     1, unitPrice, qty));
        inv.setItem(PLUS_16_SLOT,  buildQtyBtn("plus-16",   16, unitPrice, qty));
        inv.setItem(PLUS_32_SLOT,  buildQtyBtn("plus-32",   32, unitPrice, qty));
        inv.setItem(PLUS_64_SLOT,  buildQtyBtn("plus-64",   64, unitPrice, qty));

        Material cancelMat = parseMaterial(
                plugin.getConfig().getString("confirm.cancel-material", "RED_STAINED_GLASS_PANE"),
                Material.RED_STAINED_GLASS_PANE);
        String cancelName = colorHex(plugin.getConfig().getString("confirm.cancel-name", "&c&l✗ Cancel"));
        List<String> cancelLore = new ArrayList<>();
        for (String l : plugin.getConfig().getStringList("confirm.cancel-lore"))
            cancelLore.add(colorHex(l));
        inv.setItem(CANCEL_SLOT, makeItem(cancelMat, cancelName, cancelLore, false, 1));

        Material confirmMat = parseMaterial(
                plugin.getConfig().getString("confirm.confirm-material", "LIME_STAINED_GLASS_PANE"),
                Material.LIME_STAINED_GLASS_PANE);
        String confirmName = colorHex(plugin.getConfig().getString("confirm.confirm-name", "&a&l✔ Confirm"));
        List<String> confirmLore = new ArrayList<>();
        for (String l : plugin.getConfig().getStringList("confirm.confirm-lore"))
            confirmLore.add(colorHex(l));
        inv.setItem(CONFIRM_SLOT, makeItem(confirmMat, confirmName, confirmLore, false, 1));

        return inv;
    }

    /**
     * Builds one quantity button. The name and lore come from quantity-buttons.<cfgKey>, with
     * {delta}, {new-amount} and {new-total} filled in. The new quantity is floored at 1, the same
     * clamp ShopGuiListener applies on click, so the preview matches the result. For example, at
     * qty 10 with delta -16 and unit price 6.25, newQty is 1 and the total is 6.25.
     */
    private ItemStack buildQtyBtn(String cfgKey, int delta, double unitPrice, int currentQty) {
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection("quantity-buttons." + cfgKey);
        String defMat = delta > 0 ? "LIME_STAINED_GLASS_PANE" : "RED_STAINED_GLASS_PANE";
        // A negative delta already carries its minus sign when concatenated, so -16 gives
        // "&c&l-16" and only positive values need an explicit "+".
        String defName = delta > 0 ? "&a&l+" + delta : "&c&l" + delta;

        String matName = sec != null ? sec.getString("material", defMat) : defMat;
        String rawName = sec != null ? sec.getString("name", defName) : defName;

        int newQty = Math.max(1, currentQty + delta);
        double newTotal = unitPrice * newQty;

        String resolvedName = colorHex(rawName
                .replace("{delta}", (delta > 0 ? "+" : "") + delta)
                .replace("{new-amount}", String.valueOf(newQty))
                .replace("{new-total}", formatPrice(newTotal)));

        List<String> lore = new ArrayList<>();
        // When the section exists, the lore comes only from its lore list. An empty list leaves
        // the button with no lore, and the defaults below are not used.
        if (sec != null) {
            for (String l : sec.getStringList("lore"))
                lore.add(colorHex(l
                        .replace("{delta}", (delta > 0 ? "+" : "") + delta)
                        .replace("{new-amount}", String.valueOf(newQty))
                        .replace("{new-total}", formatPrice(newTotal))));
        } else {
            lore.add(colorHex("&7New amount: &f" + newQty));
            lore.add(colorHex("&7New total:  &e$" + formatPrice(newTotal)));
        }

        return makeItem(parseMaterial(matName, Material.STONE), resolvedName, lore, false, 1);
    }

    /**
     * The amount is floored at 1. Glow adds a level-1 enchantment and hides it with HIDE_ENCHANTS,
     * so the item shimmers without an enchantment line. getItemMeta returns null for AIR, in which
     * case the item is returned without meta.
     */
    static ItemStack makeItem(Material material, String name, List<String> lore,
                           boolean glow, int amount) {
        ItemStack item = new ItemStack(material, Math.max(1, amount));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            if (lore != null && !lore.isEmpty()) meta.setLore(lore);
            if (glow) {
                meta.addEnchant(Enchantment.DURABILITY, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    static String color(String s) {
        // Converts only & codes. Hex sequences are not handled here, so titles passed through this
        // method cannot use &#RRGGBB.
        return s == null ? "" : s.replace('&', '§');
    }

    /**
     * Turns & codes into § codes and &#RRGGBB into Minecraft's §x§R§R§G§G§B§B hex format.
     */
    static String colorHex(String s) {
        // Scans left to right after replacing & with §. For example, "&#FF8800" becomes
        // "§x§F§F§8§8§0§0". A § followed by # and anything other than six hex digits is copied
        // unchanged.
        if (s == null) return "";
        s = s.replace('&', '§');
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
            // Checking i + 8 against the length first guarantees that the §, the # and six more
            // characters exist before substring is called.
            if (i + 8 <= s.length()
                    && s.charAt(i) == '§'
                    && s.charAt(i + 1) == '#') {
                String hex = s.substring(i + 2, i + 8);
                if (hex.matches("[0-9a-fA-F]{6}")) {
                    result.append('§').append('x');
                    for (char c : hex.toCharArray()) result.append('§').append(c);
                    i += 8;
                    continue;
                }
            }
            result.append(s.charAt(i));
            i++;
        }
        return result.toString();
    }

    /**
     * The name is upper-cased so config values such as "diamond" resolve. Any name that is not a
     * Material constant returns the fallback instead of throwing.
     */
    static Material parseMaterial(String name, Material fallback) {
        if (name == null) return fallback;
        try { return Material.valueOf(name.toUpperCase()); }
        catch (IllegalArgumentException e) { return fallback; }
    }

    /**
     * Turns a material name into a white title-cased label, for example "DIAMOND_SWORD" becomes
     * "§fDiamond Sword". The cap flag resets after each space.
     */
    static String colorMaterialName(String matName) {
        if (matName == null) return "";
        String friendly = matName.replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        boolean cap = true;
        for (char c : friendly.toCharArray()) {
            if (c == ' ') { sb.append(c); cap = true; }
            else if (cap) { sb.append(Character.toUpperCase(c)); cap = false; }
            else { sb.append(Character.toLowerCase(c)); }
        }
        return "§f" + sb;
    }

    /**
     * Whole amounts print with grouping and no decimals, for example 1500.0 becomes "1,500", while
     * 6.25 stays "6.25". The separators follow the JVM default locale.
     */
    static String formatPrice(double price) {
        return price == Math.floor(price)
                ? String.format("%,.0f", price)
                : String.format("%,.2f", price);
    }
}
