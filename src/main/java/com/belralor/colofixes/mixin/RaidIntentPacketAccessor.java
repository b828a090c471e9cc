/*
 * Exposes RaidIntentPacket's private action so the raid ball check can tell whether a packet is a
 * catch.
 */
package com.belralor.colofixes.mixin;

import com.pixelmonmod.pixelmon.battles.raids.data.update.RaidIntent;
import com.pixelmonmod.pixelmon.comm.packetHandlers.raids.RaidIntentPacket;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@OnlyIn(Dist.CLIENT)
@Mixin(value = RaidIntentPacket.class, remap = false)
public interface RaidIntentPacketAccessor
{

    /**
     * Generated at runtime by Mixin, and reads the field named action, which must match the
     * target's exactly.
     */
    @Accessor("action")
    RaidIntent colofixes$getAction();
}
