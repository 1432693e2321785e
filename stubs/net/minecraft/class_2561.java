// Stand-in for the game's text (class_2561).
package net.minecraft;

public interface class_2561 {
    /** Literal text. */
    static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    /** Empty text. */
    static class_5250 method_43473() {
        return new class_5250("");
    }

    /** The plain text, with the appended texts. */
    String getString();
}
