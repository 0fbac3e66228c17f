/*
 * Drives MelveRo end to end through a Server over a temporary plugins folder. start optionally
 * registers Vault and the in-memory economy, sets Steve's balance and loads the plugin from
 * plugin.yml. After that each test acts only through commands and raw-slot clicks, and checks the
 * menus, messages, balances, inventory and world that result. The server is ticked after every
 * command and every click. JUnit makes a new instance and a new folder for each test, so each test
 * starts with no config.yml, an empty economy and a Steve with no items.
 */
package com.melvero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.MemoryEconomy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Runs each job as the start does: MelveRo loaded from plugin.yml by the stand-in server, Steve clicking. */
class MelveRoTest {

    @TempDir File dir;
    final MemoryEconomy economy = new MemoryEconomy();
    final Player steve = new Player("Steve");
    Server server;
    MelveRo plugin;

    /**
     * Every test calls this first, since the other helpers read the server field. With vault false
     * neither Vault nor the economy is registered, so getEconomy stays null.
     */
    void start(boolean vault, double balance) throws Exception {
        server = new Server(dir);
        if (vault) {
            server.getPluginManager().addPlugin("Vault", new JavaPlugin());
            server.getServicesManager().register(Economy.class, economy);
        }
        economy.setBalance(steve, balance);
        plugin = (MelveRo) server.loadPlugin();
    }

    void run(String commandLine) {
        server.dispatchCommand(steve, commandLine);
        // The tick lets work the plugin put on the scheduler run before the caller checks
        // anything.
        server.tick();
    }

    /** Clicks each raw slot in turn, a tick after each; true when every click was cancelled. */
    boolean click(int... slots) {
        boolean cancelled = true;
        for (int slot : slots) {
            // The &= does not short-circuit, so every slot is still clicked after an uncancelled
            // one, and that one click leaves the result false.
            cancelled &= server.click(steve, slot).isCancelled();
            server.tick();
        }
        return cancelled;
    }

    /**
     * Looks only at the open menu, not Steve's own inventory. An empty slot gives null there, and
     * name() then throws.
     */
    ItemStack item(int slot) { return steve.getOpenInventory().getTopInventory().getItem(slot); }
    String name(int slot) { return item(slot).getItemMeta().getDisplayName(); }
    /**
     * Throws when Steve has had no message yet, because the index is then -1.
     */
    String lastMessage() { return steve.getMessages().get(steve.getMessages().size() - 1); }
    /**
     * The plugin's folder under dir takes its name from plugin.yml, and the tests read and edit
     * config.yml there.
     */
    Path config() { return dir.toPath().resolve("MelveRo/config.yml"); }

    @Test
    void enableWritesConfigAndHooksEconomy() throws Exception {
        start(true, 0);
        assertTrue(Files.exists(config()));
        assertSame(economy, plugin.getEconomy());
    }

    @Test
    void enableWithoutVaultWarnsAndRefusesPurchases() throws Exception {
        List<LogRecord> records = new ArrayList<>();
        // The handler is added before start, so the warning logged during enable is caught.
        Logger.getLogger("MelveRo").addHandler(new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() {}
            public void close() {}
        });
        start(false, 1000);
        assertTrue(records.stream().anyMatch(r -> r.getMessage().startsWith("Vault not found")));
        assertNull(plugin.getEconomy());

