// Stand-in for Bukkit's ConfigurationSection over YAML read by SnakeYAML, with dotted paths.
package org.bukkit.configuration;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

public class ConfigurationSection {

    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) { this.values = values; }

    public static ConfigurationSection load(InputStream in) {
        Object root = new Yaml().load(in);
        return new ConfigurationSection(root instanceof Map<?, ?> map ? map : Map.of());
    }

    public Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> map)) return null;
            value = map.get(key);
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return get(path) instanceof Number number ? number.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean bool ? bool : def;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element is listed here, null included, unlike Bukkit, whose getStringList keeps
        // only strings and primitive wrappers.
        if (get(path) instanceof List<?> values) for (Object value : values) list.add(String.valueOf(value));
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection(map) : null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        // deep is ignored, so nested keys are never listed, unlike Bukkit's getKeys(true).
        for (Object key : values.keySet()) keys.add(String.valueOf(key));
        return keys;
    }
}
