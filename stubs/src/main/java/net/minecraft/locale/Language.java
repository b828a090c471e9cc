// Stand-in for Minecraft's net.minecraft.locale.Language (stubs/): en_us lines from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Language {
    private static Language instance;
    private final Map<String, String> lines = new HashMap<>();

    public static Language getInstance() {
        if (instance == null) instance = loadDefault();
        return instance;
    }

    private static Language loadDefault() {
        Language language = new Language();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    File[] namespaces = new File(root.toURI()).listFiles();
                    for (File ns : namespaces == null ? new File[0] : namespaces) {
                        File lang = new File(ns, "lang/en_us.json");
                        if (lang.isFile()) language.read(Files.newInputStream(lang.toPath()));
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    JarFile file = jar.getJarFile();
                    for (JarEntry e : java.util.Collections.list(file.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) language.read(file.getInputStream(e));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load the en_us language files", e);
        }
        return language;
    }

    private void read(InputStream in) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Map<?, ?> json = new Gson().fromJson(reader, Map.class);
            // Values go in as written, while the game's loader turns %d and %f specifiers into %s.
            if (json != null) json.forEach((k, v) -> lines.put(String.valueOf(k), String.valueOf(v)));
        }
    }

    public String getOrDefault(String key) {
        return lines.getOrDefault(key, key);
    }
}
