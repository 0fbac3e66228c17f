// Stand-in for the economy plugin that Vault hands on: balances by player, kept in memory.
package host;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.entity.Player;

public class MemoryEconomy implements Economy {

    private final Map<UUID, Double> balances = new HashMap<>();

    public void setBalance(Player player, double balance) { balances.put(player.getUniqueId(), balance); }
    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public boolean has(Player player, double amount) { return getBalance(player) >= amount; }

    @Override
    public EconomyResponse withdrawPlayer(Player player, double amount) {
        // Vault's EconomyResponse also carries amount, balance, type and error message; here only
        // the success flag exists.
        if (amount < 0 || !has(player, amount)) return new EconomyResponse(false);
        setBalance(player, getBalance(player) - amount);
        return new EconomyResponse(true);
    }
}
