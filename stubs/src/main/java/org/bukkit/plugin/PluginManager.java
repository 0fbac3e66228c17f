// Stand-in for Bukkit's PluginManager: the loaded plugins by name, and the listeners that events go to.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Listener> listeners        = new ArrayList<>();

    public void addPlugin(String name, JavaPlugin plugin) { plugins.put(name, plugin); }
    public JavaPlugin getPlugin(String name) { return plugins.get(name); }
    /**
     * The plugin argument is ignored.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void disablePlugins() {
        for (JavaPlugin plugin : plugins.values()) plugin.onDisable();
    }

    /** Hands the event to every @EventHandler method that takes its type, and returns it. */
    public <E> E callEvent(E event) {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(EventHandler.class)
                        || !method.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    method.invoke(listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    // A listener's exception stops dispatch here, while Bukkit logs it and goes on
                    // to the next listener.
                    throw new IllegalStateException("Could not pass event to " + listener, e);
                }
            }
        }
        return event;
    }
}
