// Stand-in for Minecraft's screen: a title, a size, and the buttons it draws.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    public final Component title;
    public final List<Button> buttons = new ArrayList<>();
    protected Minecraft minecraft;
    protected Font font;
    protected int width;
    protected int height;

    protected Screen(Component title) {
        this.title = title;
    }

    public void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.buttons.clear();
        init();
    }

    protected void init() {
    }

    /**
     * Returns nothing here, unlike Minecraft's, which hands back the widget it adds.
     */
    protected void addRenderableWidget(Button button) {
        this.buttons.add(button);
    }

    public void onClose() {
        this.minecraft.gui.setScreen(null);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (Button button : this.buttons) {
            button.extractRenderState(graphics, this.font);
        }
    }
}
