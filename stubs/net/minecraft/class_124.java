// Stand-in for the game's text formatting (class_124): the sixteen colours by name, bold, and
// the intermediary field names that the mod reads.
package net.minecraft;

import java.util.Locale;

public enum class_124 {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE, BOLD;

    public static final class_124 field_1068 = WHITE, field_1061 = RED, field_1060 = GREEN, field_1054 = YELLOW,
            field_1065 = GOLD, field_1075 = AQUA, field_1076 = LIGHT_PURPLE, field_1062 = DARK_AQUA,
            field_1064 = DARK_PURPLE, field_1080 = GRAY, field_1067 = BOLD;

    /** The lower-case name. */
    public String method_537() {
        return name().toLowerCase(Locale.ROOT);
    }
}
