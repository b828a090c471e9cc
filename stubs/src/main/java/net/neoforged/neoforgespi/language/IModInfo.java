// Stand-in for NeoForge's net.neoforged.neoforgespi.language.IModInfo (stubs/): a loaded mod's id, version and name.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    // the real one returns a Maven ArtifactVersion; only its toString() is read
    Object getVersion();

    String getDisplayName();
}
