/*
 * Holds the tab list texts and color names as fields with built-in defaults, backed by
 * tablist.json in a folder named after the mod inside the Fabric config directory. getInstance
 * builds the single instance on first use. The constructor creates that folder and calls load.
 * load writes the defaults out when the file is missing, and otherwise overrides only the keys
 * present in the file. save writes every field back as pretty-printed JSON. Colors are stored as
 * strings and are turned into class_124 values by getFormatting each time a color getter runs, so
 * a bad color name never stops loading.
 */
package com.velronia.betterteamsv2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;

import org.slf4j.Logger;

public class TabListConfig {
    private static final Logger LOGGER = Betterteamsv2.LOGGER;
    /**
     * Created by the first getInstance call. The file is read in the constructor and again only if
     * load is called explicitly.
     */
    private static TabListConfig instance;
    private final File configFile;
    /**
     * Pretty printing makes save write indented JSON with one key per line.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    // Default Konfiguration
    private String serverName = "========[ Server Name ]========";
    /**
     * Color fields hold constant names such as "AQUA". They are matched against class_124 only
     * when a getter calls getFormatting, and the match ignores letter case.
     */
    private String serverNameColor = "AQUA";
    private boolean serverNameBold = true;

    private String serverIp = "Server Ip";
    private String serverIpColor = "GREEN";

    /**
     * Default rotating messages. A file may replace this with an array of any length. When it ends
     * up empty, ComplexTabListManager.initialize adds an empty line in its place.
     */
    private String[] rotatingMessages = {"Rotating Message 1", "Rotating Message 2", "Rotating Message 3"};
    private String rotatingMessagesColor = "GREEN";

    private String leftArrow = "-----> ";
    private String rightArrow = " <-----";
    private String arrowColor = "GRAY";

    /**
     * Appended directly after the player count and directly before the per-player ping, so this
     * text is the only thing separating those two values.
     */
    private String playerCountText = " Player • Ping: ";
    private String playerCountColor = "GREEN";
    private String playerCountLabelColor = "GRAY";

    private String tpsText = " • TPS: ";
    private String tpsLabelColor = "GRAY";
    /**
     * Picked by ComplexTabListManager from the TPS: good above 18, medium above 15, bad otherwise.
     */
    private String tpsColorGood = "GREEN";
    private String tpsColorMedium = "YELLOW";
    private String tpsColorBad = "RED";

    /**
     * Picked from the player's ping: good below 50 ms, medium below 150 ms, bad otherwise.
     */
    private String pingColorGood = "GREEN";
    private String pingColorMedium = "YELLOW";
    private String pingColorBad = "RED";

    private TabListConfig() {
        // The folder is named by Betterteamsv2.MOD_ID under the Fabric config directory, and the
        // file inside it is always tablist.json.
        Path configDirPath = FabricLoader.getInstance().getConfigDir().resolve(Betterteamsv2.MOD_ID);
        this.configFile = configDirPath.resolve("tablist.json").toFile();

        // Erstelle Verzeichnis falls es nicht existiert
        try {
            configDirPath.toFile().mkdirs();
        } catch (Exception e) {
            LOGGER.error("Failed to create config directory", e);
        }

        // load comes last because it needs configFile set and the folder in place to read or write
        // the file.
        load();
    }

    /**
     * The first call constructs and loads the instance. Later calls return the same object without
     * reading the file again.
     */
    public static TabListConfig getInstance() {
        if (instance == null) {
            instance = new TabListConfig();
        }
        return instance;
    }

    public void load() {
        // A missing file is not an error. The defaults are written out so there is a file to edit,
        // and nothing is read.
        if (!configFile.exists()) {
            save(); // Erstelle Standard-Konfiguration
            LOGGER.info("TabList config file created with default values");
            return;
        }

        try (FileReader reader = new FileReader(configFile)) {
            // Gson returns null for an empty file, so the first config.has call throws and the
            // catch treats it like any other parse failure. Each key below is optional. A key with
            // the wrong type throws from its getAs call and ends the load there, so keys already
            // read stay applied and the remaining ones keep their defaults.
            JsonObject config = gson.fromJson(reader, JsonObject.class);

            // Server Name
            if (config.has("serverName")) serverName = config.get("serverName").getAsString();
            if (config.has("serverNameColor")) serverNameColor = config.get("serverNameColor").getAsString();
            if (config.has("serverNameBold")) serverNameBold = config.get("serverNameBold").getAsBoolean();

            // Server IP
            if (config.has("serverIp")) serverIp = config.get("serverIp").getAsString();
            if (config.has("serverIpColor")) serverIpColor = config.get("serverIpColor").getAsString();

            // Rotating Messages
            if (config.has("rotatingMessages")) {
                // The parsed array replaces the default whole, and its length is not checked here.
                // For example, [] leaves no messages.
                rotatingMessages = gson.fromJson(config.get("rotatingMessages"), String[].class);
            }
            if (config.has("rotatingMessagesColor")) rotatingMessagesColor = config.get("rotatingMessagesColor").getAsString();

            // Arrows
            if (config.has("leftArrow")) leftArrow = config.get("leftArrow").getAsString();
            if (config.has("rightArrow")) rightArrow = config.get("rightArrow").getAsString();
            if (config.has("arrowColor")) arrowColor = config.get("arrowColor").getAsString();

            // Player Count & Ping
            if (config.has("playerCountText")) playerCountText = config.get("playerCountText").getAsString();
            if (config.has("playerCountColor")) playerCountColor = config.get("playerCountColor").getAsString();
            if (config.has("playerCountLabelColor")) playerCountLabelColor = config.get("playerCountLabelColor").getAsString();

            // TPS
            if (config.has("tpsText")) tpsText = config.get("tpsText").getAsString();
            if (config.has("tpsLabelColor")) tpsLabelColor = config.get("tpsLabelColor").getAsString();
            if (config.has("tpsColorGood")) tpsColorGood = config.get("tpsColorGood").getAsString();
            if (config.has("tpsColorMedium")) tpsColorMedium = config.get("tpsColorMedium").getAsString();
            if (config.has("tpsColorBad")) tpsColorBad = config.get("tpsColorBad").getAsString();

            // Ping
            if (config.has("pingColorGood")) pingColorGood = config.get("pingColorGood").getAsString();
            if (config.has("pingColorMedium")) pingColorMedium = config.get("pingColorMedium").getAsString();
            if (config.has("pingColorBad")) pingColorBad = config.get("pingColorBad").getAsString();

            LOGGER.info("TabList config loaded successfully");
        } catch (Exception e) {
            LOGGER.error("Failed to load tablist config, using defaults", e);
            // On a read or parse failure the file is kept as tablist.json.broken, and a new file is
            // written from the values currently held.
            configFile.renameTo(new File(configFile.getPath() + ".broken"));
            // Writing straight after the rename leaves a well-formed file in place, so the next
            // load reads it instead of failing again.
            save(); // Speichere Konfiguration bei Fehler
        }
    }

