// Stand-in for Minecraft's GUI drawing: keeps the drawn text as lines, top to bottom, left to right.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final TreeMap<Integer, TreeMap<Integer, String>> rows = new TreeMap<>();

    public void centeredText(Font font, Component text, int x, int y, int color) {
        this.rows.computeIfAbsent(y, row -> new TreeMap<>()).put(x, text.getString());
    }

    public List<String> lines() {
        List<String> lines = new ArrayList<>();
        this.rows.values().forEach(row -> lines.add(String.join("  ", row.values())));
        return lines;
    }
}
