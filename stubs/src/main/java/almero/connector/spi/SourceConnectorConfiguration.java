/* Stand-in for the connector platform's SDK, which the platform provides to the plugin at run time. */
package almero.connector.spi;

import java.util.List;

import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.source.SourcePropertyForm;
import almero.connector.source.SourceTechnicalMetadata;

/** What a connector factory declares: its id, type, form and technical metadata. */
public record SourceConnectorConfiguration(ConnectorId id, ConnectorType connectorType, Class<?> connectorClass,
                                           SourcePropertyForm dataStorageForm,
                                           List<SourceTechnicalMetadata<?>> technicalMetadata, String itemCode) {}
