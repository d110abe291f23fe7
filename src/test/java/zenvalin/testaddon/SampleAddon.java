package zenvalin.testaddon;

import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonContext;
import zenvalin.api.F34AnimationFrame;
import zenvalin.client.F34Config;

import net.minecraft.network.chat.Component;

/** An addon giving one action type (it sends "sample ping"), one animation style and one instance. */
public class SampleAddon implements F34Addon {
    @Override
    public void register(F34AddonContext context) {
        // The action reaches the connection through the player, so it needs a joined world;
        // otherwise getConnection gives null.
        context.registerAction("ping", Component.literal("Ping"), mc -> mc.getConnection().sendCommand("sample ping"));
        // Each frame is built from the time t alone.
        context.registerAnimation("wave", Component.literal("Wave"), 200, t -> new F34AnimationFrame(t, 0, 1));
        context.addInstance("kit", new F34Config.InstanceConfig("Sample kit", "minecraft:chest"));
    }
}
