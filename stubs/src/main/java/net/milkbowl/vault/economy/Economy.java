// Stand-in for Vault's Economy: the members MelveRo calls (Vault takes an OfflinePlayer where this takes a Player).
package net.milkbowl.vault.economy;

import org.bukkit.entity.Player;

public interface Economy {
    boolean has(Player player, double amount);
    EconomyResponse withdrawPlayer(Player player, double amount);
}