        run("premiumshop");
        // 13 opens the confirm menu for the page-1 item and 33 confirms. With no economy the
        // purchase is refused and Steve's inventory stays empty.
        click(13, 33);
        assertEquals("§cEconomy plugin not available.", lastMessage());
        assertNull(steve.getInventory().getItem(0));
    }

    @Test
    void commandOpensShopOrAnswers() throws Exception {
        start(true, 0);
        run("premiumshop");
        assertEquals("§8Premium Shop", steve.getOpenInventory().getTopInventory().getTitle());

        // List.of equality also proves the players-only reply is the only message the console has
        // had.
        server.dispatchCommand(server.getConsoleSender(), "premiumshop");
        assertEquals(List.of("§cOnly players can use this command."), server.getConsoleSender().getMessages());
        run("premiumshop reload");
        // Steve lacks premiumshop.reload, so the default no-permission text comes back.
        assertEquals("§cYou do not have permission to do that.", lastMessage());
    }

    @Test
    void reloadAppliesEditedPrice() throws Exception {
        start(true, 0);
        run("premiumshop");
        // The file changes while the plugin keeps its config in memory, so the reopened shop still
        // shows $100.
        Files.writeString(config(), Files.readString(config()).replace("price: 100", "price: 200"));
        run("premiumshop");
        assertEquals(List.of("§7A bundle of 4 for §e$100"), item(13).getItemMeta().getLore());

        // The console has every permission, so its reload succeeds and the next open reads price
        // 200.
        server.dispatchCommand(server.getConsoleSender(), "premiumshop reload");
        assertEquals(List.of("§aPremium shop config reloaded."), server.getConsoleSender().getMessages());
        run("premiumshop");
        assertEquals(List.of("§7A bundle of 4 for §e$200"), item(13).getItemMeta().getLore());
    }

    @Test
    void shopPagesAndRemembersPage() throws Exception {
        start(true, 0);
        run("premiumshop");
        // Page 1 holds the bundle of 4, a next button in 26, and filler in 18 because there is no
        // earlier page.
        assertEquals("§bDiamonds", name(13));
        assertEquals(4, item(13).getAmount());
        assertEquals("§eNext Page", name(26));
        assertEquals(" ", name(18));

        click(26);
        assertEquals("§6Diamond Crate", name(13));
        assertEquals("§ePrevious Page", name(18));
        assertEquals(" ", name(26));
        click(18);
        assertEquals("§bDiamonds", name(13));

        // Closing on page 2 keeps that page, so the command reopens page 2.
        click(26);
        steve.closeInventory();
        run("premiumshop");
        assertEquals("§6Diamond Crate", name(13));
    }

    @Test
    void shopItemRules() throws Exception {
        // Written before start, so the plugin uses these two items instead of the defaults: one
        // with an unknown material, one past the last slot.
        Files.createDirectories(config().getParent());
        Files.writeString(config(), "items:\n"
                + "  typo: {slot: 0, material: DIAMNOD, amount: 100}\n"
                + "  outside: {slot: 27, material: DIAMOND}\n");
        start(true, 0);
        run("premiumshop");
        // The misspelt material falls back to stone, the name is built from the material text as
        // written, and 100 is capped at one stack of 64.
        assertEquals(Material.STONE, item(0).getType());
        assertEquals("§fDiamnod", name(0));
        assertEquals(64, item(0).getAmount());
        // Only page 1 exists: no item elsewhere and neither page button.
        for (int slot = 1; slot < 27; slot++) assertEquals(" ", name(slot));
    }

    @Test
    void confirmMenuQuantitiesAndCancel() throws Exception {
        start(true, 0);
        run("premiumshop");
        click(13);
        assertEquals("§8Confirm Purchase", steve.getOpenInventory().getTopInventory().getTitle());
        // The default bundle is 4 for $100, a unit price of $25, so button 15 previews 20 × 25 =
        // $500.
        assertEquals(4, item(13).getAmount());
        assertEquals(List.of("§7Amount:     §f4", "§7Unit price: §e$25", "", "§7Total:      §a$100"),
                item(22).getItemMeta().getLore());
        assertEquals(List.of("§7New amount: §f20", "§7New total:  §e$500"), item(15).getItemMeta().getLore());

        click(15);
        assertEquals("§e§lQuantity: §f20", name(22));
        assertEquals("§7Total:      §a$500", item(22).getItemMeta().getLore().get(3));
        // Slot 9 sets the quantity to 1.
        click(9);
        assertEquals("§e§lQuantity: §f1", name(22));

        // Cancel returns to the page the item is on.
        click(29, 26, 13, 29);
        assertEquals("§6Diamond Crate", name(13));
        assertEquals("§ePrevious Page", name(18));
    }

    @Test
    void purchasesChargeAndDeliverOrAreRefused() throws Exception {
        start(true, 1000);
        run("premiumshop");
        // 20 units at $25 take 1000 down to 500, and the 20 diamonds land in slot 0 as one stack.
        click(13, 15, 33);
        assertEquals(500, economy.getBalance(steve));
        assertEquals(20, steve.getInventory().getItem(0).getAmount());
        assertEquals("§aYou purchased §ex20 Diamonds §afor §e$500§a!", lastMessage());

        economy.setBalance(steve, 10000);
        run("premiumshop");
        // The larger purchase spreads over the next slots in stacks of at most 64: 64, 64 and 22.
        click(13, 17, 17, 15, 14, 14, 33);
        for (int slot = 1; slot <= 3; slot++) {
            assertEquals(Material.DIAMOND, steve.getInventory().getItem(slot).getType());
            assertEquals(slot < 3 ? 64 : 22, steve.getInventory().getItem(slot).getAmount());
        }

        // What finds no room in a full inventory is dropped at Steve's feet, not lost.
        for (int slot = 4; slot < 36; slot++) steve.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        run("premiumshop");
        click(13, 33);
        // With every slot from 4 up filled with stone, the four bought diamonds go into the world
        // as a drop.
        assertEquals(Material.DIAMOND, server.getWorld().getDroppedItems().get(0).getType());
        assertEquals(4, server.getWorld().getDroppedItems().get(0).getAmount());

        run("premiumshop");
        // The page-2 crate is delivered as commands sent to the server, not as items: three
        // identical give lines are recorded.
        click(26, 13, 14, 14, 33);
        assertEquals(List.of("give Steve diamond 4", "give Steve diamond 4", "give Steve diamond 4"),
                server.getVanillaCommands());

        economy.setBalance(steve, 100);
        run("premiumshop");
        // $100 against a $300 price is refused, and neither the balance nor the count of give
        // commands changes.
        click(13, 33);
        assertEquals("§cYou do not have enough money! Price: §e$300", lastMessage());
        assertEquals(100, economy.getBalance(steve));
        assertEquals(3, server.getVanillaCommands().size());
    }

    @Test
    void clicksCancelledOnlyWhileMenuOpen() throws Exception {
        start(true, 0);
        steve.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 1));
        run("premiumshop");
        // Under the 27-slot shop, raw slot 27 is Steve's own slot 0. While the menu is open,
        // clicks there and in the menu are cancelled, so the diamond stays.
        assertTrue(click(27, 13, 27));
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(0).getType());

        steve.closeInventory();
        // With no menu open, raw slot 0 is Steve's own slot 0. The click goes through, so the
        // server lifts the diamond out.
        assertFalse(click(0));
        assertNull(steve.getInventory().getItem(0));

        run("premiumshop");
        click(26);
        // Quitting forgets the remembered page, so the next open starts on page 1.
        server.quit(steve);
        run("premiumshop");
        assertEquals("§bDiamonds", name(13));
    }
}
