package app.provider;

import app.collation.LazyFactory;
import core.Lazy2;

public abstract class ProviderHolder {
    /**
     * Built on first access rather than at class load. Type 0 selects the disk cache branch (moved
     * aside with types 0 to 25 to LazyProviderFactoryUnused), so the StatFs probe runs once, when
     * diskCache is first read.
     */
    public static final Lazy2 diskCache = LazyFactory.lazyOf(() -> LazyProviderFactoryUnused.invoke(0));
}
