package zenvalin.testaddon;

import zenvalin.api.F34Addon;
import zenvalin.api.F34AddonContext;
import zenvalin.client.F34Config;

import net.minecraft.network.chat.Component;

/** An addon whose register fails after it has registered an action type and offered an instance. */
public class BrokenAddon implements F34Addon {
    @Override
    public void register(F34AddonContext context) {
        context.registerAction("oops", Component.literal("Oops"), mc -> {});
        context.addInstance("lost", new F34Config.InstanceConfig("Lost", "minecraft:stone"));
        // The throw comes only after both calls, so the action type and the instance are already
        // offered when register fails.
        throw new IllegalStateException("This addon fails on purpose");
    }
}
