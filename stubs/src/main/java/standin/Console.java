// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.*;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Team;

/**
 * The start: java standin.Console [plugin jar (plugin/target/NorveRel.jar)] [run folder (run)] loads the plug-in
 * into a stand-in server and plays one line of stdin at a time, until "stop" or the end of input:
 * <pre>
 * op NAME                      NAME joins (if not online) and becomes an operator
 * NAME /COMMAND [ARGS]         NAME (joining if not online) types the command
 * console /COMMAND [ARGS]      the server console types the command
 * NAME tab /COMMAND [ARGS]     prints the completions of the last argument (a trailing space starts an empty one)
 * tick [N]                     runs N ticks (default 1)
 * NAME right|left|sneak|unsneak|swap|drop|pickup|chest|close|die|quit
 * NAME hold SLOT               selects hotbar slot 0-8
 * NAME tp X Y Z [YAW PITCH]    moves NAME (players join at 0 64 0, yaw 0, pitch 0)
 * NAME attack TARGET [DAMAGE]  melee hit (default 1) on a player, or on the nearest mob of a type (zombie)
 * NAME item MATERIAL           a plain item of MATERIAL lies at NAME's feet
 * NAME store SLOT              shift-clicks inventory slot SLOT into the open inventory
 * NAME put SLOT TOP            picks up inventory slot SLOT onto the cursor and puts it into slot TOP of the open inventory
 * NAME craft MATERIAL          crafts one MATERIAL
 * NAME chat TEXT
 * show TARGET                  the player's (or nearest mob's) state, one "[show NAME] fact" line each: location,
 *                              health, effects, velocity, glowing, display and list names, team, boss bars, held item,
 *                              inventory items, and the inventory the player has open ("open "TITLE"", "open slot N: ...")
 * show item                    the nearest item lying in the world: location, glowing, its item line
 * stop
 * </pre>
 * An item line: material, amount, name, then when set its enchantments with levels, "unbreakable" and "model N"
 * (custom model data). Players move only with tp: velocities are kept and shown, never simulated.
 * Output: "[NAME] text", "[console] text", "[broadcast] text", "[NorveRel] LEVEL: text", "[tab] a, b",
 * "!! text" for a line that could not be read or failed; colour codes are written as "&" and the code character ("&5Alice&r").
 */
public final class Console {
    private static PrintStream out;

