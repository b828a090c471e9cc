// Stand-in for NeoForge's net.neoforged.neoforge.network.handling.IPayloadContext (stubs/): no member is read here.
package net.neoforged.neoforge.network.handling;

/**
 * Empty here; NeoForge's context offers player(), reply and enqueueWork.
 */
public interface IPayloadContext {
}
