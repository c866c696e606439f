// Stand-in for Minecraft's living entity: a mob with health, 20 when it spawns.
package net.minecraft.world.entity;

public class LivingEntity {
    private float health = 20.0F;

    public float getHealth() {
        return this.health;
    }

    public void setHealth(float health) {
        this.health = health;
    }
}
