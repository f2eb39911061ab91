package com.norverel.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Tab completion for /mythicsadmin
 */
public class MythicsAdminTabCompleter implements TabCompleter {
    
    private static final List<String> SUBCOMMANDS = Arrays.asList(
        "resetcooldowns", "setcooldown", "setdamage", "reload", "testdummy", "help"
    );
    private static final List<String> MYTHICS = Arrays.asList("hanafubuki", "trance", "bloodbath");
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            return filter(SUBCOMMANDS, args[0]);
        }
        
        String sub = args[0].toLowerCase();
        boolean setsValue = sub.equals("setcooldown") || sub.equals("setdamage");
        
        if (args.length == 2) {
            if (sub.equals("resetcooldowns")) {
                List<String> targets = new ArrayList<>();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    targets.add(player.getName());
                }
                targets.add("all");
                return filter(targets, args[1]);
            }
            if (setsValue) {
                return filter(MYTHICS, args[1]);
            }
        }
        
        if (args.length == 3 && setsValue) {
            return filter(getAbilities(args[1].toLowerCase()), args[2]);
        }
        
        return new ArrayList<>();
    }
    
    private List<String> getAbilities(String mythic) {
        return switch (mythic) {
            case "trance" -> Arrays.asList("blood_rush");
            case "bloodbath" -> Arrays.asList("gravity_slam");
            default -> new ArrayList<>(); // Hanafubuki has only passives
        };
    }
    
    // Only the options that begin with what is typed
    private List<String> filter(List<String> options, String typed) {
        String prefix = typed.toLowerCase();
        List<String> matches = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(prefix)) {
                matches.add(option);
            }
        }
        return matches;
    }
}
