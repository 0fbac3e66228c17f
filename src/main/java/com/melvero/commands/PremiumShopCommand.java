package com.melvero.commands;

import com.melvero.MelveRo;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /premiumshop opens the shop at the page the player last saw; /premiumshop reload reloads
 * config.yml. Messages come from messages.<key>, with the text here as the default.
 */
public class PremiumShopCommand implements CommandExecutor {

    private final MelveRo plugin;

    public PremiumShopCommand(MelveRo plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never follows up with the plugin.yml usage line.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument counts: any other word opens the shop, and words after reload
        // are ignored.
        if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("premiumshop.reload")) {
                // Every & becomes §, so a literal & cannot appear in these messages.
                sender.sendMessage(plugin.getConfig().getString("messages.no-permission",
                        "&cYou do not have permission to do that.").replace('&', '§'));
                return true;
            }
            // Reloading first makes the reply come from the new config.
            plugin.reload();
            sender.sendMessage(plugin.getConfig().getString("messages.reloaded",
                    "&aPremium shop config reloaded.").replace('&', '§'));
            return true;
        }

        // The shop is a chest menu, so only a player can open it.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getConfig().getString("messages.players-only",
                    "&cOnly players can use this command.").replace('&', '§'));
            return true;
        }
        plugin.getShopGuiListener().openShop(player);
        return true;
    }
}
