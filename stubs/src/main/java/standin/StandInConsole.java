// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.command.CommandSender;

/** The server console as a command sender: every permission; it records what it is told. */
public class StandInConsole implements CommandSender {
    final StandInServer server;
    final List<String> messages = new ArrayList<>();

    StandInConsole(StandInServer server) { this.server = server; }

    public List<String> messages() { return messages; }
    public void sendMessage(String message) {
        messages.add(StandInServer.strip(message));
        server.print("[console] " + message);
    }
    public boolean hasPermission(String name) { return true; }
    public boolean isOp() { return true; }
    public String getName() { return "CONSOLE"; }
    /** Types a command ("/cmd a b" or "cmd a b"). */
    public boolean command(String line) { return server.dispatchCommand(this, line); }
}
