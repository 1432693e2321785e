// Stand-in for the game's text style (class_2583): a colour and bold.
package net.minecraft;

public record class_2583(class_124 color, boolean bold) {
    /** With this colour. */
    public class_2583 method_10977(class_124 color) {
        return new class_2583(color, bold);
    }

    /** Bold or not. */
    public class_2583 method_10982(boolean bold) {
        return new class_2583(color, bold);
    }
}
