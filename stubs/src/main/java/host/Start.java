// The start: a console program doing the host's part. It builds the stand-in server with Vault and
// the in-memory economy, player Steve with the balance of the first argument, loads the plugin from
// plugin.yml, then runs the lines of standard input, printing after each what changed.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Start {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("target/plugins"));
        MemoryEconomy economy = new MemoryEconomy();
        server.getPluginManager().addPlugin("Vault", new JavaPlugin());
        server.getServicesManager().register(Economy.class, economy);
        Player steve = new Player("Steve");
        economy.setBalance(steve, args.length > 0 ? Double.parseDouble(args[0]) : 0);
        server.loadPlugin();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        Inventory shown = steve.getOpenInventory().getTopInventory();
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            switch (words[0]) {
                case "console"   -> server.dispatchCommand(server.getConsoleSender(), rest);
                case "click"     -> System.out.println(server.click(steve, Integer.parseInt(rest)).isCancelled()
                                                       ? "click cancelled" : "item picked up");
                case "close"     -> steve.closeInventory();
                case "quit"      -> server.quit(steve);
                case "balance"   -> System.out.println("balance: " + economy.getBalance(steve));
                case "inventory" -> print(steve.getInventory());
                default -> {
                    if (line.startsWith("/")) server.dispatchCommand(steve, line.substring(1));
                    else System.out.println("unknown line: " + line);
                }
            }
            server.tick();
            for (CommandSender sender : List.of(server.getConsoleSender(), steve)) {
                for (String message : sender.getMessages()) System.out.println(sender.getName() + " < " + plain(message));
                sender.getMessages().clear();
            }
            Inventory top = steve.getOpenInventory().getTopInventory();
            if (top != shown) {
                if (top.getSize() == 0) System.out.println("(menu closed)");
                else print(top);
            }
            shown = top;
        }
        server.getPluginManager().disablePlugins();
    }

    /** The title, then each slot with an item that does not hide its name (fillers are named " "). */
    private static void print(Inventory inventory) {
        System.out.println("[" + plain(inventory.getTitle()) + "]");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            if (meta.getDisplayName() != null && plain(meta.getDisplayName()).isBlank()) continue;
            StringBuilder row = new StringBuilder("  " + slot + ": " + item.getType() + " x" + item.getAmount());
            if (meta.getDisplayName() != null) row.append(" \"").append(plain(meta.getDisplayName())).append('"');
            if (meta.hasEnchants()) row.append(" (glowing)");
            if (meta.getLore() != null) for (String lore : meta.getLore()) row.append(" | ").append(plain(lore));
            System.out.println(row);
        }
    }

    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
