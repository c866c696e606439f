/*
 * Holds the mod's settings and mirrors them to damagepause.json in the Fabric config directory.
 * load builds a default instance and writes it out when no file exists. Otherwise it overlays
 * whatever recognised keys the file contains. save serializes the current fields back in the same
 * shape. The damage map fixes the set of known categories, and allows is the lookup the damage
 * handlers use.
 */
package com.lorsalix.damagepause;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class DamagePauseConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("damagepause.json");

    public boolean enabled = true;
    /**
     * A negative value means pause at any health. Otherwise it is a health value, two per heart,
     * that the player's health must drop to or below.
     */
    public double healthThreshold = -1.0D;
    /**
     * Insertion order keeps the written JSON in the same order as the key list. The keys must
     * match the strings classify returns and the screen's key list.
     */
    public final Map<String, Boolean> damageTypes = new LinkedHashMap<>();

    private DamagePauseConfig() {
        String[] keys = {
                "fall", "fire", "lava", "explosion", "projectile", "player_attack", "mob_attack",
                "drowning", "freezing", "lightning", "magic", "thorns", "suffocation",
                "starvation", "cactus", "sweet_berry_bush", "void", "generic"
        };

        for (String key : keys) {
            this.damageTypes.put(key, true);
        }
    }

    public static DamagePauseConfig load() {
        DamagePauseConfig config = new DamagePauseConfig();

        try {
            if (!Files.exists(FILE)) {
                config.save();
                return config;
            }

            JsonObject root = JsonParser.parseString(Files.readString(FILE)).getAsJsonObject();
            if (root.has("enabled")) {
                config.enabled = root.get("enabled").getAsBoolean();
            }

            if (root.has("health_threshold")) {
                config.healthThreshold = root.get("health_threshold").getAsDouble();
            }

            if (root.has("damage_types")) {
                JsonObject types = root.getAsJsonObject("damage_types");
                // Only known keys are read, so unknown entries in the file are dropped on the next
                // save and absent ones stay true.
                for (String key : config.damageTypes.keySet()) {
                    if (types.has(key)) {
                        config.damageTypes.put(key, types.get(key).getAsBoolean());
                    }
                }
            }
        } catch (Exception exception) {
            DamagePauseMod.LOGGER.error("Failed to load damagepause.json. Using defaults.", exception);
        }

        return config;
    }

    public void save() {
        try {
            Files.createDirectories(FILE.getParent());

            JsonObject root = new JsonObject();
            root.addProperty("enabled", this.enabled);
            root.addProperty("health_threshold", this.healthThreshold);

            JsonObject types = new JsonObject();
            for (Map.Entry<String, Boolean> entry : this.damageTypes.entrySet()) {
                types.addProperty(entry.getKey(), entry.getValue());
            }
            root.add("damage_types", types);

            Files.writeString(FILE, GSON.toJson(root));
        } catch (Exception exception) {
            DamagePauseMod.LOGGER.error("Failed to save damagepause.json.", exception);
        }
    }

    /**
     * A category missing from the map counts as disabled.
     */
    public boolean allows(String damageType) {
        return this.damageTypes.getOrDefault(damageType, false);
    }
}
