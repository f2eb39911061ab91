// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataHolder;

/** Implementations have content equals/hashCode: an empty meta equals a new one. */
public interface ItemMeta extends Cloneable, PersistentDataHolder, ConfigurationSerializable {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    List<String> getLore();
    void setLore(List<String> lore);
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    int getEnchantLevel(Enchantment enchantment);
    Map<Enchantment, Integer> getEnchants();
    void addItemFlags(ItemFlag... flags);
    boolean hasItemFlag(ItemFlag flag);
    boolean isUnbreakable();
    void setUnbreakable(boolean unbreakable);
    int getCustomModelData();
    void setCustomModelData(Integer data);
    ItemMeta clone();
}
