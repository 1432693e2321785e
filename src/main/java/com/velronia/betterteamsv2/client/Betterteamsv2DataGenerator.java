package com.velronia.betterteamsv2.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;

@Environment(EnvType.CLIENT) // Stellen Sie sicher, dass dieser Generator nur auf dem Client ausgeführt wird
public class Betterteamsv2DataGenerator implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // No providers are added to the pack, so this entrypoint contributes no generated data.
        fabricDataGenerator.createPack();
    }
}
