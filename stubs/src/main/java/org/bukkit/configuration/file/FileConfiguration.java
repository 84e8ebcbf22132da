// Stand-in for the Bukkit API's YAML configuration: the values of a plug-in's config.yml over its defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new HashMap<>();

    /** Reads the defaults, then the file over them where it exists. */
    public FileConfiguration(InputStream defaults, File file) throws IOException {
        read(defaults);
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                read(in);
            }
        }
    }

    private void read(InputStream in) {
        Map<String, Object> read = new Yaml().load(in);
        if (read != null) {
            values.putAll(read);
        }
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }
}
