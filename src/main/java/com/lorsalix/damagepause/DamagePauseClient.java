/*
 * Registers an F8 key that opens the settings screen. At the end of every client tick, it turns a
 * pause request raised by the server-side damage handlers in DamagePauseState into an actual game
 * pause. Both the key and the pause only act while a singleplayer server is running; otherwise the
 * pending request is thrown away.
 */
package com.lorsalix.damagepause;

import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

import org.lwjgl.glfw.GLFW;

public final class DamagePauseClient implements ClientModInitializer {
    private static KeyMapping openConfigKey;

    @Override
    public void onInitializeClient() {
        openConfigKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.damagepause.open_config",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_F8,
                KeyMapping.Category.MISC));

        ClientTickEvents.END_CLIENT_TICK.register(DamagePauseClient::onClientTick);
    }

    private static void onClientTick(Minecraft minecraft) {
        // Drains every queued press in one tick. The screen opens with no parent, so leaving it
        // returns straight to the game.
        while (openConfigKey.consumeClick()) {
            if (minecraft.level != null && minecraft.hasSingleplayerServer()) {
                minecraft.gui.setScreen(new DamagePauseConfigScreen(null));
            }
        }

        if (!minecraft.hasSingleplayerServer()) {
            // Consuming the flag here stops a request raised outside singleplayer from pausing a
            // later singleplayer session.
            DamagePauseState.consumePauseRequest();
            return;
        }

        if (!DamagePauseState.consumePauseRequest()) {
            return;
        }
        minecraft.pauseGame(false);
    }
}
