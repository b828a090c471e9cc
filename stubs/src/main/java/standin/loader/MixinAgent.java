// Stand-in for NeoForge's mixin launch (stubs/): a Java agent that starts the real Mixin library, adds the mod's
// config and hands each game and mod class to Mixin's transformer as it loads, as NeoForge's loader does (so the
// mixins' synthetic inner classes, e.g. an enum switch map, are made public as Mixin does there).
package standin.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class MixinAgent {

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        Mixins.addConfiguration("colofixes.mixins.json");
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Classes outside these three packages load untransformed, while NeoForge's loader
                // passes every game and mod class through Mixin.
                if (name == null || !(name.startsWith("net/minecraft/") || name.startsWith("com/pixelmonmod/")
                        || name.startsWith("com/belralor/"))) return null;
                try {
                    return StandInMixinService.transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    System.err.println("[standin] Mixin failed on " + name + ": " + t);
                    t.printStackTrace();
                    return null;
                }
            }
        });
    }
}
