// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.inventory.ItemStack;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    protected MemorySection() {}

    @Override public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof MemorySection s) for (String sub : s.getKeys(true)) keys.add(k + "." + sub);
        });
        return keys;
    }

    @Override public boolean contains(String path) { return get(path) != null; }
    @Override public Object get(String path) { return get(path, null); }

    @Override public Object get(String path, Object def) {
        String[] parts = path.split("\\.", -1);
        Object v = this;
        for (String part : parts) v = v instanceof MemorySection s ? s.map.get(part) : null;
        return v == null ? def : v;
    }

    @Override public void set(String path, Object value) {
        String[] parts = path.split("\\.", -1);
        MemorySection s = this;
        for (int i = 0; i < parts.length - 1; i++) {
            Object o = s.map.get(parts[i]);
            if (!(o instanceof MemorySection)) {
                if (value == null) return;
                s.map.put(parts[i], o = new MemorySection());
            }
            s = (MemorySection) o;
        }
        String key = parts[parts.length - 1];
        if (value == null) s.map.remove(key);
        else if (value instanceof Map<?, ?> m) { MemorySection child = new MemorySection(); child.putAll(m); s.map.put(key, child); }
        else s.map.put(key, value);
    }

    protected void putAll(Map<?, ?> m) { m.forEach((k, v) -> set(String.valueOf(k), v)); }

    protected Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(k, v instanceof MemorySection s ? s.toMap() : v));
        return out;
    }

    @Override public ConfigurationSection getConfigurationSection(String path) { return get(path) instanceof ConfigurationSection c ? c : null; }
    @Override public String getString(String path) { return getString(path, null); }
    @Override public String getString(String path, String def) { Object v = get(path, def); return v != null ? v.toString() : def; }
    @Override public int getInt(String path) { return getInt(path, 0); }
    @Override public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    @Override public long getLong(String path) { return getLong(path, 0); }
    @Override public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }
    @Override public double getDouble(String path) { return getDouble(path, 0); }
    @Override public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }

    @Override public ItemStack getItemStack(String path) { return get(path) instanceof ItemStack i ? i : null; }

    @Override public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list) for (Object o : list) if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        return out;
    }
}
