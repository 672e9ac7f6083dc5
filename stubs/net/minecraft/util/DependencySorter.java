// Stand-in for Minecraft's class, which the game provides.
package net.minecraft.util;

public class DependencySorter {
}
