// Stand-in for Minecraft's damage type tags that the mod reads.
package net.minecraft.tags;

/**
 * Minecraft's class holds many more tags, each a key typed to damage types.
 */
public final class DamageTypeTags {
    public static final TagKey IS_FALL = new TagKey("is_fall");
    public static final TagKey IS_EXPLOSION = new TagKey("is_explosion");
    public static final TagKey IS_PROJECTILE = new TagKey("is_projectile");
    public static final TagKey IS_DROWNING = new TagKey("is_drowning");
    public static final TagKey IS_FREEZING = new TagKey("is_freezing");
    public static final TagKey IS_LIGHTNING = new TagKey("is_lightning");
    public static final TagKey IS_PLAYER_ATTACK = new TagKey("is_player_attack");
    public static final TagKey IS_FIRE = new TagKey("is_fire");
}
