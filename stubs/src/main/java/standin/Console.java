// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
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
 * NAME craft MATERIAL          crafts one MATERIAL
 * NAME chat TEXT
 * show TARGET                  the player's (or nearest mob's) state, one "[show NAME] fact" line each
 * stop
 * </pre>
 * Output: "[NAME] text", "[console] text", "[broadcast] text", "[NorveRel] LEVEL: text", "[tab] a, b",
 * "!! text" for a line that could not be read or failed.
 */
public final class Console {
    private static PrintStream out;

    public static void main(String[] args) throws IOException {
        out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        System.setOut(out);
        File jar = new File(args.length > 0 ? args[0] : "plugin/target/NorveRel.jar");
        StandInServer s = StandInServer.start(new File(args.length > 1 ? args[1] : "run"));
        s.setOutput(out::println);
        try {
            s.loadPlugin(jar);
        } catch (RuntimeException e) {
            out.println("!! cannot load the plug-in " + jar + ": " + e.getMessage());
            s.stop();
            System.exit(1);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.replace("\r", "");
            if (line.isBlank() || line.strip().startsWith("#")) continue;
            if (line.strip().equals("stop")) break;
            try {
                if (!run(s, line.stripLeading())) out.println("!! cannot read: " + line.strip());
            } catch (RuntimeException e) {
                out.println("!! " + line.strip() + ": " + (e.getMessage() != null ? e.getMessage() : e.toString()));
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
            case "craft/3": p.craft(material(w[2])); return true;
            default:
        }
        if (verb.equals("chat")) { p.chat(arg.strip()); return true; }
        if (verb.equals("tab") && arg.startsWith("/")) {
            List<String> r = p.tab(arg);
            out.println("[tab] " + (r.isEmpty() ? "(none)" : String.join(", ", r)));
            return true;
        }
        return false;
    }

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
        ItemMeta m = i.getItemMeta();
        String name = m != null && m.hasDisplayName() ? " \"" + StandInServer.strip(m.getDisplayName()) + "\"" : "";
        return i.getType() + (i.getAmount() != 1 ? " x" + i.getAmount() : "") + name;
    }
    private static String level(int amplifier) {
        String[] r = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };
        return amplifier >= 0 && amplifier < r.length ? r[amplifier] : String.valueOf(amplifier + 1);
    }

    private static void show(StandInServer s, String name) {
        StandInLiving e = target(s, name, s.world.getSpawnLocation());
        String n = "[show " + StandInServer.strip(e.getName()) + "] ";
        out.println(n + String.format(Locale.ROOT, "location %.2f %.2f %.2f yaw %.1f pitch %.1f%s", e.x, e.y, e.z, e.yaw, e.pitch,
                e.isOnGround() ? " on ground" : " in the air, fall " + e.fallDistance));
        out.println(n + String.format(Locale.ROOT, "health %.1f/%.1f", e.health, StandInLiving.MAX_HEALTH));
        List<String> fx = new ArrayList<>();
        for (PotionEffect p : e.getActivePotionEffects())
            fx.add(p.getType().getKey().getKey().toUpperCase(Locale.ROOT) + " " + level(p.getAmplifier())
                    + (p.getDuration() < 0 ? "" : " (" + p.getDuration() + " ticks)"));
        out.println(n + "effects " + (fx.isEmpty() ? "none" : String.join(", ", fx)));
        out.println(n + String.format(Locale.ROOT, "velocity %.2f %.2f %.2f", e.velocity.getX(), e.velocity.getY(), e.velocity.getZ()));
        out.println(n + "glowing " + e.glowing);
        if (e instanceof StandInPlayer p) {
            out.println(n + "display name " + StandInServer.strip(p.getDisplayName()) + ", list name " + StandInServer.strip(p.getPlayerListName()));
            Team t = s.scoreboard.getEntryTeam(p.getName());
            out.println(n + "team " + (t == null ? "none" : t.getName()));
            for (org.bukkit.boss.BossBar b : s.bossBars)
                if (b.getPlayers().contains(p)) out.println(n + "boss bar \"" + StandInServer.strip(b.getTitle()) + "\" " + b.getProgress());
        }
        out.println(n + "held item (slot " + e.inventory.held + ") " + item(e.inventory.getItemInMainHand()));
        boolean any = false;
        for (int i = 0; i < e.inventory.getSize(); i++)
            if (e.inventory.getItem(i) != null) { out.println(n + "slot " + i + ": " + item(e.inventory.getItem(i))); any = true; }
        if (!any) out.println(n + "inventory empty");
    }
}
