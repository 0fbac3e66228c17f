// Stand-in for Bukkit's CommandSender: it keeps the messages sent to it. Permissions here are the
// plugin.yml default "op": an op (and the console) has them, anyone else does not.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op   = op;
    }

    public String getName() { return name; }
    /**
     * The node is ignored here; Bukkit checks it.
     */
    public boolean hasPermission(String permission) { return op; }
    public void sendMessage(String message) { messages.add(message); }
    public List<String> getMessages() { return messages; }
}
