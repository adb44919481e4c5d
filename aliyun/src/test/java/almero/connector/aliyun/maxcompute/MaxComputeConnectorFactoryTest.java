/*
 * Each test builds a connector through MaxComputeConnectorFactory from a form whose proxy points
 * at a DataWorksServer on localhost, then checks the form layout, inventory labels, extracted
 * items, or the error that a failing call raises. Servers start from a JSON data file: either the
 * shared sample, or a temporary file written from JSON built or edited in the test. Every server
 * is recorded in a static list so that one after-all hook stops them all. The SDK's shared HTTP
 * client is closed after each test, so each test's connector must set its proxy again.
 */
package almero.connector.aliyun.maxcompute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aliyuncs.exceptions.ClientException;
import com.aliyuncs.http.clients.ApacheHttpClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import almero.connector.commons.http.client.ProxyConfiguration;
import almero.connector.commons.metadata.CommonTechnicalMetadata;
import almero.connector.commons.zeepath.ZeePaths;
import almero.connector.jdk.JDataType;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.jdk.TagValue;
import almero.connector.source.SourceDataset;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.SourceProcess;
import almero.connector.spi.SourceConnectorConfiguration;
import almero.connector.stubs.DataWorksServer;

/** The connector's jobs, through its factory, against the DataWorks stand-in. */
class MaxComputeConnectorFactoryTest {

    /**
     * Resolved against the working directory; the sample server serves it, and the retry test
     * reads and edits a copy of it.
     */
    private static final Path SAMPLE = Path.of("../stubs/dataworks-sample.json");
    /**
     * The key that data files are built to accept: the many-tables test writes it as the data's
     * AccessKeyId, and another key is answered with InvalidAccessKeyId.NotFound.
     */
    private static final String ACCESS_KEY_ID = "sample-access-key-id";

    /**
     * Static so that stopServers can reach servers started inside single tests as well as the
     * sample.
     */
    private static final List<DataWorksServer> servers = new ArrayList<>();
    /**
     * Started once for all tests; tests that need other data start their own servers through
     * serve.
     */
    private static DataWorksServer sample;

    /**
     * A fresh temporary directory per test, where write puts the edited data files.
     */
    @TempDir
    Path dir;

    @BeforeAll
    static void startSample() throws IOException {
        sample = serve(SAMPLE);
    }

    @AfterAll
    static void stopServers() {
        servers.forEach(DataWorksServer::stop);
    }

    /** The SDK shares one HTTP client, with the proxy of the first connector, until it is closed. */
    @AfterEach
    void closeSharedHttpClient() throws IOException {
        ApacheHttpClient.getInstance().close();
    }

    @Test
    void configurationDeclaresTheFormSectionsAndTechnicalMetadata() {
        // The configuration is read without any form values, so it does not depend on a server.
        SourceConnectorConfiguration configuration = new MaxComputeConnectorFactory().configuration();

        assertEquals("aliyun-dataworks-maxcompute", configuration.id().value());
        // Each section is rendered as its label and its property keys joined by spaces, so this
        // checks the order of sections and of the keys within each one.
        assertEquals(List.of(
                        "Connection: connection.region_id connection.access_key_id connection.access_key_secret",
                        "Quota: quota.call_per_min quota.timeout_minute quota.max_retry",
                        "Proxy: proxy.scheme proxy.hostname proxy.port proxy.username proxy.password"),
                configuration.dataStorageForm().sections().stream()
                        .map(section -> section.label() + ": " + section.properties().stream()
                                .map(property -> property.key().value()).collect(Collectors.joining(" ")))
                        .collect(Collectors.toList()));
        // Order matters: the common type tag comes first, then creation and last modification
        // dates.
        assertEquals(List.of(CommonTechnicalMetadata.typeTechnicalMetadata, MaxComputeMetadata.CREATION_DATE,
                MaxComputeMetadata.LAST_MODIFICATION_DATE), configuration.technicalMetadata());
    }

    @Test
    void newConnectorWithoutRegionFails() {
        // Only the region is cleared; everything else in the form is valid, so the
        // IllegalArgumentException can only come from the missing region.
        PropertyValueMap form = form(sample, ACCESS_KEY_ID).put(MaxComputeConfiguration.REGION_ID, null);

        assertThrows(IllegalArgumentException.class, () -> connector(form));
    }

