/*
 * Declares the connection settings as static configuration properties, each built from a fixed
 * UUID, a dotted key and a display label. Region, access key ID and access key secret sit under
 * the "connection." key prefix, and three numeric settings for retries, timeout and call rate sit
 * under "quota.".
 */
package almero.connector.aliyun.maxcompute;

import java.util.UUID;

import almero.connector.config.ConfigPropertyKey;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.source.NumberSourceConnectionConfigurationProperty;
import almero.connector.source.PasswordSourceConnectionConfigurationProperty;
import almero.connector.source.StringSourceConnectionConfigurationProperty;

public class MaxComputeConfiguration {

    /**
     * Region and access key ID are plain string properties, built with stringConfig.
     */
    public static final StringSourceConnectionConfigurationProperty REGION_ID = ConnectorBuilders.stringConfig(
            UUID.fromString("36cdb351-a939-44ea-ae56-ed9823d076b1"),
            ConfigPropertyKey.of("connection.region_id"),
            "Region ID");

    public static final StringSourceConnectionConfigurationProperty ACCESS_KEY_ID = ConnectorBuilders.stringConfig(
            UUID.fromString("0da7b79c-d560-420e-b325-fb08eba3da26"),
            ConfigPropertyKey.of("connection.access_key_id"),
            "Access Key ID");

    /**
     * Built with passwordConfig rather than stringConfig, so the secret is typed as a password
     * property, unlike the key ID it pairs with.
     */
    public static final PasswordSourceConnectionConfigurationProperty ACCESS_KEY_SECRET = ConnectorBuilders.passwordConfig(
            UUID.fromString("9f30d979-9b92-45ea-89c1-dfe16b7c5e6a"),
            ConfigPropertyKey.of("connection.access_key_secret"),
            "Access Key Secret"
    );

    /**
     * The three quota properties are built with numberConfig and so hold numbers; their labels
     * state their units, such as minutes for the timeout and calls per minute for the rate.
     */
    public static final NumberSourceConnectionConfigurationProperty MAX_RETRIES_CONF = ConnectorBuilders.numberConfig(
            UUID.fromString("16ae38b0-0784-4086-9f9a-746db724d543"),
            ConfigPropertyKey.of("quota.max_retry"),
            "Max retries when a Quota failure is meet");

    public static final NumberSourceConnectionConfigurationProperty QUOTA_TIMEOUT_MIN_CONF = ConnectorBuilders.numberConfig(
            UUID.fromString("1180cd37-eaf2-40bc-9dfc-c28309c05acd"),
            ConfigPropertyKey.of("quota.timeout_minute"),
            "Full Timeout of a query in minutes");
    public static final NumberSourceConnectionConfigurationProperty QUOTA_CALL_PER_MIN_CONF = ConnectorBuilders.numberConfig(
            UUID.fromString("cd1cc287-0bd0-4031-a07e-3f0235af5eef"),
            ConfigPropertyKey.of("quota.call_per_min"),
            "Call per minute quota");
}
