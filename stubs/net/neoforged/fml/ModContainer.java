// Stand-in for FML's ModContainer.
package net.neoforged.fml;

import net.neoforged.fml.config.*;
import net.neoforged.neoforge.common.*;

public class ModContainer {
    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) { }
}