    @Test
    void inventoryListsEveryTableOfEveryProject() {
        // Labels are "project name/table name" in the data's order. Each path has a single
        // segment, which is the table's TableGuid.
        List<SourcePath> paths = inventory(connector(form(sample, ACCESS_KEY_ID)));

        assertEquals(List.of("Sales/orders", "Sales/customers", "Sales/daily_revenue", "Marketing/campaigns",
                "Marketing/channels"), paths.stream().map(SourcePath::label).collect(Collectors.toList()));
        // The segment keeps the dots of the guid; dots are not separators in a path.
        assertEquals(List.of("odps.sales.orders"), ZeePaths.segments(paths.get(0).path()));
    }

    @Test
    void inventoryPagesThroughAProjectWithManyTables() throws IOException {
        // Guids and names follow odps.big.tN and tN for N from 0 to 249, so the last label shows
        // the final table was reached in order.
        JsonArray tables = new JsonArray();
        for (int i = 0; i < 250; i++) {
            JsonObject table = new JsonObject();
            table.addProperty("TableGuid", "odps.big.t" + i);
            table.addProperty("TableName", "t" + i);
            tables.add(table);
        }
        JsonObject project = new JsonObject();
        project.addProperty("ProjectName", "Big");
        project.addProperty("ProjectIdentifier", "big");
        project.add("Tables", tables);
        // Same layout as the sample file: the accepted AccessKeyId and a Projects array, each
        // project with ProjectName, ProjectIdentifier and Tables.
        JsonObject data = new JsonObject();
        data.addProperty("AccessKeyId", ACCESS_KEY_ID);
        data.add("Projects", new JsonArray());
        data.getAsJsonArray("Projects").add(project);

        // A server of its own, because the shared sample does not hold this project.
        List<SourcePath> paths = inventory(connector(form(serve(write(data)), ACCESS_KEY_ID)));

        assertEquals(250, paths.size());
        assertEquals("Big/t249", paths.get(249).label());
    }

    @Test
    void extractGivesTheDatasetAndItsLineageProcess() {
        MaxComputeConnector connector = connector(form(sample, ACCESS_KEY_ID));

        // Extraction yields the dataset first and then, if the table has lineage, its process.
        List<SourceItem> items = extract(connector, "odps.sales.orders");
        SourceDataset dataset = (SourceDataset) items.get(0);
        assertEquals("orders", dataset.name());
        assertEquals("One row per order", dataset.description());
        assertEquals(List.of("odps.sales.orders"), ZeePaths.segments(dataset.nativePath()));
        assertEquals(List.of("id", "customer_id", "amount", "tags", "ordered_at", "paid"),
                dataset.fields().stream().map(SourceField::name).collect(Collectors.toList()));
        // Column types without a mapping come back as JDataType.Unknown, as for the second and
        // fourth columns here.
        assertEquals(List.of(JDataType.Long, JDataType.Unknown, JDataType.Float, JDataType.Unknown, JDataType.Date,
                JDataType.Boolean), dataset.fields().stream().map(SourceField::dataType).collect(Collectors.toList()));
        assertEquals("Amount with tax", dataset.fields().get(2).description());
        // Primary key columns are named by table guid plus column name.
        assertEquals(List.of("odps.sales.orders.id"), dataset.primaryKey());
        assertEquals(Optional.of(List.of(TagValue.apply("Table"))),
                dataset.technicalMetadata().get(CommonTechnicalMetadata.typeTechnicalMetadata));
        assertEquals(Optional.of("2024-01-01 10:00:00 UTC"),
                dataset.technicalMetadata().get(MaxComputeMetadata.CREATION_DATE));
        assertEquals(Optional.of("2024-06-01 10:00:00 UTC"),
                dataset.technicalMetadata().get(MaxComputeMetadata.LAST_MODIFICATION_DATE));

        SourceProcess process = (SourceProcess) items.get(1);
        assertEquals("Import orders", process.name());
        // Lineage inputs keep the order of the data, across projects.
        assertEquals(List.of("odps.sales.customers", "odps.marketing.campaigns", "odps.marketing.channels"),
                process.pathIn());
        assertEquals(List.of("odps.sales.orders"), process.pathOut());

        SourceDataset view = (SourceDataset) extract(connector, "odps.sales.daily_revenue").get(0);
        assertEquals(Optional.of(List.of(TagValue.apply("View"))),
                view.technicalMetadata().get(CommonTechnicalMetadata.typeTechnicalMetadata));
        // The customers table has no lineage, so only its dataset is returned.
        assertEquals(1, extract(connector, "odps.sales.customers").size());
        // An empty guid gives a path with no segments, which yields no items rather than an error.
        assertEquals(List.of(), extract(connector, ""));
    }

