/*
 * Singleton holding a static Configuration slot that is null until assigned.
 */
package metadata;

import settings.Configuration;

public final class ConfigHolder {
    public static Configuration delegate;
    public static final ConfigHolder INSTANCE = new ConfigHolder();
}
