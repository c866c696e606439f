// Stand-in for the game's start: loads the mods of fabric.mod.json as Fabric Loader does, then plays
// a singleplayer world from commands typed one a line, with a client tick after each.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class Main {
    private static final String HELP = "Commands: hurt <msgId> <amount> [tag ...] [by player|by mob] [blocked],"
            + " key <code>, click <label>, esc, resume, multiplayer, singleplayer, leave";

    /**
     * Reads commands from standard input instead of taking launch arguments and opening the game
     * window, and a line that fails prints the help and skips the tick.
     */
    public static void main(String[] args) throws Exception {
        loadMods();
        Minecraft minecraft = new Minecraft(400, 240);
        minecraft.level = new Object();
        minecraft.singleplayer = true;
        ServerPlayer player = new ServerPlayer();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                play(minecraft, player, line.trim());
            } catch (RuntimeException exception) {
                System.out.println(HELP);
                continue;
            }
            tick(minecraft);
            print(minecraft, player);
        }
    }

    public static void loadMods() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Each entry is read as a class name string and both lists must be present; Fabric Loader
        // also accepts an object with an adapter and value, and lets a mod leave either list out.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
    }

    private static Object create(JsonElement name) throws Exception {
        return Class.forName(name.getAsString()).getDeclaredConstructor().newInstance();
    }

    private static void play(Minecraft minecraft, ServerPlayer player, String line) {
        String[] words = line.split("\\s+");
        switch (words[0]) {
            case "hurt" -> {
                List<TagKey> tags = new ArrayList<>();
                LivingEntity attacker = null;
                boolean blocked = false;
                for (int i = 3; i < words.length; i++) {
                    if (words[i].equals("blocked")) {
                        blocked = true;
                    } else if (words[i].equals("by")) {
                        attacker = switch (words[++i]) {
                            case "player" -> new Player();
                            case "mob" -> new LivingEntity();
                            default -> throw new IllegalArgumentException(words[i]);
                        };
                    } else {
                        tags.add(new TagKey(words[i]));
                    }
                }
                hurt(player, new DamageSource(words[1], attacker, tags.toArray(new TagKey[0])), Float.parseFloat(words[2]), blocked);
            }
            case "key" -> pressKey(Integer.parseInt(words[1]));
            case "click" -> button(minecraft.gui.screen, line.substring(line.indexOf(' ') + 1)).onPress();
            case "esc" -> minecraft.gui.screen.onClose();
            case "resume" -> minecraft.paused = false;
            case "multiplayer", "singleplayer" -> {
                minecraft.level = new Object();
                minecraft.singleplayer = words[0].equals("singleplayer");
            }
            case "leave" -> {
                minecraft.level = null;
                minecraft.singleplayer = false;
            }
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    /** A hit that health survives is reported after it is taken; a fatal one asks whether the player may die. */
    public static void hurt(ServerPlayer player, DamageSource source, float amount, boolean blocked) {
        float taken = blocked ? 0.0F : amount;
        player.setHealth(player.getHealth() - taken);
        if (player.getHealth() > 0.0F) {
            ServerLivingEntityEvents.AFTER_DAMAGE.listeners().forEach(listener -> listener.afterDamage(player, source, amount, taken, blocked));
        } else if (ServerLivingEntityEvents.ALLOW_DEATH.listeners().stream().allMatch(listener -> listener.allowDeath(player, source, taken))) {
            System.out.println("The player died and comes back.");
            // Death is not played out: health goes straight back to 20, where Minecraft kills the
            // player and waits for a respawn.
            player.setHealth(20.0F);
        }
    }

    public static void pressKey(int keyCode) {
        KeyMappingHelper.KEY_MAPPINGS.stream().filter(key -> key.keyCode == keyCode).forEach(KeyMapping::press);
    }

    public static Button button(Screen screen, String label) {
        return screen.buttons.stream().filter(button -> button.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
    }

    public static void tick(Minecraft minecraft) {
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(minecraft));
    }

    private static void print(Minecraft minecraft, ServerPlayer player) {
        System.out.println("health " + player.getHealth() + (minecraft.paused ? ", paused" : ", running"));
        Screen screen = minecraft.gui.screen;
        if (screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0.0F);
            System.out.println("screen: " + screen.title.getString());
            graphics.lines().forEach(line -> System.out.println("  " + line));
        }
    }
}