    @Test
    void throttledPastMaxRetriesFails() throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(SAMPLE)).getAsJsonObject();
        // The server's own call limit drops to one a minute, while the connector's quota stays at
        // 100, so the server is what refuses.
        data.addProperty("CallsPerMinute", 1);
        PropertyValueMap form = form(serve(write(data)), ACCESS_KEY_ID)
                .put(MaxComputeConfiguration.MAX_RETRIES_CONF, BigDecimal.ZERO);

        MaxComputeException error = assertThrows(MaxComputeException.class, () -> inventory(connector(form)));
        // The error names the tables page call, so the projects page call before it used the
        // single allowed call; with zero retries, the first refusal fails.
        assertTrue(error.getMessage().startsWith("aliyun_maxcompute_get_tables_page_too_many_retries"));
    }

    @Test
    void noQuotaTokenInTimeFails() {
        // The projects page takes the only token, and the tables page finds none with no wait
        // allowed.
        PropertyValueMap form = oneCallPerMinute(form(sample, ACCESS_KEY_ID));

        MaxComputeException error = assertThrows(MaxComputeException.class, () -> inventory(connector(form)));
        assertTrue(error.getMessage().startsWith("aliyun_maxcompute_get_tables_page_quota_exhausted"));
    }

    @Test
    void wrongAccessKeyFailsAfterOneCall() {
        // The same one-call quota shows that the wrong key fails on the very first call: a second
        // call would have failed with quota_exhausted instead.
        PropertyValueMap form = oneCallPerMinute(form(sample, "wrong-key"));

        MaxComputeException error = assertThrows(MaxComputeException.class, () -> inventory(connector(form)));
        assertTrue(error.getMessage().startsWith("aliyun_maxcompute_get_projects_page_failure"));
        // The SDK's ClientException is kept as the cause, carrying the server's error code.
        assertEquals("InvalidAccessKeyId.NotFound", ((ClientException) error.getCause()).getErrCode());
    }

    /** A second call would find no quota token: the quota allows one call a minute and waits for none. */
    private static PropertyValueMap oneCallPerMinute(PropertyValueMap form) {
        // A timeout of zero makes a missing token fail at once instead of waiting up to a minute.
        return form.put(MaxComputeConfiguration.QUOTA_CALL_PER_MIN_CONF, BigDecimal.ONE)
                .put(MaxComputeConfiguration.QUOTA_TIMEOUT_MIN_CONF, BigDecimal.ZERO);
    }

    private static DataWorksServer serve(Path dataFile) throws IOException {
        // Port 0 is passed; the port actually used is read back through port() when building the
        // form.
        DataWorksServer server = DataWorksServer.start(dataFile, 0);
        servers.add(server);
        return server;
    }

    private Path write(JsonObject data) throws IOException {
        // Each call writes a new file, so several data sets can coexist in one test.
        return Files.writeString(Files.createTempFile(dir, "dataworks", ".json"), data.toString());
    }

    private static PropertyValueMap form(DataWorksServer server, String accessKeyId) {
        // No timeout or retry values are given, so the connector's defaults apply; 100 calls a
        // minute leaves the sample's calls well under the quota.
        return PropertyValueMap.create()
                .put(MaxComputeConfiguration.REGION_ID, "cn-shanghai")
                .put(MaxComputeConfiguration.ACCESS_KEY_ID, accessKeyId)
                .put(MaxComputeConfiguration.ACCESS_KEY_SECRET, "sample-secret")
                .put(ProxyConfiguration.PROXY_SCHEME, "http")
                .put(ProxyConfiguration.PROXY_HOSTNAME, "localhost")
                .put(ProxyConfiguration.PROXY_PORT, BigDecimal.valueOf(server.port()))
                .put(MaxComputeConfiguration.QUOTA_CALL_PER_MIN_CONF, BigDecimal.valueOf(100));
    }

    private static MaxComputeConnector connector(PropertyValueMap form) {
        // "test" is passed as the connector's name to newConnector.
        return new MaxComputeConnectorFactory().newConnector(form, "test");
    }

    private static List<SourcePath> inventory(MaxComputeConnector connector) {
        List<SourcePath> paths = new ArrayList<>();
        // Draining the iterator forces every page to be fetched, so a failure on any page surfaces
        // in the test.
        connector.doInventory().forEachRemaining(paths::add);
        return paths;
    }

    private static List<SourceItem> extract(MaxComputeConnector connector, String tableGuid) {
        List<SourceItem> items = new ArrayList<>();
        // An empty guid maps to a path with no segments, not to one empty segment.
        connector.doExtractItems(ZeePaths.zeePath(tableGuid.isEmpty() ? List.of() : List.of(tableGuid)))
                .forEach(items::add);
        return items;
    }
}
