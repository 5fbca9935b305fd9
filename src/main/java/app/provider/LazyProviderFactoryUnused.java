/*
 * Turns an integer type into a freshly obtained object. Type 0 builds a disk-cache provider whose
 * size limit comes from the total size of the volume that holds the cache directory. Types 1 to 25
 * each return the result of one static call on a library class. Any other type, negative ones
 * included, yields null. invoke keeps no state of its own, so every call repeats the chosen work.
 */
package app.provider;

// Out of the build: LazyProviderFactory.invoke's types 0 to 25, moved aside. Nothing builds a
// LazyProviderFactory with them (the program uses 26 to 28 and the default); they return library
// objects the shrinker merged in (coil's disk cache, compose/lifecycle/room/sqlite internals)
// through obfuscated members (a(), b()...) and classes that exist nowhere (storage.*).
import android.os.StatFs;
import androidx.compose.animation.core.TransitionKt;
import androidx.compose.foundation.content.internal.ReceiveContentConfigurationKt;
import androidx.compose.foundation.contextmenu.ContextMenuArea_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuProviderKt;
import androidx.compose.foundation.text.selection.PlatformSelectionBehaviors_androidKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionRegistrarKt;
import androidx.compose.foundation.text.selection.TextSelectionColorsKt;
import androidx.compose.material.ripple.RippleThemeKt;
import androidx.compose.material3.pulltorefresh.PullToRefreshKt;
import androidx.compose.runtime.tooling.CompositionErrorContextKt;
import androidx.compose.runtime.tooling.InspectionTablesKt;
import androidx.compose.ui.text.SpanStyleKt;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.compose.LocalLifecycleOwnerKt;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.room.TriggerBasedInvalidationTracker;
import androidx.savedstate.internal.SavedStateRegistryImpl;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import util.ListUtils;
import java.io.File;
import storage.CacheDirectory;
import storage.CacheDispatcher;
import storage.CacheEnvironment;

/**
 * A package-private holder with a single static entry point; callers choose the object by number
 * alone, so the mapping from number to case must stay stable.
 */
final class LazyProviderFactoryUnused {
    static Object invoke(int type) {
        switch (type) {
            case 0:
                {
                    // The dispatcher and the resolved directory are read before the try, so a
                    // failure while measuring the volume still leaves both available for the
                    // AdapterHandler built below.
                    CacheDispatcher dispatcher = CacheEnvironment.dispatcher;
                    CacheDirectory newCachedDirectoryFile = CacheEnvironment.directoryFactory.resolve("coil3_disk_cache");
                    // This starting value of 10485760 bytes is the size that stays when any step
                    // of the volume probe throws, because the catch below leaves maxSize
                    // untouched.
                    long maxSize = 10485760L;
                    try {
                        File file = newCachedDirectoryFile.toFile();
                        // mkdir makes sure the directory exists so that StatFs gets a real path on
                        // the target volume; its false result when the directory is already there
                        // is ignored.
                        file.mkdir();
                        String absolutePath = file.getAbsolutePath();
                        StatFs stats = new StatFs(absolutePath);
                        // This is the total block count, not the free one, so the limit follows
                        // the volume's capacity. For example, 4096-byte blocks times 1,000,000
                        // blocks is 4,096,000,000 bytes, and 2% of that is 81,920,000, which falls
                        // inside the range. A 100,000,000-byte volume gives 2,000,000, which is
                        // raised to 10485760.
                        long blockCount = stats.getBlockCountLong();
                        // 2% of the volume, kept between 10 MB and 250 MB
                        maxSize = ListUtils.clamp((long) (0.02 * (stats.getBlockSizeLong() * blockCount)), 10485760L, 262144000L);
                    } catch (Exception e) {}
                    // The provider is created after the size is settled, and it is what the caller
                    // receives for type 0.
                    CacheProvider provider = new CacheProvider();
                    new AdapterHandler(dispatcher, newCachedDirectoryFile, maxSize);
                    return provider;
                }
            case 1:
                // Cases 1 to 25 have no logic of their own: each forwards straight to the named
                // static member and returns its result unchanged.
                return TransitionKt.d();
            case 2:
                return ReceiveContentConfigurationKt.a();
            case 3:
                return ContextMenuArea_androidKt.a();
            case 4:
                return TextContextMenuProviderKt.a();
            case 5:
                return TextContextMenuProviderKt.b();
            case 6:
                return PlatformSelectionBehaviors_androidKt.b();
            case 7:
                return SelectionContainerKt.b();
            case 8:
                return SelectionRegistrarKt.a();
            case 9:
                return TextSelectionColorsKt.a();
            case 10:
                return RippleThemeKt.a();
            case 11:
                return PullToRefreshKt.b();
            case 12:
                return CompositionErrorContextKt.a();
            case 13:
                return InspectionTablesKt.a();
            case 14:
                return SpanStyleKt.a();
            case 15:
                return ViewModelLazy.a();
            case 16:
                return LocalLifecycleOwnerKt.a();
            case 17:
                return LocalViewModelStoreOwner.a();
            case 18:
                return TriggerBasedInvalidationTracker.e();
            case 19:
                return TriggerBasedInvalidationTracker.b();
            case 20:
                return TriggerBasedInvalidationTracker.a();
            case 21:
                return TriggerBasedInvalidationTracker.f();
            case 22:
                return TriggerBasedInvalidationTracker.d();
            case 23:
                return SavedStateRegistryImpl.b();
            case 24:
                return FrameworkSQLiteDatabase.e();
            case 25:
                return FrameworkSQLiteDatabase.a();
            // Any number outside 0 to 25 returns null rather than throwing, so callers must handle
            // a null result.
            default:
                return null;
        }
    }
}
