// Stand-in for Fabric API's FabricDataGenerator: keeps the packs that the entrypoints create.
package net.fabricmc.fabric.api.datagen.v1;

import java.util.ArrayList;
import java.util.List;

public class FabricDataGenerator {
    public final List<Pack> packs = new ArrayList<>();

    public Pack createPack() {
        Pack pack = new Pack();
        packs.add(pack);
        return pack;
    }

    /** A pack of generated data; nothing here adds providers to it. */
    public static class Pack {
    }
}
