// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

public enum ChatColor {
    DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'), ITALIC('o'), RESET('r');

    public static final char COLOR_CHAR = '\u00A7';
    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override public String toString() { return new String(new char[] {COLOR_CHAR, code}); }

    /** Removes each run of "§" with the char after it (so also "§x§§8..." hex sequences). */
    public static String stripColor(String input) {
        if (input == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) != COLOR_CHAR) { sb.append(input.charAt(i)); continue; }
            while (i + 1 < input.length() && input.charAt(i + 1) == COLOR_CHAR) i++;
            i++;
        }
        return sb.toString();
    }
}
