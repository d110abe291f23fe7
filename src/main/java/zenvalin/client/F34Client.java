package zenvalin.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * The client entrypoint: loads the config, starts the addons and runs queued actions each tick.
 */
public class F34Client implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The config loads first, since start() reads each addon's saved state from it.
        F34Config.load();
        F34AddonManager.start();
        ClientTickEvents.END_CLIENT_TICK.register(F34ActionExecutor::tick);
    }
}
