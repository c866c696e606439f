// Stand-in for Minecraft's damage source: a message id, the tags of its damage type and the attacker, if any.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final LivingEntity entity;
    private final List<TagKey> tags;

    public DamageSource(String msgId, LivingEntity entity, TagKey... tags) {
        this.msgId = msgId;
        this.entity = entity;
        this.tags = List.of(tags);
    }

    public boolean is(TagKey tag) {
        return this.tags.contains(tag);
    }

    public String getMsgId() {
        return this.msgId;
    }

    public LivingEntity getEntity() {
        return this.entity;
    }
}
