// Stand-in for Bukkit's JavaPlugin: set up by the server that loads it, with its data folder's config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;

public class JavaPlugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private ConfigurationSection config;

    /** Called by the server that loads the plugin, before onEnable. */
    public void init(Server server, String name, File dataFolder) {
        this.server     = server;
        this.dataFolder = dataFolder;
        this.logger     = Logger.getLogger(name);
    }

    public void onEnable() {}
    public void onDisable() {}

    public Server getServer() { return server; }
    public Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    /** Copies the jar's config.yml into the data folder unless one is there already. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ConfigurationSection getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        File file = new File(dataFolder, "config.yml");
        // No file gives an empty section here; Bukkit also takes the jar's config.yml as defaults.
        if (!file.exists()) { config = new ConfigurationSection(Map.of()); return; }
        try (InputStream in = new FileInputStream(file)) {
            config = ConfigurationSection.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
