/*
 * Runs each player's path through the shop: the page view, then the confirmation screen, then the
 * purchase. Per-player state is keyed by UUID: the current page, the item key and quantity
 * awaiting confirmation, and two sets that say which screen is open. Clicks on either screen are
 * always cancelled. Page changes and reopens are scheduled onto the next server tick. The
 * transitioning set marks an intentional reopen, so the close event fired by openInventory does
 * not wipe the pending state. A confirmed purchase is charged through Vault, then delivered as
 * items or as console commands run once per unit.
 */
package com.melvero.gui;

import com.melvero.MelveRo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class ShopGuiListener implements Listener {

    private final MelveRo plugin;
    private final ShopGui shopGui;
    private final ConfirmGui confirmGui;

    /**
     * The page survives inventory closes and is removed only on quit, so openShop(player) returns
     * a player to the last page viewed.
     */
    private final Map<UUID, Integer> playerPage       = new HashMap<>();
    private final Map<UUID, String>  pendingConfirm   = new HashMap<>();
    private final Map<UUID, Integer> pendingQty       = new HashMap<>();

    private final Set<UUID> inShop    = new HashSet<>();
    private final Set<UUID> inConfirm = new HashSet<>();
    /**
     * Holds a player only while this class swaps their open inventory. onInventoryClose uses it to
     * ignore the close of the previous view.
     */
    private final Set<UUID> transitioning = new HashSet<>();

    public ShopGuiListener(MelveRo plugin) {
        this.plugin     = plugin;
        this.shopGui    = new ShopGui(plugin);
        this.confirmGui = new ConfirmGui(plugin);
    }

    public void openShop(Player player) {
        openShop(player, playerPage.getOrDefault(player.getUniqueId(), 1));
    }

    public void openShop(Player player, int page) {
        UUID id = player.getUniqueId();
        playerPage.put(id, page);
        // Opening a new inventory closes the current view first, which fires onInventoryClose.
        // Because the id is in transitioning at that point, the handler leaves the flags and the
        // pending purchase intact.
        transitioning.add(id);
        player.openInventory(shopGui.build(page));
        // The flags are set after the open so they describe the view now showing.
        inShop.add(id);
        inConfirm.remove(id);
        transitioning.remove(id);
    }

    private void openConfirm(Player player, String itemKey) {
        // The starting quantity is the item's configured bundle amount, floored at 1.
        int defaultQty = Math.max(1, plugin.getConfig().getInt("items." + itemKey + ".amount", 1));
        openConfirm(player, itemKey, defaultQty);
    }

    private void openConfirm(Player player, String itemKey, int qty) {
        UUID id = player.getUniqueId();
        pendingConfirm.put(id, itemKey);
        pendingQty.put(id, qty);
        transitioning.add(id);
        player.openInventory(confirmGui.build(itemKey, qty));
        inConfirm.add(id);
        inShop.remove(id);
        transitioning.remove(id);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        UUID id = player.getUniqueId();
        if (!inShop.contains(id) && !inConfirm.contains(id)) return;
        // Cancelling before the slot checks also blocks clicks, including shift-clicks, in the
        // player's own inventory while a shop screen is open.
        event.setCancelled(true);
        if (event.getClickedInventory() == null) return;
        // Only slots of the top inventory map to shop or confirm buttons. Bottom-inventory slot
        // numbers would collide with them.
        if (!event.getClickedInventory().equals(event.getView().getTopInventory())) return;

        int slot = event.getSlot();
        if (inShop.contains(id))          handleShopClick(player, slot);
        else if (inConfirm.contains(id))  handleConfirmClick(player, slot);
    }

    private void handleShopClick(Player player, int slot) {
        UUID id = player.getUniqueId();
        int page = playerPage.getOrDefault(id, 1);

        // The navigation slots come from config, with defaults 18 and 26. They are checked before
        // the items, so they win over an item configured on the same slot.
        int prevSlot = plugin.getConfig().getInt("prev-button.slot", 18);
        int nextSlot = plugin.getConfig().getInt("next-button.slot", 26);

        if (slot == prevSlot && page > 1) {
            // The new inventory is opened in a scheduled task on the main thread rather than
            // inside the click event itself.
            Bukkit.getScheduler().runTask(plugin, () -> openShop(player, page - 1));
            return;
        }
        if (slot == nextSlot && shopGui.hasPage(page + 1)) {
            Bukkit.getScheduler().runTask(plugin, () -> openShop(player, page + 1));
            return;
        }

        ConfigurationSection items = plugin.getConfig().getConfigurationSection("items");
        if (items == null) return;
        // The first item whose page and slot both match is used. Items without a slot default to
        // -1 and never match.
        for (String key : items.getKeys(false)) {
            ConfigurationSection item = items.getConfigurationSection(key);
            if (item == null) continue;
            if (item.getInt("page", 1) != page) continue;
            if (item.getInt("slot", -1) != slot) continue;
            Bukkit.getScheduler().runTask(plugin, () -> openConfirm(player, key));
            return;
        }
    }

    private void handleConfirmClick(Player player, int slot) {
        UUID   id      = player.getUniqueId();
        // The key can be null if the state was cleared. In that case quantity clicks rebuild an
        // empty screen and executePurchase returns early.
        String itemKey = pendingConfirm.get(id);
        int    qty     = pendingQty.getOrDefault(id, 1);

        // Delta stays 0 for any slot that is not a quantity button, which lets control fall
        // through to the confirm and cancel checks.
        int delta = 0;
        if      (slot == ConfirmGui.MINUS_64_SLOT) delta = -64;
        else if (slot == ConfirmGui.MINUS_32_SLOT) delta = -32;
        else if (slot == ConfirmGui.MINUS_16_SLOT) delta = -16;
        else if (slot == ConfirmGui.MINUS_1_SLOT)  delta = -1;
        else if (slot == ConfirmGui.PLUS_1_SLOT)   delta =  1;
        else if (slot == ConfirmGui.PLUS_16_SLOT)  delta =  16;
        else if (slot == ConfirmGui.PLUS_32_SLOT)  delta =  32;
        else if (slot == ConfirmGui.PLUS_64_SLOT)  delta =  64;

        if (delta != 0) {
            // Uses the same floor as ConfirmGui.buildQtyBtn. For example, qty 5 with -16 gives 1.
            int newQty = Math.max(1, qty + delta);
            // The quantity is stored before the task runs, so a second click in the same tick
            // builds on the updated value.
            pendingQty.put(id, newQty);
            // Mirrors openConfirm but keeps the existing pendingConfirm entry.
            Bukkit.getScheduler().runTask(plugin, () -> {
                transitioning.add(id);
                player.openInventory(confirmGui.build(itemKey, newQty));
                inConfirm.add(id);
                transitioning.remove(id);
            });
            return;
        }

        // The state is cleared before scheduling, and itemKey and qty are already held in locals,
        // so the close event from closeInventory finds nothing left to clear.
        if (slot == ConfirmGui.CONFIRM_SLOT) {
            pendingConfirm.remove(id);
            pendingQty.remove(id);
            inConfirm.remove(id);
            Bukkit.getScheduler().runTask(plugin, () -> {
                player.closeInventory();
                executePurchase(player, itemKey, qty);
            });
            return;
        }

        // Cancel returns to the page the player last browsed. Any other slot on this screen does
        // nothing.
        if (slot == ConfirmGui.CANCEL_SLOT) {
            pendingConfirm.remove(id);
            pendingQty.remove(id);
            int page = playerPage.getOrDefault(id, 1);
            Bukkit.getScheduler().runTask(plugin, () -> openShop(player, page));
        }
    }

    /**
     * Recomputes the price from the current config rather than from the values shown on screen.
     * For example, price 100, amount 16 and qty 20 give 125. The order is: economy check, balance
     * check, withdrawal, delivery, then the success message.
     */
    private void executePurchase(Player player, String itemKey, int qty) {
        if (itemKey == null) return;

        ConfigurationSection item = plugin.getConfig()
                .getConfigurationSection("items." + itemKey);
        if (item == null) return;

        double cfgPrice   = item.getDouble("price", 0.0);
        int    cfgAmount  = Math.max(1, item.getInt("amount", 1));
        double unitPrice  = cfgPrice / cfgAmount;
        double totalPrice = unitPrice * qty;

        String command     = item.getString("command", "");
        String matName     = item.getString("material", "STONE");
        String displayName = item.getString("displayname", "");

        Economy economy = plugin.getEconomy();
        if (economy == null) {
            player.sendMessage(colorHex("&cEconomy plugin not available."));
            return;
        }

        if (!economy.has(player, totalPrice)) {
            String msg = plugin.getConfig().getString("messages.insufficient-funds",
                    "&cYou do not have enough money! Price: &e$%price%");
            player.sendMessage(colorHex(msg.replace("%price%", formatPrice(totalPrice))));
            return;
        }

        EconomyResponse response = economy.withdrawPlayer(player, totalPrice);
        // A failed or null withdrawal reuses the insufficient-funds message, and nothing is
        // delivered.
        if (response == null || !response.transactionSuccess()) {
            String msg = plugin.getConfig().getString("messages.insufficient-funds",
                    "&cYou do not have enough money! Price: &e$%price%");
            player.sendMessage(colorHex(msg.replace("%price%", formatPrice(totalPrice))));
            return;
        }

        // The message label uses the display name with colour codes stripped, or the title-cased
        // material name when no display name is set.
        String itemLabel = displayName.isEmpty()
                ? formatMaterialName(matName)
                : stripColors(colorHex(displayName));

        // A blank command means the material itself is given. Otherwise the command is run
        // instead, and no items are handed out.
        if (command == null || command.trim().isEmpty()) {
            Material material;
            // An unknown material name falls back to STONE, as in the preview.
            try { material = Material.valueOf(matName.toUpperCase()); }
            catch (IllegalArgumentException e) { material = Material.STONE; }

            int remaining = qty;
            // The quantity is handed out in stacks of at most 64. For example, qty 150 gives
            // stacks of 64, 64 and 22. addItem returns whatever did not fit.
            while (remaining > 0) {
                int stackSize = Math.min(remaining, 64);
                // Stacks that do not fit in the inventory are dropped at the player's feet: they are paid for.
                for (ItemStack left : player.getInventory().addItem(new ItemStack(material, stackSize)).values()) {
                    player.getWorld().dropItemNaturally(player.getLocation(), left);
                }
                remaining -= stackSize;
            }
        } else {
            // The command runs from the console once per unit, with %player% replaced by the
            // buyer's name, so qty 20 dispatches it 20 times.
            for (int i = 0; i < qty; i++) {
                String finalCmd = command.replace("%player%", player.getName());
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCmd);
            }
        }

        String successMsg = plugin.getConfig().getString("messages.purchase-success",
                "&aYou purchased &ex%qty% %item% &afor &e$%price%&a!");
        successMsg = successMsg
                .replace("%qty%", String.valueOf(qty))
                .replace("%item%", itemLabel)
                .replace("%price%", formatPrice(totalPrice));
        player.sendMessage(colorHex(successMsg));
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player player)) return;
        UUID id = player.getUniqueId();
        // Closes caused by openShop, openConfirm or a quantity reopen are skipped so the flow
        // keeps its state.
        if (transitioning.contains(id)) return;
        // A real close ends the screen and drops any pending purchase, but keeps the last page for
        // the next openShop.
        inShop.remove(id);
        inConfirm.remove(id);
        pendingConfirm.remove(id);
        pendingQty.remove(id);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Quitting clears every per-player entry, including the page and transitioning, so nothing
        // remains for that UUID.
        UUID id = event.getPlayer().getUniqueId();
        inShop.remove(id);
        inConfirm.remove(id);
        pendingConfirm.remove(id);
        pendingQty.remove(id);
        playerPage.remove(id);
        transitioning.remove(id);
    }

    /**
     * Identical to ConfirmGui.colorHex: & becomes §, and &#RRGGBB becomes the §x form.
     */
    private String colorHex(String s) {
        if (s == null) return "";
        s = s.replace('&', '§');
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < s.length()) {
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

    /** Removes § color and format codes. */
    private String stripColors(String s) {
        if (s == null) return "";
        return s
                .replaceAll("§[0-9a-fk-orxA-FK-ORX]", "")
                .replaceAll("§x(§[0-9a-fA-F]){6}", "");
    }

    /**
     * Same output as ConfirmGui.formatPrice, for example 125.0 becomes "125" and 6.25 becomes
     * "6.25".
     */
    private String formatPrice(double price) {
        return price == Math.floor(price)
                ? String.format("%,.0f", price)
                : String.format("%,.2f", price);
    }

    /**
     * Same title-casing as ConfirmGui.colorMaterialName, but without the §f prefix, because the
     * result is inserted into an already-coloured message.
     */
    private String formatMaterialName(String matName) {
        if (matName == null) return "";
        String friendly = matName.replace('_', ' ');
        StringBuilder sb = new StringBuilder();
        boolean cap = true;
        for (char c : friendly.toCharArray()) {
            if (c == ' ') { sb.append(c); cap = true; }
            else if (cap) { sb.append(Character.toUpperCase(c)); cap = false; }
            else { sb.append(Character.toLowerCase(c)); }
        }
        return sb.toString();
    }
}
