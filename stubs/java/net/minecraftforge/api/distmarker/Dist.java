// Stand-in for Forge's Dist: which side a class runs on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT
}
