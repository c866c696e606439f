// Stand-in for the Minecraft client: a loaded world, a singleplayer server or not, and the paused state.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

public class Minecraft {
    public final Font font = new Font();
    public final Gui gui;
    public Object level;
    public boolean singleplayer;
    public boolean paused;

    public Minecraft(int width, int height) {
        this.gui = new Gui(this, width, height);
    }

    public boolean hasSingleplayerServer() {
        return this.singleplayer;
    }

    public void pauseGame(boolean pauseOnly) {
        this.paused = true;
    }
}
