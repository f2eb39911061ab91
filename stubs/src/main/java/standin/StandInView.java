// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.*;

/** An open inventory: the top inventory over the player's own. */
public class StandInView implements InventoryView {
    final Inventory top;
    final StandInPlayerInventory bottom;
    final HumanEntity player;
    final String title;

    StandInView(Inventory top, StandInPlayerInventory bottom, HumanEntity player, String title) {
        this.top = top; this.bottom = bottom; this.player = player; this.title = title;
    }

    public Inventory getTopInventory() { return top; }
    public Inventory getBottomInventory() { return bottom; }
    public HumanEntity getPlayer() { return player; }
    public String getTitle() { return title; }
}
