package almero.connector.commons.metadata;

import java.util.UUID;

import almero.connector.source.TagListSourceTechnicalMetadata;

/** Technical metadata that connectors share. */
public final class CommonTechnicalMetadata {

    /** The kind of an item, such as "Table" or "View". */
    public static final TagListSourceTechnicalMetadata typeTechnicalMetadata =
            new TagListSourceTechnicalMetadata(UUID.fromString("1ebb63e4-6ddb-4564-8e1e-4c0b0c1c1ca6"), "Type");

    private CommonTechnicalMetadata() {}
}
