/*
 * Declares the two string technical metadata fields, creation date and last modification date,
 * that the connector factory registers; each has a fixed UUID identifying it and a display label.
 */
package almero.connector.aliyun.maxcompute;

import java.util.UUID;

import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.StringSourceTechnicalMetadata;

public class MaxComputeMetadata {

    public static final StringSourceTechnicalMetadata  CREATION_DATE =
            ConnectorBuilders.stringData(UUID.fromString("5f6c041a-2af5-4312-8e87-46889b182985"), "Creation Date");

    public static final StringSourceTechnicalMetadata LAST_MODIFICATION_DATE =
            ConnectorBuilders.stringData(UUID.fromString("d6a32168-f166-499d-ae29-43ace9fa6a3c"), "Last Modification Date");

}
