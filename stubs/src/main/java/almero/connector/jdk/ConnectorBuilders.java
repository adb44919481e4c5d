/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.jdk;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceConnectionConfigurationProperty;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceProcess;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceSection;
import almero.connector.source.SourceTechnicalMetadata;
import almero.connector.source.StringSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceTechnicalMetadata;
import almero.connector.source.ZeePath;
import almero.connector.spi.SourceConnectorConfiguration;

/** Factories for properties, and builders for configurations, forms and items. */
public final class ConnectorBuilders {

    private ConnectorBuilders() {}

    public static StringSourceConnectionConfigurationProperty stringConfig(UUID id, ConfigPropertyKey key, String label) {
        return new StringSourceConnectionConfigurationProperty(id, key, label);
    }

    public static NumberSourceConnectionConfigurationProperty numberConfig(UUID id, ConfigPropertyKey key, String label) {
        return new NumberSourceConnectionConfigurationProperty(id, key, label);
    }

    public static PasswordSourceConnectionConfigurationProperty passwordConfig(UUID id, ConfigPropertyKey key, String label) {
        return new PasswordSourceConnectionConfigurationProperty(id, key, label);
    }

    public static StringSourceTechnicalMetadata stringData(UUID id, String label) {
        return new StringSourceTechnicalMetadata(id, label);
    }

    public static SourceConnectorConfigurationBuilder sourceConnectorConfiguration(ConnectorId id) {
        return new SourceConnectorConfigurationBuilder(id);
    }

    public static SourcePropertyFormBuilder sourcePropertyForm(UUID id) {
        return new SourcePropertyFormBuilder(id);
    }

    public static SourceSectionBuilder sourceSection(String label) {
        return new SourceSectionBuilder(label);
    }

    public static SourceDatasetBuilder sourceDataset(String name) {
        return new SourceDatasetBuilder(name);
    }

    public static SourceProcessBuilder sourceProcess(String name) {
        return new SourceProcessBuilder(name);
    }

    public static SourceFieldBuilder sourceField(String name) {
        return new SourceFieldBuilder(name);
    }

    public static final class SourceConnectorConfigurationBuilder {
        private final ConnectorId id;
        private ConnectorType connectorType;
        private Class<?> connectorClass;
        private SourcePropertyForm dataStorageForm;
        private final List<SourceTechnicalMetadata<?>> technicalMetadata = new ArrayList<>();
        private String itemCode;

        private SourceConnectorConfigurationBuilder(ConnectorId id) {
            this.id = id;
        }

        public SourceConnectorConfigurationBuilder connectorType(ConnectorType connectorType) {
            this.connectorType = connectorType;
            return this;
        }

        public SourceConnectorConfigurationBuilder connectorClass(Class<?> connectorClass) {
            this.connectorClass = connectorClass;
            return this;
        }

        public SourceConnectorConfigurationBuilder dataStorageForm(SourcePropertyForm dataStorageForm) {
            this.dataStorageForm = dataStorageForm;
            return this;
        }

        public SourceConnectorConfigurationBuilder technicalMetadata(SourceTechnicalMetadata<?> metadata) {
            technicalMetadata.add(metadata);
            return this;
        }

        public SourceConnectorConfigurationBuilder itemCode(String itemCode) {
            this.itemCode = itemCode;
            return this;
        }

        public SourceConnectorConfiguration build() {
            return new SourceConnectorConfiguration(id, connectorType, connectorClass, dataStorageForm,
                    List.copyOf(technicalMetadata), itemCode);
        }
    }

    public static final class SourcePropertyFormBuilder {
        private final UUID id;
        private String label;
        private final List<SourceSection> sections = new ArrayList<>();

        private SourcePropertyFormBuilder(UUID id) {
            this.id = id;
        }

        public SourcePropertyFormBuilder label(String label) {
            this.label = label;
            return this;
        }

        public SourcePropertyFormBuilder section(SourceSection section) {
            sections.add(section);
            return this;
        }

        public SourcePropertyForm build() {
            return new SourcePropertyForm(id, label, List.copyOf(sections));
        }
    }

    public static final class SourceSectionBuilder {
        private final String label;
        private final List<SourceConnectionConfigurationProperty<?>> properties = new ArrayList<>();

        private SourceSectionBuilder(String label) {
            this.label = label;
        }

        public SourceSectionBuilder property(SourceConnectionConfigurationProperty<?> property) {
            properties.add(property);
            return this;
        }

        public SourceSection build() {
            return new SourceSection(label, List.copyOf(properties));
        }
    }

    public static final class SourceDatasetBuilder {
        private final String name;
        private ZeePath nativePath;
        private List<SourceField> fields;
        private List<String> primaryKey;
        private PropertyValueMap technicalMetadata;
        private String description;
        private Instant updateTime;

        private SourceDatasetBuilder(String name) {
            this.name = name;
        }

        public SourceDatasetBuilder nativePath(ZeePath nativePath) {
            this.nativePath = nativePath;
            return this;
        }

        public SourceDatasetBuilder fields(List<SourceField> fields) {
            this.fields = fields;
            return this;
        }

        public SourceDatasetBuilder primaryKey(List<String> primaryKey) {
            this.primaryKey = primaryKey;
            return this;
        }

        public SourceDatasetBuilder technicalMetadata(PropertyValueMap technicalMetadata) {
            this.technicalMetadata = technicalMetadata;
            return this;
        }

        public SourceDatasetBuilder description(String description) {
            this.description = description;
            return this;
        }

        public SourceDatasetBuilder updateTime(Instant updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public SourceDataset build() {
            return new SourceDataset(name, nativePath, fields, primaryKey, technicalMetadata, description, updateTime);
        }
    }

    public static final class SourceProcessBuilder {
        private final String name;
        private String nativePath;
        private List<String> pathIn;
        private List<String> pathOut;

        private SourceProcessBuilder(String name) {
            this.name = name;
        }

        public SourceProcessBuilder nativePath(String nativePath) {
            this.nativePath = nativePath;
            return this;
        }

        public SourceProcessBuilder pathIn(List<String> pathIn) {
            this.pathIn = pathIn;
            return this;
        }

        public SourceProcessBuilder pathOut(List<String> pathOut) {
            this.pathOut = pathOut;
            return this;
        }

        public SourceProcess build() {
            return new SourceProcess(name, nativePath, pathIn, pathOut);
        }
    }

    public static final class SourceFieldBuilder {
        private final String name;
        private String key;
        private Integer nativeIndex;
        private String nativeType;
        private JDataType dataType;
        private String description;

        private SourceFieldBuilder(String name) {
            this.name = name;
        }

        public SourceFieldBuilder key(String key) {
            this.key = key;
            return this;
        }

        public SourceFieldBuilder nativeIndex(Integer nativeIndex) {
            this.nativeIndex = nativeIndex;
            return this;
        }

        public SourceFieldBuilder nativeType(String nativeType) {
            this.nativeType = nativeType;
            return this;
        }

        public SourceFieldBuilder dataType(JDataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public SourceFieldBuilder description(String description) {
            this.description = description;
            return this;
        }

        public SourceField build() {
            return new SourceField(name, key, nativeIndex, nativeType, dataType, description);
        }
    }
}
