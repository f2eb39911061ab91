// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    /** Removes each "§" with the code after it (0-9, a-f, k-o, r, x), as Bukkit does. */
    public static String stripColor(String input) {
        return input == null ? null : input.replaceAll("(?i)" + COLOR_CHAR + "[0-9A-FK-ORX]", "");
    }
}
