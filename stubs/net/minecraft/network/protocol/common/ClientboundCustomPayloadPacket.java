// Stand-in for Minecraft's ClientboundCustomPayloadPacket: a mod payload, encoded with its codec.
package net.minecraft.network.protocol.common;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.Identifier;

public record ClientboundCustomPayloadPacket(Identifier type, byte[] data) implements Packet {}
