// Stand-in for Minecraft's Options: the field of view, 70 as by default.
package net.minecraft.client;

public class Options {
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() { return fov; }
}
