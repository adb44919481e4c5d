/*
 * Builds the MaxCompute source connector: configuration() describes the settings form and metadata
 * fields the connector exposes, and newConnector turns a filled form into a working connector.
 * Credentials come from environment variables when set, else from the form, and with the region
 * they make an SDK profile whose HTTP client config gets an optional proxy and proxy credentials.
 * That profile backs a DefaultAcsClient which, together with retry and quota limits parsed from
 * the form, goes into the MaxComputeRepository the connector uses. The static helpers serve
 * newConnector only.
 */
package almero.connector.aliyun.maxcompute;

import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.http.HttpClientConfig;
import com.aliyuncs.profile.DefaultProfile;

import java.math.BigDecimal;
import java.util.Optional;
import java.util.UUID;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.pf4j.Extension;

import almero.connector.commons.http.client.ProxyConfiguration;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.metadata.CommonTechnicalMetadata;
import almero.connector.commons.util.StringUtil;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JConnectorFactory;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.source.ConnectorId;
import almero.connector.source.ConnectorType;
import almero.connector.spi.SourceConnectorConfiguration;

@Extension
public class MaxComputeConnectorFactory extends JConnectorFactory {

    private static final ConnectorId CONNECTOR_ID = new ConnectorId("aliyun-dataworks-maxcompute");
    private static final SimpleLogger log = SimpleLogger.of(MaxComputeConnectorFactory.class);


    /**
     * Form properties fall into a connection section (region and access key pair), a quota section
     * that parseRepositoryConfig reads back, and the shared proxy section that proxy and
     * proxyCredentials read; the two date fields come from MaxComputeMetadata.
     */
    public SourceConnectorConfiguration configuration() {
        return ConnectorBuilders.sourceConnectorConfiguration(CONNECTOR_ID)
                .connectorType(ConnectorType.dataset())
                .connectorClass(MaxComputeConnector.class)
                .dataStorageForm(
                        ConnectorBuilders.sourcePropertyForm(UUID.fromString("971e9f81-4360-4f87-a077-f16382579779"))
                                .label("Parameters")
                                .section(ConnectorBuilders.sourceSection("Connection")
                                        .property(MaxComputeConfiguration.REGION_ID)
                                        .property(MaxComputeConfiguration.ACCESS_KEY_ID)
                                        .property(MaxComputeConfiguration.ACCESS_KEY_SECRET)
                                        .build())
                                .section(ConnectorBuilders.sourceSection("Quota")
                                        .property(MaxComputeConfiguration.QUOTA_CALL_PER_MIN_CONF)
                                        .property(MaxComputeConfiguration.QUOTA_TIMEOUT_MIN_CONF)
                                        .property(MaxComputeConfiguration.MAX_RETRIES_CONF)
                                        .build())
                                .section(ProxyConfiguration.section())
                                .build())
                .technicalMetadata(CommonTechnicalMetadata.typeTechnicalMetadata)
                .technicalMetadata(MaxComputeMetadata.CREATION_DATE)
                .technicalMetadata(MaxComputeMetadata.LAST_MODIFICATION_DATE)
                .itemCode("Dataset")
                .build();
    }

