/*
 * Exercises the mod end to end through Main. The static block loads the mods once through
 * Main.loadMods, and start then rewrites or deletes the settings file, reloads
 * DamagePauseMod.CONFIG and resets the shared client and player. Hits go through Main.hurt, which
 * raises AFTER_DAMAGE for a surviving player or ALLOW_DEATH for a fatal hit, and a pause only
 * shows once Main.tick runs the client tick listeners. The settings screen opens by pressing F8
 * and then ticking, and its buttons are found by the start of their labels. Since MINECRAFT and
 * PLAYER are shared, every test that hurts the player or opens a screen calls start first.
 */
package com.lorsalix.damagepause;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Runs in target/test-run: the mod is loaded once, as the game loads it, and each test starts a fresh world. */
class DamagePauseTest {
    /**
     * Resolved against the working folder, as FabricLoader.getConfigDir() is, so this is the file
     * the mod reads and writes.
     */
    private static final Path FILE = Path.of("run", "config", "damagepause.json");
    private static final Minecraft MINECRAFT = new Minecraft(400, 240);
    private static final ServerPlayer PLAYER = new ServerPlayer();

    static {
        try {
            Files.deleteIfExists(FILE);
            // Runs once for the class: each call runs the entrypoints again, and Event keeps every
            // listener registered, so loading twice would run listeners more than once.
            Main.loadMods();
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Writes the settings file (null: none), reloads it and enters a singleplayer world at full health. */
    private static void start(String settings) throws Exception {
        if (settings == null) {
            Files.deleteIfExists(FILE);
        } else {
            Files.writeString(FILE, settings);
        }
        // Reloads from the file just written or removed; with no file, the first test shows that
        // loading writes a file of defaults.
        DamagePauseMod.CONFIG = DamagePauseConfig.load();
        // Clears a pause left pending by an earlier test, so the next tick cannot pause because of
        // it.
        DamagePauseState.consumePauseRequest();
        MINECRAFT.level = new Object();
        MINECRAFT.singleplayer = true;
        MINECRAFT.paused = false;
        MINECRAFT.gui.setScreen(null);
        PLAYER.setHealth(20.0F);
    }

    /**
     * Neither health nor MINECRAFT.paused is reset between calls, so a true from an earlier call
     * stays true until something clears it.
     */
    private static boolean pausesAfter(float amount, TagKey... tags) {
        Main.hurt(PLAYER, new DamageSource("fall", null, tags), amount, false);
        Main.tick(MINECRAFT);
        return MINECRAFT.paused;
    }

    private static Screen openSettings() {
        // The press is only counted on the key mapping; the screen opens, if at all, during the
        // tick that follows.
        Main.pressKey(GLFW.GLFW_KEY_F8);
        Main.tick(MINECRAFT);
        return MINECRAFT.gui.screen;
    }

    private static String label(Screen screen, String start) {
        return Main.button(screen, start).getMessage().getString();
    }

    private static void click(Screen screen, String label) {
        Main.button(screen, label).onPress();
    }

    @Test
    void settingsFileIsCreatedReadAndRewrittenWithKnownKeysOnly() throws Exception {
        start(null);
        assertTrue(Files.readString(FILE).contains("\"health_threshold\": -1.0"));
        assertTrue(DamagePauseMod.CONFIG.enabled);
        assertEquals(18, DamagePauseMod.CONFIG.damageTypes.size());

        // rocket is not a known type and fire is left out, so allows gives false for the unknown
        // name and true for the known one the file omits.
        start("{\"enabled\": false, \"health_threshold\": 6, \"damage_types\": {\"fall\": false, \"rocket\": true}}");
        assertFalse(DamagePauseMod.CONFIG.enabled);
        assertEquals(6.0D, DamagePauseMod.CONFIG.healthThreshold);
        assertFalse(DamagePauseMod.CONFIG.allows("fall"));
        assertTrue(DamagePauseMod.CONFIG.allows("fire"));
        assertFalse(DamagePauseMod.CONFIG.allows("rocket"));
        DamagePauseMod.CONFIG.save();
        // Saving writes only known types, so the rocket entry is gone.
        assertFalse(Files.readString(FILE).contains("rocket"));
    }

    @Test
    void brokenSettingsFileIsLoggedAndTheRestStaysDefault() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            start("{\"enabled\": false, \"health_threshold\": \"low\", \"damage_types\": {\"fall\": false}}");
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Failed to load damagepause.json"));
        // enabled, which comes before the bad threshold, is applied, while the threshold and the
        // damage_types after it keep their defaults.
        assertFalse(DamagePauseMod.CONFIG.enabled);
        assertEquals(-1.0D, DamagePauseMod.CONFIG.healthThreshold);
        assertTrue(DamagePauseMod.CONFIG.allows("fall"));
    }

    @Test
    void allowedHitPausesAtTheNextClientTickOnce() throws Exception {
        start(null);
        // Two hits before any tick still give one pause, and the hurt itself never pauses; only
        // the tick does.
        Main.hurt(PLAYER, new DamageSource("fall", null, DamageTypeTags.IS_FALL), 4.0F, false);
        Main.hurt(PLAYER, new DamageSource("fall", null, DamageTypeTags.IS_FALL), 4.0F, false);
        assertFalse(MINECRAFT.paused);
        Main.tick(MINECRAFT);
        assertTrue(MINECRAFT.paused);
        // After a resume, a second tick does not pause again, so the first tick used up the
        // request.
        MINECRAFT.paused = false;
        Main.tick(MINECRAFT);
        assertFalse(MINECRAFT.paused);
    }

    @Test
    void filteredHitsDoNotPause() throws Exception {
        start("{\"enabled\": false}");
        assertFalse(pausesAfter(4.0F, DamageTypeTags.IS_FALL));
        start(null);
        assertFalse(pausesAfter(0.0F, DamageTypeTags.IS_FALL));
        // A shield-blocked hit and a hit on another entity, as the game reports them.
        ServerLivingEntityEvents.AFTER_DAMAGE.listeners().forEach(listener -> {
            // Main.hurt would report a blocked hit with 0 taken, so the listeners are called
            // directly with 4 taken and blocked true.
            listener.afterDamage(PLAYER, new DamageSource("fall", null), 4.0F, 4.0F, true);
            listener.afterDamage(new LivingEntity(), new DamageSource("fall", null), 4.0F, 4.0F, false);
        });
        Main.tick(MINECRAFT);
        assertFalse(MINECRAFT.paused);
        start("{\"damage_types\": {\"fall\": false}}");
        assertFalse(pausesAfter(4.0F, DamageTypeTags.IS_FALL));
        // Without tags the same fall message id pauses, so the fall filter goes by the is_fall
        // tag, not the message id.
        assertTrue(pausesAfter(4.0F));
        start("{\"health_threshold\": 6}");
        assertFalse(pausesAfter(4.0F, DamageTypeTags.IS_FALL));
        // Health carries over: the 4.0 hit left 16, so this one takes it to 6, while the lone 4.0
        // hit stopped at 16 and did not pause.
        assertTrue(pausesAfter(10.0F, DamageTypeTags.IS_FALL));
    }

    @Test
    void fatalHitNeverStopsDeathAndPausesUnderTheSameFilters() throws Exception {
        start(null);
        assertTrue(pausesAfter(25.0F, DamageTypeTags.IS_FALL));
        // Main.hurt restores 20 only when every ALLOW_DEATH listener allows the death, so 20 shows
        // the pause did not cancel it.
        assertEquals(20.0F, PLAYER.getHealth());
        start("{\"health_threshold\": 6, \"damage_types\": {\"fire\": false}}");
        assertTrue(pausesAfter(25.0F, DamageTypeTags.IS_FALL));
        // Clears the pause from the previous hit, which pausesAfter would otherwise report again.
        MINECRAFT.paused = false;
        assertFalse(pausesAfter(25.0F, DamageTypeTags.IS_FIRE));
        assertEquals(20.0F, PLAYER.getHealth());
        start("{\"enabled\": false}");
        assertFalse(pausesAfter(25.0F, DamageTypeTags.IS_FALL));
    }

    @Test
    void damageTypeIsTheFirstMatch() {
        // Both tags are present and fall wins, so the checks run in a fixed order and stop at the
        // first match.
        assertEquals("fall", DamagePauseState.classify(new DamageSource("fall", null, DamageTypeTags.IS_EXPLOSION, DamageTypeTags.IS_FALL)));
        assertEquals("projectile", DamagePauseState.classify(new DamageSource("arrow", new Player(), DamageTypeTags.IS_PROJECTILE)));
        // Both carry is_fire; the lava id gives lava, and the inFire source from a player still
        // gives fire, so that check comes before the attacker ones.
        assertEquals("lava", DamagePauseState.classify(new DamageSource("lava", null, DamageTypeTags.IS_FIRE)));
        assertEquals("fire", DamagePauseState.classify(new DamageSource("inFire", new Player(), DamageTypeTags.IS_FIRE)));
        // Untagged: a Player attacker gives player_attack and another living attacker mob_attack;
        // with no attacker the message id decides, and anvil falls back to generic.
        assertEquals("player_attack", DamagePauseState.classify(new DamageSource("player", new Player())));
        assertEquals("mob_attack", DamagePauseState.classify(new DamageSource("thorns", new LivingEntity())));
        assertEquals("magic", DamagePauseState.classify(new DamageSource("sonic_boom", null)));
        assertEquals("suffocation", DamagePauseState.classify(new DamageSource("inWall", null)));
        assertEquals("void", DamagePauseState.classify(new DamageSource("outOfWorld", null)));
        assertEquals("generic", DamagePauseState.classify(new DamageSource("anvil", null)));
    }

    @Test
    void f8OpensTheSettingsOnlyInASingleplayerWorldAndDrainsEveryPress() throws Exception {
        start(null);
        MINECRAFT.singleplayer = false;
        assertNull(openSettings());
        MINECRAFT.singleplayer = true;
        MINECRAFT.level = null;
        assertNull(openSettings());
        MINECRAFT.level = new Object();
        // With the press inside openSettings this makes two presses; one tick opens one screen,
        // and the tick after closing it opens nothing, so every press was used up.
        Main.pressKey(GLFW.GLFW_KEY_F8);
        assertInstanceOf(DamagePauseConfigScreen.class, openSettings());
        MINECRAFT.gui.setScreen(null);
        Main.tick(MINECRAFT);
        assertNull(MINECRAFT.gui.screen);
    }

    @Test
    void pauseRequestWithoutASingleplayerServerIsDropped() throws Exception {
        start(null);
        MINECRAFT.singleplayer = false;
        // The hit does not pause without a singleplayer server, and switching back before the next
        // tick shows the request was not kept.
        assertFalse(pausesAfter(4.0F, DamageTypeTags.IS_FALL));
        MINECRAFT.singleplayer = true;
        Main.tick(MINECRAFT);
        assertFalse(MINECRAFT.paused);
    }

    @Test
    void saveAppliesTheScreensTogglesAndWritesTheFile() throws Exception {
        start(null);
        Screen screen = openSettings();
        click(screen, "Mod Enabled");
        click(screen, "Fall");
        assertEquals("Mod Enabled: OFF", label(screen, "Mod Enabled"));
        assertEquals("Fall: OFF", label(screen, "Fall"));
        assertTrue(DamagePauseMod.CONFIG.enabled);
        click(screen, "Save");
        assertNull(MINECRAFT.gui.screen);
        assertFalse(DamagePauseMod.CONFIG.enabled);
        assertFalse(DamagePauseMod.CONFIG.allows("fall"));
        assertFalse(DamagePauseConfig.load().allows("fall"));
    }

    @Test
    void thresholdButtonCyclesHeartsAndWraps() throws Exception {
        start(null);
        Screen screen = openSettings();
        // From the default, ten clicks step through 1 to 10 hearts and the eleventh wraps to Any
        // Health.
        for (int hearts = 1; hearts <= 10; hearts++) {
            click(screen, "Health");
            assertEquals("Health Threshold: " + hearts + (hearts == 1 ? " Heart" : " Hearts"), label(screen, "Health"));
        }
        click(screen, "Health");
        assertEquals("Health Threshold: Any Health", label(screen, "Health"));

        start("{\"health_threshold\": 3}");
        screen = openSettings();
        // A loaded threshold sets where the cycle starts: here eight clicks reach 10 Hearts and a
        // ninth wraps.
        for (int click = 0; click < 8; click++) {
            click(screen, "Health");
        }
        assertEquals("Health Threshold: 10 Hearts", label(screen, "Health"));
        click(screen, "Health");
        assertEquals("Health Threshold: Any Health", label(screen, "Health"));
    }

    @Test
    void cancelAndEscapeDiscardTheEdits() throws Exception {
        start(null);
        String saved = Files.readString(FILE);
        Screen screen = openSettings();
        click(screen, "Mod Enabled");
        click(screen, "Cancel");
        assertNull(MINECRAFT.gui.screen);
        screen = openSettings();
        click(screen, "Mod Enabled");
        // Main maps Escape to onClose; like Cancel, it closes the screen without applying or
        // writing the edit.
        screen.onClose();
        assertNull(MINECRAFT.gui.screen);
        assertTrue(DamagePauseMod.CONFIG.enabled);
        assertEquals(saved, Files.readString(FILE));
    }
}
