// Stand-in for a Bukkit server, doing the host's part: it loads a plugin from its plugin.yml, owns
// the declared commands, the console and the scheduler, and fires the events a server would.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File pluginsFolder;
    private final PluginManager pluginManager     = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler       = new BukkitScheduler();
    private final World world                     = new World();
    private final CommandSender console           = new CommandSender("CONSOLE", true);
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<String> vanillaCommands        = new ArrayList<>();

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager() { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler() { return scheduler; }
    public World getWorld() { return world; }
    public CommandSender getConsoleSender() { return console; }
    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public List<String> getVanillaCommands() { return vanillaCommands; }

    /** Reads plugin.yml from the classpath, declares its commands, creates its main class and enables it. */
    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        ConfigurationSection description = ConfigurationSection.load(Server.class.getResourceAsStream("/plugin.yml"));
        String name = description.getString("name", "");
        ConfigurationSection declared = description.getConfigurationSection("commands");
        if (declared != null) {
            for (String label : declared.getKeys(false)) commands.put(label, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main", ""))
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name));
        pluginManager.addPlugin(name, plugin);
        plugin.onEnable();
        return plugin;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Aliases and plugin:command labels are not resolved here, unlike Bukkit.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            // No plugin owns it, so it stands for a vanilla command: it is kept and printed.
            vanillaCommands.add(commandLine);
            System.out.println("[server] " + commandLine);
            return true;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A click on a raw slot of the player's view: the top inventory's slots first, then the player's own. */
    public InventoryClickEvent click(HumanEntity player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        int topSize = view.getTopInventory().getSize();
        Inventory clicked = rawSlot < 0 || rawSlot >= topSize + view.getBottomInventory().getSize() ? null
                          : rawSlot < topSize ? view.getTopInventory() : view.getBottomInventory();
        int slot = rawSlot < topSize ? rawSlot : rawSlot - topSize;
        InventoryClickEvent event = pluginManager.callEvent(new InventoryClickEvent(view, player, clicked, slot));
        // A click that no listener cancels picks the item up onto the cursor, out of its slot.
        if (!event.isCancelled() && clicked != null) clicked.setItem(slot, null);
        return event;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
    }

    public void tick() { scheduler.tick(); }
}
