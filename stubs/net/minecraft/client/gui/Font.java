// Stand-in for Minecraft's font: text is kept as text, so it has nothing to hold.
package net.minecraft.client.gui;

public class Font {
}
