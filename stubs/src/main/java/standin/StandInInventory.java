// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.util.HashMap;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

/** An inventory of `size` slots; it stores copies of what is put in and hands out the stored stacks (like Bukkit's mirrors). */
public class StandInInventory implements Inventory {
    final InventoryType type;
    final ItemStack[] items;
    final String title;

    StandInInventory(InventoryType type, int size, String title) { this.type = type; this.items = new ItemStack[size]; this.title = title; }

    static boolean empty(ItemStack s) { return s == null || s.getType() == Material.AIR || s.getAmount() <= 0; }
    /** Slots that addItem / firstEmpty use. */
    int storage() { return items.length; }

    public int getSize() { return items.length; }
    public InventoryType getType() { return type; }
    public ItemStack getItem(int i) { return empty(items[i]) ? null : items[i]; }
    public void setItem(int i, ItemStack s) { items[i] = empty(s) ? null : s.clone(); }
    public ItemStack[] getContents() { ItemStack[] r = new ItemStack[items.length]; for (int i = 0; i < r.length; i++) r[i] = getItem(i); return r; }
    public int firstEmpty() { for (int i = 0; i < storage(); i++) if (empty(items[i])) return i; return -1; }

    public HashMap<Integer, ItemStack> addItem(ItemStack... in) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int k = 0; k < in.length; k++) {
            ItemStack s = in[k];
            int n = s.getAmount(), max = Math.max(1, s.getType().getMaxStackSize());
            for (int i = 0; i < storage() && n > 0; i++)
                if (!empty(items[i]) && items[i].isSimilar(s) && items[i].getAmount() < max) {
                    int m = Math.min(n, max - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + m);
                    n -= m;
                }
            for (int i = 0; i < storage() && n > 0; i++)
                if (empty(items[i])) {
                    ItemStack c = s.clone();
                    c.setAmount(Math.min(n, max));
                    items[i] = c;
                    n -= c.getAmount();
                }
            if (n > 0) { ItemStack c = s.clone(); c.setAmount(n); left.put(k, c); }
        }
        return left;
    }
}
