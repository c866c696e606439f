// Stand-in for Minecraft's tag key: a tag is known by its name.
package net.minecraft.tags;

public record TagKey(String name) {
}
