// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, keeping every packet
// sent to it in order; the player's client reads the payloads from it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl {
    private final List<Packet> sent = new ArrayList<>();

    public void send(Packet packet) { sent.add(packet); }

    public List<Packet> sent() { return sent; }

    public <T extends Packet> List<T> sent(Class<T> type) {
        return sent.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
