// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * What a server keeps in its folder between a stop and the next start, in the run folder's players.yml: the names of
 * the players who have joined, the operators, and each player's saved data, which the next join restores.
 */
final class StandInSaveData {
    private StandInSaveData() { }

    private static File file(StandInServer s) { return new File(s.folder, "players.yml"); }

    /** At stop: the names, the operators, and the data of the online players and of those who quit. */
    static void save(StandInServer s) {
        Map<String, Object> names = new LinkedHashMap<>(), players = new LinkedHashMap<>(), root = new LinkedHashMap<>();
        s.seen.forEach((id, name) -> names.put(id.toString(), name));
        List<StandInPlayer> all = new ArrayList<>(s.left.values());
        all.addAll(s.players.values());
        for (StandInPlayer p : all) players.put(p.name, player(p));
        root.put("names", names);
        root.put("ops", new ArrayList<>(new TreeSet<>(s.ops)));
        root.put("players", players);
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer w = Files.newBufferedWriter(file(s).toPath(), StandardCharsets.UTF_8)) {
            new Yaml(o).dump(root, w);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** At start: the saved players wait in the server's `left`, as after a quit, until they join. */
    @SuppressWarnings("unchecked")
    static void load(StandInServer s) {
        if (!file(s).exists()) return;
        Map<String, Object> root;
        try (Reader r = Files.newBufferedReader(file(s).toPath(), StandardCharsets.UTF_8)) {
            root = new Yaml().load(r);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ((Map<String, String>) root.get("names")).forEach((id, name) -> s.seen.put(UUID.fromString(id), name));
        s.ops.addAll((List<String>) root.get("ops"));
        ((Map<String, Map<String, Object>>) root.get("players")).forEach((name, data) -> {
            StandInPlayer p = new StandInPlayer(s, name);
            restore(p, data);
            s.left.put(p.key, p);
        });
    }

    private static Map<String, Object> player(StandInPlayer p) {
        Map<String, Object> m = new LinkedHashMap<>(), inventory = new LinkedHashMap<>();
        List<Object> effects = new ArrayList<>();
        for (int i = 0; i < p.inventory.items.length; i++) if (p.inventory.getItem(i) != null) inventory.put(String.valueOf(i), item(p.inventory.getItem(i)));
        for (PotionEffect e : p.effects.values())
            effects.add(new ArrayList<>(List.of(e.getType().toString(), e.getDuration(), e.getAmplifier(), e.isAmbient(), e.hasParticles())));
        m.put("held", p.inventory.held);
        m.put("place", new ArrayList<>(List.of(p.x, p.y, p.z, (double) p.yaw, (double) p.pitch, (double) p.fallDistance)));
        m.put("health", p.health);
        m.put("glowing", p.glowing);
        m.put("effects", effects);
        m.put("inventory", inventory);
        return m;
    }

    @SuppressWarnings("unchecked")
    private static void restore(StandInPlayer p, Map<String, Object> m) {
        p.inventory.held = (Integer) m.get("held");
        List<Number> place = (List<Number>) m.get("place");
        p.x = place.get(0).doubleValue(); p.y = place.get(1).doubleValue(); p.z = place.get(2).doubleValue();
        p.yaw = place.get(3).floatValue(); p.pitch = place.get(4).floatValue(); p.fallDistance = place.get(5).floatValue();
        p.health = ((Number) m.get("health")).doubleValue();
        p.glowing = (Boolean) m.get("glowing");
        for (List<Object> e : (List<List<Object>>) m.get("effects")) {
            PotionEffectType type = constant(PotionEffectType.class, (String) e.get(0));
            p.effects.put(type, new PotionEffect(type, (Integer) e.get(1), (Integer) e.get(2), (Boolean) e.get(3), (Boolean) e.get(4)));
        }
        ((Map<String, Map<String, Object>>) m.get("inventory")).forEach((slot, item) -> p.inventory.setItem(Integer.parseInt(slot), item(item)));
    }

    /** An item with its whole meta. */
    private static Map<String, Object> item(ItemStack i) {
        Map<String, Object> m = new LinkedHashMap<>(i.serialize());
        m.put("meta", i.getItemMeta().serialize());
        return m;
    }

    @SuppressWarnings("unchecked")
    private static ItemStack item(Map<String, Object> m) {
        Map<String, Object> args = new LinkedHashMap<>(m);
        args.put("meta", StandInItemMeta.deserialize((Map<String, Object>) m.get("meta")));
        return ItemStack.deserialize(args);
    }

    /** The constant of `type` (Enchantment, PotionEffectType) whose key is `key`. */
    static <T> T constant(Class<T> type, String key) {
        for (java.lang.reflect.Field f : type.getFields()) {
            try {
                Object v = f.get(null);
                if (type.isInstance(v) && v.toString().equals(key)) return type.cast(v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no " + type.getSimpleName() + " " + key);
    }
}