    public static void main(String[] args) throws IOException {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        File jar = new File(args.length > 0 ? args[0] : "plugin/target/NorveRel.jar");
        StandInServer s = StandInServer.start(new File(args.length > 1 ? args[1] : "run"));
        s.setOutput(Console::print);
        try {
            s.loadPlugin(jar);
        } catch (RuntimeException e) {
            print("!! cannot load the plug-in " + jar + ": " + e.getMessage());
            s.stop();
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replace("\r", "");
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            if (line.strip().equals("stop")) break;
            try {
                if (!run(s, line.stripLeading())) print("!! cannot read: " + line.strip());
            } catch (RuntimeException e) {
                print("!! " + line.strip() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        }
        s.stop();
    }

    private static boolean run(StandInServer s, String line) {
        String[] w = line.strip().split("\\s+");
        String first = w[0];
        switch (first) {
            case "op": if (w.length != 2) return false; s.op(w[1]); return true;
            case "tick": if (w.length > 2) return false; s.tick(w.length == 2 ? Integer.parseInt(w[1]) : 1); return true;
            case "show": if (w.length != 2) return false; show(s, w[1]); return true;
            default:
        }
        if (w.length < 2) return false;
        String rest = line.substring(first.length()).stripLeading();
        if (first.equals("console")) {
            if (!rest.startsWith("/")) return false;
            s.console().command(rest.strip());
            return true;
        }
        if (!first.matches("\\w{1,16}")) return false;
        if (rest.startsWith("/")) { s.join(first).command(rest.strip()); return true; }
        String verb = w[1];
        if (verb.equals("quit")) {
            StandInPlayer p = (StandInPlayer) s.getPlayerExact(first);
            if (p == null || w.length != 2) throw new IllegalStateException(first + " is not online");
            p.quit();
            return true;
        }
        StandInPlayer p = s.join(first);
        String arg = rest.substring(verb.length()).stripLeading();
        switch (verb + "/" + w.length) {
            case "right/2": p.rightClick(); return true;
            case "left/2": p.leftClick(); return true;
            case "sneak/2": p.sneak(true); return true;
            case "unsneak/2": p.sneak(false); return true;
            case "swap/2": p.swapHands(); return true;
            case "drop/2": p.drop(); return true;
            case "pickup/2": p.pickup(); return true;
            case "chest/2": p.openChest(); return true;
            case "close/2": p.close(); return true;
            case "die/2": p.die(); return true;
            case "hold/3": p.hold(Integer.parseInt(w[2])); return true;
            case "tp/5": p.tp(num(w[2]), num(w[3]), num(w[4])); return true;
            case "tp/7": p.tp(num(w[2]), num(w[3]), num(w[4]), (float) num(w[5]), (float) num(w[6])); return true;
            case "attack/3": case "attack/4": p.attack(target(s, w[2], p.getLocation()), w.length == 4 ? num(w[3]) : 1); return true;
            case "item/3": s.world.dropItem(p.getLocation(), new ItemStack(material(w[2]))); return true;
            case "store/3": p.store(Integer.parseInt(w[2])); return true;
            case "put/4": p.put(Integer.parseInt(w[2]), Integer.parseInt(w[3])); return true;
            case "craft/3": p.craft(material(w[2])); return true;
            default:
        }
        if (verb.equals("chat")) { p.chat(arg.strip()); return true; }
        if (verb.equals("tab") && arg.startsWith("/")) {
            List<String> r = p.tab(arg);
            print("[tab] " + (r.isEmpty() ? "(none)" : String.join(", ", r)));
            return true;
        }
        return false;
    }

    /** Prints a line with its colour codes written as '&' and the code character. */
    private static void print(String line) { out.println(line.replace(ChatColor.COLOR_CHAR, '&')); }
    private static double num(String s) { return Double.parseDouble(s); }
    private static Material material(String name) {
        try { return Material.valueOf(name.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { throw new IllegalArgumentException("no material " + name); }
    }
    private static StandInLiving target(StandInServer s, String name, Location from) {
        Player p = s.getPlayerExact(name);
        if (p != null) return (StandInLiving) p;
        EntityType type;
        try { type = EntityType.valueOf(name.toUpperCase(Locale.ROOT)); }
        catch (IllegalArgumentException e) { throw new IllegalArgumentException("no player or mob type " + name); }
        LivingEntity mob = s.nearestMob(type, from);
        if (mob == null) throw new IllegalArgumentException("no " + name + " in the world");
        return (StandInLiving) mob;
    }

    private static String item(ItemStack i) {
        if (i == null || i.getType() == Material.AIR) return "(empty)";
        StandInItemMeta m = (StandInItemMeta) i.getItemMeta();
        String name = m.hasDisplayName() ? " \"" + m.getDisplayName() + "\"" : "";
        List<String> more = new ArrayList<>();
        m.getEnchants().forEach((e, level) -> more.add(e.getKey().getKey() + " " + level));
        if (m.isUnbreakable()) more.add("unbreakable");
        if (m.hasCustomModelData()) more.add("model " + m.getCustomModelData());
        return i.getType() + (i.getAmount() != 1 ? " x" + i.getAmount() : "") + name + (more.isEmpty() ? "" : " " + String.join(", ", more));
    }
    private static String where(StandInEntity e) {
        return String.format(Locale.ROOT, "location %.2f %.2f %.2f yaw %.1f pitch %.1f%s", e.x, e.y, e.z, e.yaw, e.pitch,
                e.isOnGround() ? " on ground" : " in the air, fall " + e.fallDistance);
    }
    private static String level(int amplifier) {
        String[] r = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };
        return amplifier >= 0 && amplifier < r.length ? r[amplifier] : String.valueOf(amplifier + 1);
    }

    private static void showItem(StandInServer s) {
        StandInItem best = (StandInItem) s.nearest(EntityType.ITEM, s.world.getSpawnLocation());
        if (best == null) throw new IllegalArgumentException("no item in the world");
        print("[show item] " + where(best));
        print("[show item] glowing " + best.glowing);
        print("[show item] " + item(best.stack));
    }

    private static void show(StandInServer s, String name) {
        if (s.getPlayerExact(name) == null && name.equalsIgnoreCase("item")) { showItem(s); return; }
        StandInLiving e = target(s, name, s.world.getSpawnLocation());
        String n = "[show " + e.getName() + "] ";
        print(n + where(e));
        print(n + String.format(Locale.ROOT, "health %.1f/%.1f", e.health, StandInLiving.MAX_HEALTH));
        List<String> fx = new ArrayList<>();
        for (PotionEffect p : e.getActivePotionEffects())
            fx.add(p.getType().getKey().getKey().toUpperCase(Locale.ROOT) + " " + level(p.getAmplifier())
                    + (p.getDuration() < 0 ? "" : " (" + p.getDuration() + " ticks)"));
        print(n + "effects " + (fx.isEmpty() ? "none" : String.join(", ", fx)));
        print(n + String.format(Locale.ROOT, "velocity %.2f %.2f %.2f", e.velocity.getX(), e.velocity.getY(), e.velocity.getZ()));
        print(n + "glowing " + e.glowing);
        if (e instanceof StandInPlayer p) {
            print(n + "display name " + p.getDisplayName() + ", list name " + p.getPlayerListName());
            Team t = s.scoreboard.getEntryTeam(p.getName());
            print(n + "team " + (t == null ? "none" : t.getName()));
            for (org.bukkit.boss.BossBar b : s.bossBars)
                if (b.getPlayers().contains(p)) print(n + "boss bar \"" + b.getTitle() + "\" " + b.getProgress());
        }
        print(n + "held item (slot " + e.inventory.held + ") " + item(e.inventory.getItemInMainHand()));
        boolean any = false;
        for (int i = 0; i < e.inventory.getSize(); i++)
            if (e.inventory.getItem(i) != null) { print(n + "slot " + i + ": " + item(e.inventory.getItem(i))); any = true; }
        if (!any) print(n + "inventory empty");
        if (e instanceof StandInPlayer p && !p.ownViewOpen()) {
            print(n + "open \"" + p.view.getTitle() + "\"");
            Inventory top = p.view.getTopInventory();
            for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) print(n + "open slot " + i + ": " + item(top.getItem(i)));
        }
    }
}
