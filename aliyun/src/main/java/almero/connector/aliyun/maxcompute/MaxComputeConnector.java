/*
 * Collects MaxCompute table metadata through a repository that returns DataWorks metadata
 * responses. Inventory walks every project the repository returns, lists that project's tables and
 * emits one SourcePath per table whose ZeePath holds only the table GUID. Extraction parses such a
 * path back into an ItemRef, fetches the table's basic info, columns and lineage, and returns a
 * dataset plus, when upstream tables exist, an import process. A table with no basic info yields
 * an empty result, and column types map to JDataType by their leading word.
 */
package almero.connector.aliyun.maxcompute;

import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableBasicInfoResponse;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableColumnResponse;
import com.aliyuncs.dataworks_public.model.v20200518.GetMetaTableLineageResponse;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.metadata.CommonTechnicalMetadata;
import almero.connector.commons.util.DateUtil;
import almero.connector.commons.util.StringUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.jdk.TagValue;
import almero.connector.libs.time.TimeKeeper;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * The MaxCompute connector is based on Aliyun's DataWorks metadata API.
 * <ul>
 *     <li>The {@code inventory} step list all tables under all visible projects.</li>
 *     <li>The {@code extractItems} step fetch all metadata for each tables, including columns and lineage.</li>
 * </ul>
 */
public class MaxComputeConnector extends JDatasetCollect {

    private static final SimpleLogger log = SimpleLogger.of(MaxComputeConnector.class);

    /**
     * Captures the leading run of word characters of a native type, so any parameters or generics
     * after it are ignored, e.g. "decimal(10,2)" gives "decimal".
     */
    private static final Pattern columnTypePattern = Pattern.compile("^\\w+");
    /**
     * Passed into every TracingContext built here, tying inventory and extraction log entries to
     * this connection.
     */
    private final String connectionCode;
    private final MaxComputeRepository repository;


    public MaxComputeConnector(String connectionCode, MaxComputeRepository repository) {
        this.connectionCode = connectionCode;
        this.repository = repository;
    }

    @Override
    public Iterator<SourcePath> doInventory() {
        var ctx = TracingContext.inventory(connectionCode);
        var startTime = Instant.now();
        // All projects and their tables are fetched eagerly into a list before the iterator is
        // returned, with one getTables call per project, so the logged table_count is the full
        // inventory size.
        var sourcePaths = repository.getProjects(ctx).stream()
                .flatMap(project ->
                        repository.getTables(ctx, project.getProjectIdentifier()).stream()
                                .map(table -> toSourcePath(project.getProjectName(), table.getTableGuid(), table.getTableName()))
                ).collect(Collectors.toList());

        log.entry("aliyun_dataworks_maxcompute_inventory_end")
                .context(ctx)
                .startTime(startTime)
                .with("table_count", sourcePaths.size())
                .info();
        return sourcePaths.iterator();
    }

    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        var ctx = TracingContext.extractItem(connectionCode, path);
        log.entry("aliyun_dataworks_maxcompute_extract_items_start").context(ctx).info();

        // The parser reads the table GUID from the path's first segment, the processor runs
        // extractTableInfo with the extraction context, and an empty list is given as the default
        // result.
        ZeePathProcessor<ItemRef, List<SourceItem>> processor = ZeePathProcessor
                .builder("aliyun_dataworks_maxcompute_extract_item")
                .parser(ItemRef::of)
                .processor(ref -> extractTableInfo(ctx, ref))
                .defaultResult(Collections::emptyList)
                .build();

