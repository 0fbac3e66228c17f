// Stand-in for Bukkit's Player: a human entity with a unique id, not an op.
package org.bukkit.entity;

import java.util.UUID;

public class Player extends HumanEntity {

    /**
     * Random for each object, so two objects for one name differ; in Bukkit the id stays with the
     * player's account.
     */
    private final UUID uniqueId = UUID.randomUUID();

    public Player(String name) { super(name, false); }

    public UUID getUniqueId() { return uniqueId; }
}
