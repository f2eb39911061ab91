// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item lying in the world (body 0.25 wide and high). */
public class StandInItem extends StandInEntity implements Item {
    ItemStack stack;

    StandInItem(StandInServer server, ItemStack stack) {
        super(server, EntityType.ITEM, 0.25, 0.25);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() { return stack; }
    public void setItemStack(ItemStack s) { stack = s.clone(); }
}