        return processor.process(ctx, path);
    }


    private SourcePath toSourcePath(String projectName, String tableGuid, String tableName) {
        // The ZeePath carries only the table GUID, which ItemRef.of reads back during extraction;
        // the project name appears only in the display string, e.g. project "sales" and table
        // "orders" give "sales/orders".
        return SourcePath.apply(ZeePaths.zeePath(Collections.singletonList(tableGuid)), projectName + "/" + tableName);
    }

    private List<SourceItem> extractTableInfo(TracingContext ctx, ItemRef itemRef) {
        var table = repository.getTableInfo(ctx, itemRef.getTableGuid());

        // A null table info is treated as a deleted table: a warning is logged and no items are
        // returned for this path.
        if (table != null) {
            log.entry("aliyun_dataworks_maxcompute_extract_success")
                    .context(ctx)
                    .with("table_guid", itemRef.getTableGuid())
                    .info();
            return tableToSourceItem(ctx, itemRef, table);
        } else {
            log.entry("aliyun_dataworks_maxcompute_table_deleted").context(ctx).with("table", itemRef.getTableGuid()).warn();
            return Collections.emptyList();
        }
    }

    private List<SourceItem> tableToSourceItem(TracingContext ctx, ItemRef itemRef, GetMetaTableBasicInfoResponse.Data table) {
        var columns = repository.getColumns(ctx, table.getTableGuid());
        // Primary keys are listed by column GUID, the same value used as each field's key; a null
        // isPrimaryKey counts as false.
        var primaryKeys = columns.stream()
                .filter(column -> Boolean.TRUE.equals(column.getIsPrimaryKey()))
                .map(GetMetaTableColumnResponse.Data.ColumnListItem::getColumnGuid)
                .collect(Collectors.toList());
        // The type tag is "View" only when isView is non-null and true, otherwise "Table".
        // Creation and modification times arrive as epoch milliseconds and are formatted by
        // DateUtil; a missing time is stored as null.
        var technicalMetaData = PropertyValueMap.create()
                .put(CommonTechnicalMetadata.typeTechnicalMetadata,
                        List.of(TagValue.apply(table.getIsView() != null && table.getIsView() ? "View" : "Table")))
                .put(MaxComputeMetadata.CREATION_DATE, table.getCreateTime() == null ? null : DateUtil.display(Instant.ofEpochMilli(table.getCreateTime())))
                .put(MaxComputeMetadata.LAST_MODIFICATION_DATE, table.getLastModifyTime() == null ? null : DateUtil.display(Instant.ofEpochMilli(table.getLastModifyTime())));

        // The dataset is named after the table, uses the ItemRef's ZeePath as its native path, and
        // gets one field per column in the order the repository returns them.
        SourceDataset dataset = ConnectorBuilders.sourceDataset(table.getTableName())
                .nativePath(itemRef.toZeePath())
                .fields(columns.stream().map(column -> columnToSourceField(ctx, column)).collect(Collectors.toList()))
                .primaryKey(primaryKeys)
                .technicalMetadata(technicalMetaData)
                .description(table.getComment())
                .updateTime(TimeKeeper.now())
                .build();

        SourceItem lineage = buildLineage(ctx, table);

        // The dataset always comes first; the lineage process is appended only when buildLineage
        // returned one.
        return lineage != null ?
                List.of(dataset, lineage) :
                List.of(dataset);
    }

    @Nullable  // NOSONAR
    private SourceItem buildLineage(TracingContext ctx, GetMetaTableBasicInfoResponse.Data table) {
        // The table GUID of each lineage entity becomes a process input, while this table is the
        // single output.
        var pathIn = repository.getLineage(ctx, table.getTableGuid())
                .stream()
                .map(GetMetaTableLineageResponse.Data.DataEntityListItem::getTableGuid)
                .collect(Collectors.toList());

        // With no lineage entries no process is built and null is returned, which
        // tableToSourceItem checks. Otherwise the process path is "import" followed by the table
        // GUID, so it differs from the table's own one-segment path.
        if (pathIn.isEmpty())
            return null;
        else
            return ConnectorBuilders.sourceProcess("Import " + table.getTableName())
                    .nativePath(ZeePaths.zeePath(Arrays.asList("import", table.getTableGuid())).escapedValue())
                    .pathIn(pathIn)
                    .pathOut(Collections.singletonList(table.getTableGuid()))
                    .build();
    }


    /**
     * The field key is the column GUID, which the dataset's primary key list also uses, and the
     * native index is the column position.
     */
    private SourceField columnToSourceField(TracingContext ctx, GetMetaTableColumnResponse.Data.ColumnListItem column) {
        // The column comment becomes the description when it is non-empty, otherwise the caption
        // is used. The field is named after the column.
        return ConnectorBuilders.sourceField(column.getColumnName())
                .key(column.getColumnGuid())
                .nativeIndex(column.getPosition())
                .nativeType(column.getColumnType())
                .dataType(nativeToDataType(ctx, column.getColumnType()))
                .description(StringUtil.isEmpty(column.getComment()) ? column.getCaption() : column.getComment())
                .build();
    }

    private JDataType nativeToDataType(TracingContext ctx, String nativeType) {
        // Matching is case-sensitive, so only lowercase type names reach the specific cases, e.g.
        // "BIGINT" falls to Unknown.
        var typeMatcher = columnTypePattern.matcher(nativeType);

        JDataType dataType;

        // The pattern fails only when the type does not start with a word character, such as an
        // empty string; that case logs an error and also yields Unknown.
        if (typeMatcher.find()) {
            switch (typeMatcher.group(0)) {
                case "boolean":
                    dataType = JDataType.Boolean;
                    break;
                case "tinyint":
                    dataType = JDataType.Byte;
                    break;
                case "int":
                case "smallint":
                    dataType = JDataType.Integer;
                    break;
                case "bigint":
                    dataType = JDataType.Long;
                    break;
                case "float":
                // Decimal shares Float with float, so "decimal(10,2)" becomes Float.
                case "decimal":
                    dataType = JDataType.Float;
                    break;
                case "double":
                    dataType = JDataType.Double;
                    break;
                case "timestamp":
                    dataType = JDataType.Timestamp;
                    break;
                case "date":
                case "datetime":
                    dataType = JDataType.Date;
                    break;
                case "binary":
                    dataType = JDataType.Binary;
                    break;
                case "string":
                case "varchar":
                case "char":
                    dataType = JDataType.String;
                    break;
                // Any other leading word, e.g. "array" from "array<string>", maps to Unknown
                // without logging.
                default:
                    dataType = JDataType.Unknown;
                    break;
            }
        } else {
            log.entry("aliyun_dataworks_maxcompute_cannot_deduct_type")
                    .context(ctx)
                    .with("native_type", nativeType)
                    .error();
            dataType = JDataType.Unknown;
        }

        return dataType;
    }

}