    @Override
    public MaxComputeConnector newConnector(PropertyValueMap configuration, String name) {

        // Tracing context used here only to tag the log entries that record where each credential
        // was read from.
        var ctx = TracingContext.newConnector(name);

        // A non-empty environment variable wins over the form; the form value is read only when
        // the variable is unset or empty. The log entries record the source, never the key itself.
        String keyId = System.getenv("ALIBABA_CLOUD_ACCESS_KEY_ID");
        if (StringUtil.isEmpty(keyId)) {
            keyId = configuration.getRequired(MaxComputeConfiguration.ACCESS_KEY_ID);
            log.entry("aliyun_dataworks_maxcompute_new_connector_access_key_read_from_configuration")
                    .context(ctx)
                    .info();
        } else {
            log.entry("aliyun_dataworks_maxcompute_new_connector_access_key_read_from_system")
                    .context(ctx)
                    .info();
        }

        // Same precedence as the key id but checked on its own, so the id can come from the
        // environment while the secret comes from the form.
        String keySecret = System.getenv("ALIBABA_CLOUD_ACCESS_KEY_SECRET");
        if (StringUtil.isEmpty(keySecret)) {
            keySecret = configuration.getRequired(MaxComputeConfiguration.ACCESS_KEY_SECRET);
            log.entry("aliyun_dataworks_maxcompute_new_connector_access_key_secret_read_from_configuration")
                    .context(ctx)
                    .info();
        } else {
            log.entry("aliyun_dataworks_maxcompute_new_connector_access_key_secret_read_from_system")
                    .context(ctx)
                    .info();
        }

        // The region has no environment override and is always taken from the form.
        String regionId = configuration.getRequired(MaxComputeConfiguration.REGION_ID);

        // fillProxy mutates this profile's HTTP client config, so it must run before the
        // DefaultAcsClient below is built from the profile.
        final DefaultProfile defaultProfile = DefaultProfile.getProfile(regionId, keyId, keySecret);

        // HTTP proxies

        fillProxy(configuration, defaultProfile.getHttpClientConfig());

        // Repository limits come from the form where set and otherwise keep the defaults of
        // MaxComputeRepositoryConfiguration.
        final MaxComputeRepository repository = new MaxComputeRepository(new DefaultAcsClient(defaultProfile),
                parseRepositoryConfig(configuration));

        return new MaxComputeConnector(name, repository);
    }

    @NotNull
    private static MaxComputeRepositoryConfiguration parseRepositoryConfig(PropertyValueMap configuration) {
        ImmutableMaxComputeRepositoryConfiguration.Builder repositoryConfig =
                ImmutableMaxComputeRepositoryConfiguration.builder();
        configuration.get(MaxComputeConfiguration.MAX_RETRIES_CONF).ifPresent(maxRetries ->
                repositoryConfig.maxRetries(maxRetries.intValue())
        );
        configuration.get(MaxComputeConfiguration.QUOTA_TIMEOUT_MIN_CONF).ifPresent(timeout ->
                repositoryConfig.quotaTimeoutMinutes(timeout.intValue())
        );
        configuration.get(MaxComputeConfiguration.QUOTA_CALL_PER_MIN_CONF).ifPresent(quota ->
                repositoryConfig.callPerMinute(quota.intValue())
        );
        return repositoryConfig.build();
    }

    /**
     * Leaves the client config untouched when no proxy is configured. A scheme of exactly "http"
     * registers the HTTP proxy; any other scheme, such as "https", registers the HTTPS proxy.
     * Credentials are set next to it and may be null when no username and password pair is given.
     */
    private static void fillProxy(PropertyValueMap configuration, HttpClientConfig httpClientConfig) {
        HttpHost proxy = proxy(configuration);
        if (proxy != null) {
            if ("http".equals(proxy.getSchemeName())) {
                httpClientConfig.setHttpProxy(proxy.toURI());
            } else {
                httpClientConfig.setHttpsProxy(proxy.toURI());
            }

            httpClientConfig.setCredentialsProvider(proxyCredentials(configuration, proxy));
        }
    }

    @Nullable
    private static HttpHost proxy(PropertyValueMap configuration) {
        Optional<String> scheme = configuration.get(ProxyConfiguration.PROXY_SCHEME);
        Optional<String> hostName = configuration.get(ProxyConfiguration.PROXY_HOSTNAME);

        if (scheme.isPresent() && hostName.isPresent()) {
            int port = configuration.get(ProxyConfiguration.PROXY_PORT)
                    .map(BigDecimal::intValue)
                    .orElse(-1);
            return new HttpHost(hostName.get(), port, scheme.get());
        }

        return null;
    }


    @Nullable
    private static CredentialsProvider proxyCredentials(
            @NotNull PropertyValueMap configuration,
            @Nullable HttpHost proxy) {
        if (proxy == null) {
            return null;
        }

        Optional<String> userName = configuration.get(ProxyConfiguration.PROXY_USERNAME);
        Optional<String> password = configuration.get(ProxyConfiguration.PROXY_PASSWORD);
        if (userName.isPresent() && password.isPresent()) {
            CredentialsProvider cp = new BasicCredentialsProvider();
            cp.setCredentials(
                    new AuthScope(proxy.getHostName(), proxy.getPort()),
                    new UsernamePasswordCredentials(userName.get(), password.get()));
            return cp;
        }

        return null;
    }

}
