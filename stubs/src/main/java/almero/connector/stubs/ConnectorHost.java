/*
 * Does the connector platform's part, as that platform cannot be had here: it loads the connector
 * plugins of a folder with pf4j, then runs each connector on the form values of a properties file.
 */
package almero.connector.stubs;

import java.io.Reader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;

import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.spi.SourceConnectorConfiguration;

/**
 * Prints each connector's form, fills it from the properties by each property's key, builds the
 * connector, prints each path of its inventory, then the items extracted from each path.
 */
public final class ConnectorHost {

    private ConnectorHost() {}

    public static void main(String[] args) {
        try {
            run(Path.of(args[0]), Path.of(args[1]));
        } catch (Exception e) {
            System.out.println("Failed: " + e.getMessage());
            System.exit(1);
        }
    }

    private static void run(Path pluginsFolder, Path propertiesFile) throws Exception {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(propertiesFile)) {
            properties.load(reader);
        }

        PluginManager pluginManager = new DefaultPluginManager(pluginsFolder);
        pluginManager.loadPlugins();
        pluginManager.startPlugins();
        List<JConnectorFactory> factories = pluginManager.getExtensions(JConnectorFactory.class);
        if (factories.isEmpty()) {
            throw new IllegalStateException("No connector found in " + pluginsFolder);
        }

        for (JConnectorFactory factory : factories) {
            SourceConnectorConfiguration configuration = factory.configuration();
            System.out.println("Connector " + configuration.id().value() + ", form " + configuration.dataStorageForm().label());
            PropertyValueMap values = PropertyValueMap.create();
            for (SourceSection section : configuration.dataStorageForm().sections()) {
                System.out.println("  " + section.label() + ": " + section.properties().stream()
                        .map(property -> property.key().value()).collect(Collectors.joining(", ")));
                for (SourceConnectionConfigurationProperty<?> property : section.properties()) {
                    String value = properties.getProperty(property.key().value());
                    if (value != null) {
                        put(values, property, value);
                    }
                }
            }

            JDatasetCollect connector = factory.newConnector(values, configuration.id().value());
            List<SourcePath> paths = new ArrayList<>();
            for (Iterator<SourcePath> inventory = connector.doInventory(); inventory.hasNext(); ) {
                SourcePath path = inventory.next();
                System.out.println("Path " + path.label() + ": " + path.path().escapedValue());
                paths.add(path);
            }
            for (SourcePath path : paths) {
                System.out.println("Items of " + path.label() + ":");
                for (SourceItem item : connector.doExtractItems(path.path())) {
                    System.out.println("  " + item);
                }
            }
        }
        pluginManager.stopPlugins();
    }

    private static void put(PropertyValueMap values, SourceConnectionConfigurationProperty<?> property, String value) {
        if (property instanceof NumberSourceConnectionConfigurationProperty number) {
            values.put(number, new BigDecimal(value));
        } else if (property instanceof StringSourceConnectionConfigurationProperty string) {
            values.put(string, value);
        } else if (property instanceof PasswordSourceConnectionConfigurationProperty password) {
            values.put(password, value);
        }
    }
}
