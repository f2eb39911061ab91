/*
 * Plugin entry point that wires all the mythic weapons together on enable and shuts them down on
 * disable. onEnable prepares the config and builds each item manager. It then registers each
 * item's test with MythicManager and builds the glow manager, event listeners, cooldown fan-out
 * and command executors. Each object is created after the ones it needs. The static instance gives
 * other classes access to the shared managers through the getters.
 */
package com.norverel.core;

import com.norverel.bloodbath.BloodbathAdminCommand;
import com.norverel.bloodbath.BloodbathCommand;
import com.norverel.bloodbath.MaceListener;
import com.norverel.bloodbath.MaceManager;
import com.norverel.bloodbath.RitualManager;
import com.norverel.dragonegg.DragonEggCommand;
import com.norverel.dragonegg.DragonEggListener;
import com.norverel.dragonegg.DragonEggManager;
import com.norverel.hanafubuki.HanafubukiCommand;
import com.norverel.hanafubuki.SwordListener;
import com.norverel.hanafubuki.SwordManager;
import com.norverel.kingsblade.KingsBladeCommand;
import com.norverel.kingsblade.KingsBladeEventCommand;
import com.norverel.kingsblade.KingsBladeEventManager;
import com.norverel.kingsblade.KingsBladeListener;
import com.norverel.kingsblade.KingsBladeManager;
import com.norverel.trance.AxeListener;
import com.norverel.trance.AxeManager;
import com.norverel.trance.TranceCommand;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class NorveRel extends JavaPlugin {
    
    /**
     * Set at the start of onEnable; before that, getInstance returns null.
     */
    private static NorveRel instance;
    
    private SwordManager swordManager;
    private AxeManager axeManager;
    private MaceManager maceManager;
    private KingsBladeManager kingsBladeManager;
    private KingsBladeEventManager kingsBladeEventManager;
    private DragonEggManager dragonEggManager;
    private RitualManager ritualManager;
    private MythicManager mythicManager;
    private GlowManager glowManager;
    private CooldownManager cooldownManager;
    
    private SwordListener swordListener;
    private AxeListener axeListener;
    private MaceListener maceListener;
    private KingsBladeListener kingsBladeListener;
    private DragonEggListener dragonEggListener;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // The folder must exist before saveDefaultConfig writes config.yml into it.
        if (!getDataFolder().exists()) {
            getDataFolder().mkdirs();
            getLogger().info("Created plugin data folder");
        }
        
        try {
            // saveDefaultConfig copies the bundled config.yml only when no file exists yet, so the
            // server owner's edits are kept; reloadConfig then reads the file from disk.
            saveDefaultConfig();
            reloadConfig();
            getLogger().info("Config file loaded successfully");
        } catch (Exception e) {
            getLogger().severe("Failed to save/load config: " + e.getMessage());
            e.printStackTrace();
            getLogger().severe("Plugin will continue with default values");
        }
        
        swordManager = new SwordManager(this);
        axeManager = new AxeManager(this);
        maceManager = new MaceManager(this);
        kingsBladeManager = new KingsBladeManager(this);
        kingsBladeEventManager = new KingsBladeEventManager(this, kingsBladeManager);
        dragonEggManager = new DragonEggManager(this);
        // RitualManager is handed the same MaceManager instance that the listeners and commands
        // below use.
        ritualManager = new RitualManager(this, maceManager);
        
        mythicManager = new MythicManager(this);
        // Each mythic is registered with a method reference from its manager; for example,
        // Bloodbath uses MaceManager.isBloodbath, which checks the mace material and its
        // persistent tag.
        mythicManager.registerMythic("Hanafubuki", swordManager::isHanafubuki, ChatColor.LIGHT_PURPLE);
        mythicManager.registerMythic("Trance", axeManager::isTrance, ChatColor.DARK_PURPLE);
        mythicManager.registerMythic("Bloodbath", maceManager::isBloodbath, ChatColor.DARK_RED);
        mythicManager.registerMythic("KingsBlade", kingsBladeManager::isKingsBlade, ChatColor.GOLD);
        mythicManager.registerMythic("DragonEgg", dragonEggManager::isDragonEgg, ChatColor.DARK_PURPLE);
        
        // Created only after all registrations, because its constructor immediately starts the
        // task that asks MythicManager for each player's mythic.
        glowManager = new GlowManager(this, mythicManager);
        
        swordListener = new SwordListener(swordManager);
        axeListener = new AxeListener(axeManager);
        maceListener = new MaceListener(this, maceManager);
        kingsBladeListener = new KingsBladeListener(kingsBladeManager);
        dragonEggListener = new DragonEggListener(dragonEggManager);
        
        getServer().getPluginManager().registerEvents(swordListener, this);
        getServer().getPluginManager().registerEvents(axeListener, this);
        getServer().getPluginManager().registerEvents(maceListener, this);
        getServer().getPluginManager().registerEvents(kingsBladeListener, this);
        getServer().getPluginManager().registerEvents(dragonEggListener, this);
        getServer().getPluginManager().registerEvents(new MythicListener(mythicManager), this);
        getServer().getPluginManager().registerEvents(new MaceRestrictionListener(maceManager), this);
        
        // Takes the same listener instances registered above, so resets reach the state those live
        // listeners use.
        cooldownManager = new CooldownManager(swordListener, axeListener, maceListener, kingsBladeListener, dragonEggListener);
        
        // getCommand returns null for a name not declared in plugin.yml, so each name here must be
        // declared there or enabling fails with a NullPointerException.
        getCommand("hanafubuki").setExecutor(new HanafubukiCommand(swordManager));
        getCommand("trance").setExecutor(new TranceCommand(axeManager));
        getCommand("startmace").setExecutor(new BloodbathCommand(ritualManager));
        getCommand("bloodbath").setExecutor(new BloodbathAdminCommand(maceManager, ritualManager));
        getCommand("kingsblade").setExecutor(new KingsBladeCommand(kingsBladeManager));
        getCommand("kingsevent").setExecutor(new KingsBladeEventCommand(kingsBladeEventManager));
        getCommand("dragonegg").setExecutor(new DragonEggCommand(dragonEggManager));
        getCommand("mythics").setExecutor(new MythicsCommand(mythicManager));
        getCommand("mythicsadmin").setExecutor(new MythicsAdminCommand(this));
        getCommand("mythicsadmin").setTabCompleter(new MythicsAdminTabCompleter());
        
        getLogger().info("NorveRel enabled! Hanafubuki, Trance, Bloodbath, King's Blade, and Dragon Egg are ready.");
    }
    
    @Override
    public void onDisable() {
        // Each field is null-checked because a failure part-way through onEnable can leave later
        // fields unset while onDisable still runs.
        if (ritualManager != null) {
            ritualManager.cleanup();
        }
        if (kingsBladeEventManager != null) {
            kingsBladeEventManager.cleanup();
        }
        if (glowManager != null) {
            glowManager.cleanup();
        }
        if (mythicManager != null) {
            mythicManager.cleanup();
        }
        if (dragonEggListener != null) {
            // Runs after the managers above are cleaned up, as the last step before the shutdown
            // log line.
            dragonEggListener.saveStorage();
        }
        getLogger().info("NorveRel disabled.");
    }
    
    /**
     * Returns the enabled plugin, or null before onEnable has run.
     */
    public static NorveRel getInstance() {
        return instance;
    }
    
    public SwordManager getSwordManager() {
        return swordManager;
    }
    
    public AxeManager getAxeManager() {
        return axeManager;
    }
    
    public MaceManager getMaceManager() {
        return maceManager;
    }
    
    public KingsBladeManager getKingsBladeManager() {
        return kingsBladeManager;
    }
    
    public RitualManager getRitualManager() {
        return ritualManager;
    }
    
    public MythicManager getMythicManager() {
        return mythicManager;
    }
    
    public GlowManager getGlowManager() {
        return glowManager;
    }
    
    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }
    
    public MaceListener getMaceListener() {
        return maceListener;
    }
    
    public AxeListener getAxeListener() {
        return axeListener;
    }
    
    public KingsBladeEventManager getKingsBladeEventManager() {
        return kingsBladeEventManager;
    }
    
    public DragonEggManager getDragonEggManager() {
        return dragonEggManager;
    }
}
