/*
 * Loads the shared config at startup and hooks two server-side living-entity events that decide,
 * for players only, whether a hit should pause the game. Both classify the damage source, check
 * that the category is enabled and compare the player's health with the threshold. They then only
 * raise the flag in DamagePauseState, which the client tick later turns into a pause.
 */
package com.lorsalix.damagepause;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DamagePauseMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("damagepause");

    /**
     * Shared by the event handlers and the config screen. It is assigned in onInitialize and is
     * null until then.
     */
    public static DamagePauseConfig CONFIG;

    @Override
    public void onInitialize() {
        CONFIG = DamagePauseConfig.load();

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamageTaken, damageTaken, blocked) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }

            // Shield-blocked hits and hits that dealt no damage never pause.
            if (!CONFIG.enabled || blocked || damageTaken <= 0.0F) {
                return;
            }

            String category = DamagePauseState.classify(source);
            if (!CONFIG.allows(category)) {
                return;
            }

            float healthAfterDamage = player.getHealth();
            // Health is read after damage is applied. With a threshold of 6, a player left at 8
            // does not pause and one left at 6 does.
            if (CONFIG.healthThreshold >= 0.0D && healthAfterDamage > CONFIG.healthThreshold) {
                return;
            }

            DamagePauseState.requestPause();
        });

        // Fatal hits also request a pause, with the same type/health filters; death is never prevented.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, damage) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return true;
            }

            if (!CONFIG.enabled) {
                return true;
            }

            String category = DamagePauseState.classify(source);
            if (!CONFIG.allows(category)) {
                return true;
            }

            if (CONFIG.healthThreshold < 0.0D || player.getHealth() <= CONFIG.healthThreshold) {
                DamagePauseState.requestPause();
            }

            return true;
        });

        LOGGER.info("Damage Pause loaded.");
    }
}
