// Stand-in for the game's command registry access (class_7157), handed to command callbacks;
// nothing here reads it.
package net.minecraft;

public class class_7157 {
}
