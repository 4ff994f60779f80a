// Stand-in for the Bukkit API's YamlConfiguration: loads a FileConfiguration from YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public static YamlConfiguration loadConfiguration(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return loadConfiguration(in);
        } catch (IOException e) {
            // A missing or unreadable file silently gives an empty configuration; Bukkit logs the
            // failure first.
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(InputStream in) {
        YamlConfiguration configuration = new YamlConfiguration();
        Map<String, Object> map = new Yaml().load(in);
        if (map != null) {
            configuration.root = map;
        }
        return configuration;
    }
}
