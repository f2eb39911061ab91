// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.scoreboard.Scoreboard;

/** An online player, and the actions a client performs (each fires Bukkit's event and, unless cancelled, acts). */
public class StandInPlayer extends StandInLiving implements Player {
    final String name, key;
    final List<String> messages = new ArrayList<>();
    String displayName, listName;
    Scoreboard scoreboard;
    InventoryView view;
    boolean sneaking;

    StandInPlayer(StandInServer server, String name) {
        super(server, EntityType.PLAYER, 1.62);
        this.name = name;
        this.key = name.toLowerCase(Locale.ROOT);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.scoreboard = server.scoreboard;
        this.view = ownView();
    }

    /** Rejoining: the saved player data (inventory, place, health, effects, glowing) of the previous session. */
    void restore(StandInPlayer p) {
        for (int i = 0; i < inventory.items.length; i++) inventory.items[i] = p.inventory.items[i];
        inventory.held = p.inventory.held;
        x = p.x; y = p.y; z = p.z; yaw = p.yaw; pitch = p.pitch; fallDistance = p.fallDistance;
        health = p.health;
        glowing = p.glowing;
        effects.putAll(p.effects);
    }
    /** The view of no opened inventory: the 2x2 crafting grid over the player's inventory. */
    private InventoryView ownView() { return new StandInView(new StandInInventory(InventoryType.CRAFTING, 5, "Crafting"), inventory, this, "Crafting"); }
    boolean ownViewOpen() { return view.getTopInventory().getType() == InventoryType.CRAFTING; }

