/*
 * Bukkit plugin entry point. On enable it stores a static instance, writes the default config if
 * none exists, looks up a Vault economy provider, registers one ShopGuiListener and binds the
 * premiumshop command. If the economy lookup fails, the economy field stays null and getEconomy
 * returns null, so callers must check for it.
 */
package com.melvero;

import com.melvero.commands.PremiumShopCommand;
import com.melvero.gui.ShopGuiListener;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class MelveRo extends JavaPlugin {

    private static MelveRo instance;
    private Economy economy;
    private ShopGuiListener shopGuiListener;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        // A missing economy does not stop startup: the GUIs still open, and purchases stop at the
        // null-economy check in ShopGuiListener.
        if (!setupEconomy()) {
            getLogger().warning("Vault not found or no economy plugin detected. Economy features will be disabled.");
        }

        shopGuiListener = new ShopGuiListener(this);
        getServer().getPluginManager().registerEvents(shopGuiListener, this);

        PremiumShopCommand cmd = new PremiumShopCommand(this);
        getCommand("premiumshop").setExecutor(cmd);

        getLogger().info("MelveRo enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("MelveRo disabled!");
    }

    /**
     * Returns false in three cases: Vault is not loaded, no Economy service is registered, or the
     * registration has a null provider.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) return false;
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return economy != null;
    }

    public static MelveRo getInstance() { return instance; }
    public Economy getEconomy() { return economy; }
    public ShopGuiListener getShopGuiListener() { return shopGuiListener; }

    /**
     * Only re-reads config.yml. ConfirmGui and ShopGuiListener call getConfig() on every build or
     * click, so new values take effect on the next interaction.
     */
    public void reload() {
        reloadConfig();
    }
}
