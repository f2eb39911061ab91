// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Item meta: name, lore, enchantments, flags, unbreakable, model data, persistent data; compared by content. */
public class StandInItemMeta implements ItemMeta {
    String displayName;
    List<String> lore;
    Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    boolean unbreakable;
    Integer customModelData;
    Pdc pdc = new Pdc();

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name == null || name.isEmpty() ? null : name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> l) { lore = l == null ? null : new ArrayList<>(l); }
    public boolean addEnchant(Enchantment e, int level, boolean ignoreLevelRestriction) {
        Integer old = enchants.put(e, level);
        return old == null || old != level;
    }
    public boolean hasEnchant(Enchantment e) { return enchants.containsKey(e); }
    public int getEnchantLevel(Enchantment e) { return enchants.getOrDefault(e, 0); }
    public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }
    public void addItemFlags(ItemFlag... f) { flags.addAll(Arrays.asList(f)); }
    public boolean hasItemFlag(ItemFlag f) { return flags.contains(f); }
    public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags); }
    public boolean isUnbreakable() { return unbreakable; }
    public void setUnbreakable(boolean u) { unbreakable = u; }
    public boolean hasCustomModelData() { return customModelData != null; }
    public int getCustomModelData() {
        if (customModelData == null) throw new IllegalStateException("We don't have CustomModelData! Check hasCustomModelData first!");
        return customModelData;
    }
    public void setCustomModelData(Integer data) { customModelData = data; }
    public PersistentDataContainer getPersistentDataContainer() { return pdc; }

    /** The whole meta, for YAML; deserialize reads it back. */
    public Map<String, Object> serialize() {
        Map<String, Object> m = new LinkedHashMap<>(), enchantments = new LinkedHashMap<>(), data = new LinkedHashMap<>();
        enchants.forEach((e, level) -> enchantments.put(e.toString(), level));
        pdc.values.forEach((k, v) -> data.put(k.toString(), v));
        List<String> flagNames = new ArrayList<>();
        for (ItemFlag f : flags) flagNames.add(f.name());
        m.put("name", displayName);
        m.put("lore", lore);
        m.put("enchants", enchantments);
        m.put("flags", flagNames);
        m.put("unbreakable", unbreakable);
        m.put("model", customModelData);
        m.put("data", data);
        return m;
    }

    @SuppressWarnings("unchecked")
    public static StandInItemMeta deserialize(Map<String, Object> m) {
        StandInItemMeta meta = new StandInItemMeta();
        meta.displayName = (String) m.get("name");
        meta.setLore((List<String>) m.get("lore"));
        ((Map<String, Integer>) m.get("enchants")).forEach((key, level) -> meta.enchants.put(StandInSaveData.constant(Enchantment.class, key), level));
        for (String f : (List<String>) m.get("flags")) meta.flags.add(ItemFlag.valueOf(f));
        meta.unbreakable = (Boolean) m.get("unbreakable");
        meta.customModelData = (Integer) m.get("model");
        // BOOLEAN's Byte is the only primitive type of the stand-in's persistent data
        ((Map<String, Number>) m.get("data")).forEach((key, v) -> {
            String[] k = key.split(":", 2);
            meta.pdc.values.put(new NamespacedKey(k[0], k[1]), v.byteValue());
        });
        return meta;
    }

    @Override public StandInItemMeta clone() {
        StandInItemMeta m = new StandInItemMeta();
        m.displayName = displayName; m.setLore(lore); m.enchants = new LinkedHashMap<>(enchants);
        m.flags = EnumSet.copyOf(flags.isEmpty() ? EnumSet.noneOf(ItemFlag.class) : flags);
        m.unbreakable = unbreakable; m.customModelData = customModelData;
        m.pdc.values.putAll(pdc.values);
        return m;
    }
    private List<Object> content() { return Arrays.asList(displayName, hasLore() ? lore : null, enchants, flags, unbreakable, customModelData, pdc.values); }
    @Override public boolean equals(Object o) { return o instanceof StandInItemMeta m && content().equals(m.content()); }
    @Override public int hashCode() { return content().hashCode(); }
    @Override public String toString() {
        return "meta{name=" + displayName + ", enchants=" + enchants + ", model=" + customModelData + ", data=" + pdc.values.keySet() + "}";
    }

    /** Persistent data: each value kept as its type's primitive. */
    static final class Pdc implements PersistentDataContainer {
        final Map<NamespacedKey, Object> values = new LinkedHashMap<>();
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            values.put(key, Objects.requireNonNull(type.toPrimitive(value)));
        }
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getPrimitiveType().isInstance(values.get(key));
        }
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            Object v = values.get(key);
            if (v == null) return null;
            if (!type.getPrimitiveType().isInstance(v))
                throw new IllegalArgumentException("The found tag instance (" + v.getClass().getSimpleName() + ") cannot store " + type.getPrimitiveType().getSimpleName());
            return type.fromPrimitive(type.getPrimitiveType().cast(v));
        }
        public void remove(NamespacedKey key) { values.remove(key); }
        public Set<NamespacedKey> getKeys() { return new LinkedHashSet<>(values.keySet()); }
    }

    /** Hands out new, empty metas (none for AIR). */
    public static final class Factory implements ItemFactory {
        public ItemMeta getItemMeta(Material material) { return material == Material.AIR ? null : new StandInItemMeta(); }
    }
}