    // ---- state ----
    public List<String> messages() { return messages; }
    @Override public String getName() { return name; }
    public String getDisplayName() { return displayName == null ? name : displayName; }
    public void setDisplayName(String n) { displayName = n; }
    public String getPlayerListName() { return listName == null ? name : listName; }
    public void setPlayerListName(String n) { listName = n; }
    public boolean isOnline() { return server.players.get(key) == this; }
    @Override public boolean isValid() { return !dead && isOnline(); }
    public boolean isOp() { return server.ops.contains(key); }
    public boolean hasPermission(String permission) { return isOp() || server.pluginManager.defaultAllows(permission); }
    public void sendMessage(String message) {
        messages.add(StandInServer.strip(message));
        server.print("[" + name + "] " + message);
    }
    public StandInPlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return view; }
    public InventoryView openInventory(Inventory inv) {
        close();
        return view = new StandInView(inv, inventory, this, inv instanceof StandInInventory s ? s.title : inv.getType().name());
    }
    public void closeInventory() { close(); }
    public Scoreboard getScoreboard() { return scoreboard; }
    public void setScoreboard(Scoreboard s) { scoreboard = s; }
    public boolean isSneaking() { return sneaking; }
    public void playSound(Location l, Sound s, float volume, float pitch) { }

    // ---- actions ----
    public boolean command(String line) { return server.dispatchCommand(this, line); }
    public List<String> tab(String line) { return server.tabComplete(this, line); }
    public void rightClick() { server.pluginManager.callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, inventory.getItem(inventory.held))); }
    public void leftClick() { server.pluginManager.callEvent(new PlayerInteractEvent(this, Action.LEFT_CLICK_AIR, inventory.getItem(inventory.held))); }
    public void sneak(boolean s) { sneaking = s; }
    public void swapHands() {
        PlayerSwapHandItemsEvent e = new PlayerSwapHandItemsEvent(this, inventory.getItemInOffHand(), inventory.getItemInMainHand());
        server.pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        inventory.setItemInMainHand(e.getMainHandItem());
        inventory.setItemInOffHand(e.getOffHandItem());
    }
    public void hold(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot " + slot + " is not 0-8");
        inventory.held = slot;
    }
    public void tp(double x, double y, double z) { tp(x, y, z, yaw, pitch); }
    public void tp(double nx, double ny, double nz, float nyaw, float npitch) {
        double oldY = y;
        x = nx; y = ny; z = nz; yaw = nyaw; pitch = npitch;
        if (ny < oldY && oldY > StandInServer.GROUND) fallDistance += (float) (oldY - Math.max(ny, StandInServer.GROUND));
        if (!isOnGround()) return;
        float fall = fallDistance;
        fallDistance = 0;
        if (fall <= 3) return;
        EntityDamageEvent e = new EntityDamageEvent(this, DamageCause.FALL, fall - 3);
        server.pluginManager.callEvent(e);
        if (!e.isCancelled()) hurt(e.getDamage(), null);
    }
    public void attack(LivingEntity target, double damage) {
        EntityDamageByEntityEvent e = new EntityDamageByEntityEvent(this, target, DamageCause.ENTITY_ATTACK, damage);
        server.pluginManager.callEvent(e);
        if (!e.isCancelled()) ((StandInLiving) target).hurt(e.getDamage(), this);
    }
    public void drop() {
        ItemStack s = inventory.getItem(inventory.held);
        if (s == null) return;
        inventory.setItem(inventory.held, null);
        StandInItem item = new StandInItem(server, s);
        item.place(getLocation());
        PlayerDropItemEvent e = new PlayerDropItemEvent(this, item);
        server.pluginManager.callEvent(e);
        if (e.isCancelled()) inventory.setItem(inventory.held, s); else server.world.spawnItem(item);
    }
    public void pickup() {
        StandInItem best = null;
        double bd = 4;
        for (StandInEntity en : server.world.entities)
            if (en instanceof StandInItem i && i.getLocation().distanceSquared(getLocation()) <= bd) { bd = i.getLocation().distanceSquared(getLocation()); best = i; }
        if (best == null || inventory.firstEmpty() == -1) return;
        EntityPickupItemEvent e = new EntityPickupItemEvent(this, best, 0);
        server.pluginManager.callEvent(e);
        if (e.isCancelled() || best.dead) return;
        Map<Integer, ItemStack> left = inventory.addItem(best.stack);
        if (left.isEmpty()) best.remove(); else best.stack = left.get(0);
    }
    public void openChest() { openInventory(server.chest()); }
    public void close() {
        if (ownViewOpen()) return;
        server.pluginManager.callEvent(new InventoryCloseEvent(view));
        view = ownView();
    }
    public void store(int slot) {
        if (ownViewOpen()) throw new IllegalStateException(name + " has no inventory open");
        if (slot < 0 || slot > 35) throw new IllegalArgumentException("slot " + slot + " is not 0-35");
        InventoryClickEvent e = new InventoryClickEvent(view, inventory, slot, true, null);
        server.pluginManager.callEvent(e);
        ItemStack s = inventory.getItem(slot);
        if (e.isCancelled() || s == null) return;
        Map<Integer, ItemStack> left = view.getTopInventory().addItem(s);
        inventory.setItem(slot, left.isEmpty() ? null : left.get(0));
    }
    /** Picks up inventory slot `slot` onto the cursor, then clicks slot `top` of the open inventory to put it there. */
    public void put(int slot, int top) {
        if (ownViewOpen()) throw new IllegalStateException(name + " has no inventory open");
        ItemStack s = inventory.getItem(slot);
        InventoryClickEvent pick = new InventoryClickEvent(view, inventory, slot, false, null);
        server.pluginManager.callEvent(pick);
        if (pick.isCancelled() || s == null) return;
        InventoryClickEvent place = new InventoryClickEvent(view, view.getTopInventory(), top, false, s);
        server.pluginManager.callEvent(place);
        // Refused, or the slot is taken: the cursor's item goes back to its slot
        if (place.isCancelled() || view.getTopInventory().getItem(top) != null) return;
        inventory.setItem(slot, null);
        view.getTopInventory().setItem(top, s);
    }
    public void craft(Material material) {
        ItemStack result = new ItemStack(material);
        StandInView v = new StandInView(new StandInInventory(InventoryType.CRAFTING, 10, "Crafting"), inventory, this, "Crafting");
        v.top.setItem(0, result);
        CraftItemEvent e = new CraftItemEvent(() -> result.clone(), v, v.top, 0, false);
        server.pluginManager.callEvent(e);
        if (e.isCancelled()) return;
        for (ItemStack left : inventory.addItem(result).values()) server.world.dropItemNaturally(getLocation(), left);
    }
    public void chat(String text) {
        AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(this, text);
        server.pluginManager.callEvent(e);
        if (!e.isCancelled()) server.broadcastMessage(String.format(e.getFormat(), e.getPlayer().getDisplayName(), e.getMessage()));
    }
    @Override public void die() { health = 0; super.die(); }
    @Override void onDeath() {
        Player killer = getKiller();
        PlayerDeathEvent e = new PlayerDeathEvent(this, killer != null ? name + " was slain by " + killer.getName() : name + " died");
        server.pluginManager.callEvent(e);
        if (e.getDeathMessage() != null) server.broadcastMessage(e.getDeathMessage());
        health = MAX_HEALTH;
        effects.clear();
        x = 0; y = StandInServer.GROUND; z = 0; yaw = 0; pitch = 0; fallDistance = 0;
        velocity = new org.bukkit.util.Vector(0, 0, 0); glowing = false; lastAttacker = null;
    }
    public void quit() {
        if (!isOnline()) return;
        server.pluginManager.callEvent(new PlayerQuitEvent(this));
        close();
        server.players.remove(key);
        server.left.put(key, this);
    }
}
