// Stand-in for Bukkit's Location: the stand-in world has no coordinates, so a place is named after
// the entity standing there.
package org.bukkit;

public class Location {

    private final String name;

    public Location(String name) { this.name = name; }

    public String getName() { return name; }
}
