// Stand-in for NeoForge's net.neoforged.api.distmarker.OnlyIn (stubs/): a side marker; nothing strips by it here.
package net.neoforged.api.distmarker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OnlyIn {
    Dist value();
}
