// Stand-in for the Minecraft server and the Bukkit API (not the real server; see README).
package org.bukkit;

public final class Color {
    public static final Color YELLOW = fromRGB(255, 255, 0);
    private final int red, green, blue;

    private Color(int red, int green, int blue) { this.red = red; this.green = green; this.blue = blue; }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || (red | green | blue) > 255) throw new IllegalArgumentException("RGB out of range: " + red + "," + green + "," + blue);
        return new Color(red, green, blue);
    }

    @Override public String toString() { return "Color[" + red + "," + green + "," + blue + "]"; }
}