    public void save() {
        // FileWriter replaces the whole file. An IOException is only logged, so load and other
        // callers carry on with the values in memory.
        try (FileWriter writer = new FileWriter(configFile)) {
            // The object starts with a _comment key listing the accepted color names. load never
            // reads that key, so editing it changes nothing.
            JsonObject config = new JsonObject();

            // Kommentar für verfügbare Farben
            config.addProperty("_comment", "Verfügbare Farben: BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE");

            // Server Name
            config.addProperty("serverName", serverName);
            config.addProperty("serverNameColor", serverNameColor);
            config.addProperty("serverNameBold", serverNameBold);

            // Server IP
            config.addProperty("serverIp", serverIp);
            config.addProperty("serverIpColor", serverIpColor);

            // Rotating Messages
            config.add("rotatingMessages", gson.toJsonTree(rotatingMessages));
            config.addProperty("rotatingMessagesColor", rotatingMessagesColor);

            // Arrows
            config.addProperty("leftArrow", leftArrow);
            config.addProperty("rightArrow", rightArrow);
            config.addProperty("arrowColor", arrowColor);

            // Player Count & Ping
            config.addProperty("playerCountText", playerCountText);
            config.addProperty("playerCountColor", playerCountColor);
            config.addProperty("playerCountLabelColor", playerCountLabelColor);

            // TPS
            config.addProperty("tpsText", tpsText);
            config.addProperty("tpsLabelColor", tpsLabelColor);
            config.addProperty("tpsColorGood", tpsColorGood);
            config.addProperty("tpsColorMedium", tpsColorMedium);
            config.addProperty("tpsColorBad", tpsColorBad);

            // Ping
            config.addProperty("pingColorGood", pingColorGood);
            config.addProperty("pingColorMedium", pingColorMedium);
            config.addProperty("pingColorBad", pingColorBad);

            gson.toJson(config, writer);
            LOGGER.info("TabList config saved successfully");
        } catch (IOException e) {
            LOGGER.error("Failed to save tablist config", e);
        }
    }

    // Hilfsmethode um String zu Formatting zu konvertieren mit Validierung
    public class_124 getFormatting(String colorName) {
        // Upper-cases the name and looks it up among the class_124 constant names, so "green" and
        // "GREEN" give the same result. An unknown name logs a warning and returns
        // class_124.field_1068. Because every color getter calls this, a bad name logs again on
        // each call, which in ComplexTabListManager means once per player on every update.
        try {
            return class_124.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Invalid color '{}', using WHITE as default", colorName);
            return class_124.field_1068;
        }
    }

    // Getter Methoden
    public String getServerName() { return serverName; }
    /**
     * Color getters resolve the stored name on every call, so a color changed by a later load
     * shows on the next header or footer. The rotating message color is the exception, because it
     * is fixed at initialize.
     */
    public class_124 getServerNameColor() { return getFormatting(serverNameColor); }
    public boolean isServerNameBold() { return serverNameBold; }

    public String getServerIp() { return serverIp; }
    public class_124 getServerIpColor() { return getFormatting(serverIpColor); }

    /**
     * Returns the field's own array. ComplexTabListManager reads it only in initialize.
     */
    public String[] getRotatingMessages() { return rotatingMessages; }
    public class_124 getRotatingMessagesColor() { return getFormatting(rotatingMessagesColor); }

    public String getLeftArrow() { return leftArrow; }
    public String getRightArrow() { return rightArrow; }
    public class_124 getArrowColor() { return getFormatting(arrowColor); }

    public String getPlayerCountText() { return playerCountText; }
    public class_124 getPlayerCountColor() { return getFormatting(playerCountColor); }
    public class_124 getPlayerCountLabelColor() { return getFormatting(playerCountLabelColor); }

    public String getTpsText() { return tpsText; }
    public class_124 getTpsLabelColor() { return getFormatting(tpsLabelColor); }
    public class_124 getTpsColorGood() { return getFormatting(tpsColorGood); }
    public class_124 getTpsColorMedium() { return getFormatting(tpsColorMedium); }
    public class_124 getTpsColorBad() { return getFormatting(tpsColorBad); }

    public class_124 getPingColorGood() { return getFormatting(pingColorGood); }
    public class_124 getPingColorMedium() { return getFormatting(pingColorMedium); }
    public class_124 getPingColorBad() { return getFormatting(pingColorBad); }
}
