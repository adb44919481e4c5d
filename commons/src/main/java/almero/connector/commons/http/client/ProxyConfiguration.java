/*
 * Constants that connector code reads proxy values by, and that section() places in a form. The
 * factory test expects the Proxy section's keys in the order section() adds them.
 */
package almero.connector.commons.http.client;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.SourceSection;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

/**
 * The HTTP proxy settings that connectors share, as one "Proxy" form section. Each setting pairs a
 * fixed UUID with a "proxy." key and a display label.
 */
public final class ProxyConfiguration {

    /**
     * Free text: the label says http or https, but nothing here checks the value.
     */
    public static final StringSourceConnectionConfigurationProperty PROXY_SCHEME = ConnectorBuilders.stringConfig(
            UUID.fromString("b666deb6-6bc4-467e-b894-f5ebf73ff834"),
            ConfigPropertyKey.of("proxy.scheme"),
            "Proxy scheme (http or https)");

    public static final StringSourceConnectionConfigurationProperty PROXY_HOSTNAME = ConnectorBuilders.stringConfig(
            UUID.fromString("58a5fa4b-ca12-40fd-bf15-71cd9a36c589"),
            ConfigPropertyKey.of("proxy.hostname"),
            "Proxy hostname");

    /**
     * A number property, so a form holds the port as a BigDecimal.
     */
    public static final NumberSourceConnectionConfigurationProperty PROXY_PORT = ConnectorBuilders.numberConfig(
            UUID.fromString("f8100aea-0408-47a2-aae4-967199df307f"),
            ConfigPropertyKey.of("proxy.port"),
            "Proxy port");

    public static final StringSourceConnectionConfigurationProperty PROXY_USERNAME = ConnectorBuilders.stringConfig(
            UUID.fromString("7bf2445e-dc8d-4038-9727-6a6e41dcda04"),
            ConfigPropertyKey.of("proxy.username"),
            "Proxy username");

    /**
     * Unlike the username, a password property type.
     */
    public static final PasswordSourceConnectionConfigurationProperty PROXY_PASSWORD = ConnectorBuilders.passwordConfig(
            UUID.fromString("3a0b9bfc-5101-4b51-845e-ee5d4a6f66c1"),
            ConfigPropertyKey.of("proxy.password"),
            "Proxy password");

    /**
     * Only constants and a static builder, so no instances.
     */
    private ProxyConfiguration() {}

    public static SourceSection section() {
        // A new section is built on each call; changing the order of the property calls changes
        // the form's order.
        return ConnectorBuilders.sourceSection("Proxy")
                .property(PROXY_SCHEME)
                .property(PROXY_HOSTNAME)
                .property(PROXY_PORT)
                .property(PROXY_USERNAME)
                .property(PROXY_PASSWORD)
                .build();
    }
}
