/*
 * Edits a working copy of the shared config. The constructor copies the current values, and the
 * buttons toggle or cycle only these fields. saveAndClose writes them back into
 * DamagePauseMod.CONFIG and to disk. Cancel and onClose return to the parent without touching the
 * config, so unsaved edits are lost. init lays out two top toggles, a three-column grid with one
 * button per damage key, and a Save and Cancel footer.
 */
package com.lorsalix.damagepause;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class DamagePauseConfigScreen extends Screen {
    /**
     * Sets the grid order. It must list the same keys as the config defaults, since a key missing
     * from the map shows as OFF and is added on its first toggle.
     */
    private static final String[] DAMAGE_KEYS = {
            "fall", "fire", "lava", "explosion", "projectile", "player_attack", "mob_attack",
            "drowning", "freezing", "lightning", "magic", "thorns", "suffocation",
            "starvation", "cactus", "sweet_berry_bush", "void", "generic"
    };

    /**
     * Labels for the buttons; a key without an entry is shown by its raw key.
     */
    private static final Map<String, String> DAMAGE_NAMES = Map.ofEntries(
            Map.entry("fall", "Fall"),
            Map.entry("fire", "Fire"),
            Map.entry("lava", "Lava"),
            Map.entry("explosion", "Explosion"),
            Map.entry("projectile", "Projectile"),
            Map.entry("player_attack", "Player Attack"),
            Map.entry("mob_attack", "Mob Attack"),
            Map.entry("drowning", "Drowning"),
            Map.entry("freezing", "Freezing"),
            Map.entry("lightning", "Lightning"),
            Map.entry("magic", "Magic"),
            Map.entry("thorns", "Thorns"),
            Map.entry("suffocation", "Suffocation"),
            Map.entry("starvation", "Starvation"),
            Map.entry("cactus", "Cactus"),
            Map.entry("sweet_berry_bush", "Berry Bush"),
            Map.entry("void", "Void"),
            Map.entry("generic", "Other / Generic")
    );

    private final Screen parent;
    private boolean enabled;
    private double healthThreshold;
    /**
     * A separate copy, so toggles here leave the config's map untouched until Save.
     */
    private final Map<String, Boolean> damageTypes = new LinkedHashMap<>();

    public DamagePauseConfigScreen(Screen parent) {
        super(Component.literal("Damage Pause Settings"));
        this.parent = parent;
        this.enabled = DamagePauseMod.CONFIG.enabled;
        this.healthThreshold = DamagePauseMod.CONFIG.healthThreshold;
        this.damageTypes.putAll(DamagePauseMod.CONFIG.damageTypes);
    }

    @Override
    protected void init() {
        int center = this.width / 2;

        Button enabledButton = Button.builder(enabledMessage(), button -> {
            this.enabled = !this.enabled;
            button.setMessage(enabledMessage());
        }).bounds(center - 105, 24, 210, 20).build();
        this.addRenderableWidget(enabledButton);

        Button healthButton = Button.builder(healthMessage(), button -> {
            cycleHealthThreshold();
            button.setMessage(healthMessage());
        }).bounds(center - 105, 48, 210, 20).build();
        this.addRenderableWidget(healthButton);

        int margin = 12;
        int gap = 6;
        // Three columns fill the width less the side margins and the two gaps, and are never
        // narrower than 90. At width 320 this is (320 - 24 - 12) / 3 = 94, and startX centres the
        // grid at (320 - 294) / 2 = 13.
        int buttonWidth = Math.max(90, (this.width - margin * 2 - gap * 2) / 3);
        int startX = (this.width - (buttonWidth * 3 + gap * 2)) / 2;
        int startY = 80;
        int rowStep = 20;
        int buttonHeight = 18;

        for (int i = 0; i < DAMAGE_KEYS.length; i++) {
            String key = DAMAGE_KEYS[i];
            int column = i % 3;
            int row = i / 3;
            int x = startX + column * (buttonWidth + gap);
            int y = startY + row * rowStep;

            // key is a fresh local on each pass, so each lambda flips its own entry.
            Button damageButton = Button.builder(damageMessage(key), button -> {
                boolean newValue = !this.damageTypes.getOrDefault(key, false);
                this.damageTypes.put(key, newValue);
                button.setMessage(damageMessage(key));
            }).bounds(x, y, buttonWidth, buttonHeight).build();
            this.addRenderableWidget(damageButton);
        }

        // The 6 is the row count for 18 keys in three columns. The footer sits 4 pixels below the
        // last row (80 + 120 + 4 = 204) or 24 pixels from the bottom, whichever is further down.
        int footerY = Math.max(startY + 6 * rowStep + 4, this.height - 24);
        this.addRenderableWidget(Button.builder(Component.literal("Save"), button -> saveAndClose())
                .bounds(center - 104, footerY, 100, 20)
                .build());

        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> this.minecraft.gui.setScreen(this.parent))
                .bounds(center + 4, footerY, 100, 20)
                .build());
    }

    private Component enabledMessage() {
        return Component.literal("Mod Enabled: " + (this.enabled ? "ON" : "OFF"));
    }

    private Component healthMessage() {
        if (this.healthThreshold < 0.0D) {
            return Component.literal("Health Threshold: Any Health");
        }

        // Health is counted in points, two per heart, so 6.0 reads as 3 Hearts; a value such as
        // 3.0 from the file rounds to 2.
        int hearts = (int) Math.round(this.healthThreshold / 2.0D);
        return Component.literal("Health Threshold: " + hearts + (hearts == 1 ? " Heart" : " Hearts"));
    }

    private Component damageMessage(String key) {
        boolean value = this.damageTypes.getOrDefault(key, false);
        return Component.literal(DAMAGE_NAMES.getOrDefault(key, key) + ": " + (value ? "ON" : "OFF"));
    }

    /**
     * Steps from Any to 2, then by 2 up to 20, then back to Any. From a loaded value such as 3 it
     * goes 5, 7 up to 19, and then 21 wraps to Any.
     */
    private void cycleHealthThreshold() {
        if (this.healthThreshold < 0.0D) {
            this.healthThreshold = 2.0D;
            return;
        }

        this.healthThreshold += 2.0D;
        if (this.healthThreshold > 20.0D) {
            this.healthThreshold = -1.0D;
        }
    }

    private void saveAndClose() {
        DamagePauseMod.CONFIG.enabled = this.enabled;
        DamagePauseMod.CONFIG.healthThreshold = this.healthThreshold;
        // The config's map is final, so its contents are replaced rather than the map itself; the
        // event handlers read this same instance.
        DamagePauseMod.CONFIG.damageTypes.clear();
        DamagePauseMod.CONFIG.damageTypes.putAll(this.damageTypes);
        DamagePauseMod.CONFIG.save();
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void onClose() {
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // The title sits above the first toggle at y 24. The section label sits between the health
        // button, which ends at y 68, and the grid, which starts at y 80.
        graphics.centeredText(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.literal("Damage Types"), this.width / 2, 70, 0xFFAAAAAA);
    }
}
