/*
 * Carries a single pause flag from the server-side damage handlers to the client tick. It also
 * maps a damage source onto one of the config's category keys. The flag is volatile because it is
 * written from the damage events and read from the client tick. Requests raised before it is
 * consumed collapse into one pause.
 */
package com.lorsalix.damagepause;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public final class DamagePauseState {
    private static volatile boolean pauseRequested;

    private DamagePauseState() {
    }

    public static void requestPause() {
        pauseRequested = true;
    }

    /**
     * Returns whether a request was pending and clears it, so each request yields at most one
     * pause.
     */
    public static boolean consumePauseRequest() {
        if (!pauseRequested) {
            return false;
        }

        pauseRequested = false;
        return true;
    }

    /**
     * The order of checks decides ties. Tag checks come first, so an arrow shot by a skeleton is
     * projectile rather than mob_attack. Lava is matched by its message id before the fire tag can
     * claim it.
     */
    public static String classify(DamageSource source) {
        if (source.is(DamageTypeTags.IS_FALL)) {
            return "fall";
        }
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            return "explosion";
        }
        if (source.is(DamageTypeTags.IS_PROJECTILE)) {
            return "projectile";
        }
        if (source.is(DamageTypeTags.IS_DROWNING)) {
            return "drowning";
        }
        if (source.is(DamageTypeTags.IS_FREEZING)) {
            return "freezing";
        }
        if (source.is(DamageTypeTags.IS_LIGHTNING)) {
            return "lightning";
        }
        if (source.is(DamageTypeTags.IS_PLAYER_ATTACK)) {
            return "player_attack";
        }
        String id = source.getMsgId();
        if ("lava".equals(id)) {
            return "lava";
        }
        if (source.is(DamageTypeTags.IS_FIRE)) {
            return "fire";
        }

        // Any damage with a living source entity is settled here, before the message id cases
        // below are consulted.
        Object sourceEntity = source.getEntity();
        if (sourceEntity instanceof Player) {
            return "player_attack";
        }
        if (sourceEntity instanceof LivingEntity) {
            return "mob_attack";
        }

        return switch (id) {
            case "magic", "indirectMagic", "dragonBreath", "sonic_boom" -> "magic";
            case "thorns" -> "thorns";
            case "inWall", "flyIntoWall" -> "suffocation";
            case "starve" -> "starvation";
            case "cactus" -> "cactus";
            case "sweetBerryBush" -> "sweet_berry_bush";
            case "outOfWorld" -> "void";
            // Unmatched ids fall into generic.
            default -> "generic";
        };
    }
}
