// Stand-in for Minecraft's input constants: the kind of key a key mapping listens to.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public enum Type { KEYSYM }
}
