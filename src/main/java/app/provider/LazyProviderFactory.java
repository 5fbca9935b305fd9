package app.provider;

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

import com.ixvinix.talrenor.ui.chatroom.fragment.ChatRoomFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentImageBottomSheetDialogFragment;
import com.ixvinix.talrenor.ui.chatroom.fragment.DocumentMediaFragment;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentMessageViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.ChatRoomFragmentViewModel;
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentMediaFragmentViewModel;

import util.ListUtils;

import java.io.File;

import storage.CacheDirectory;
import storage.CacheDispatcher;
import storage.CacheEnvironment;

import kotlin.jvm.functions.Function0;

/**
 * One Function0 whose result depends on the type given at construction. Callers pick a branch by
 * number, so renumbering the cases changes what every existing construction site produces.
 */
public final class LazyProviderFactory implements Function0 {

    public final int type;

    public LazyProviderFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Any type outside 0..28 falls through to the default branch, so an unknown number returns
        // a view model factory instead of throwing.
        switch (type) {
            case 0:
                {
                    CacheDispatcher dispatcher = CacheEnvironment.dispatcher;
                    CacheDirectory newCachedDirectoryFile = CacheEnvironment.directoryFactory.resolve("coil3_disk_cache");
                    // 10485760 bytes is 10 MiB. This size is kept whenever any step in the try
                    // block throws, because the catch leaves it unchanged.
                    long maxSize = 10485760L;
                    try {
                        File file = newCachedDirectoryFile.toFile();
                        // The directory must exist before StatFs can read the volume it is on. The
                        // boolean result is ignored, since a directory that already exists is just
                        // as usable.
                        file.mkdir();
                        String absolutePath = file.getAbsolutePath();
                        StatFs stats = new StatFs(absolutePath);
                        // Worked example: 4096-byte blocks × 16,000,000 blocks is about 65.5 GB,
                        // and 2% of that is about 1.31 GB, which is capped to 262144000 bytes (250
                        // MiB). A 256 MB volume gives about 5 MB, which is raised to the 10 MiB
                        // floor.
                        long blockCount = stats.getBlockCountLong();
                        // 2% of the volume, kept between 10 MB and 250 MB
                        maxSize = ListUtils.clamp((long) (0.02 * (stats.getBlockSizeLong() * blockCount)), 10485760L, 262144000L);
                    } catch (Exception e) {}
                    // Only the provider is returned to the caller. The AdapterHandler built on the
                    // next line is given the dispatcher, directory and computed size, but no
                    // reference to it is kept here.
                    CacheProvider provider = new CacheProvider();
                    new AdapterHandler(dispatcher, newCachedDirectoryFile, maxSize);
                    return provider;
                }
            case 1:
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
            case 26:
                {
                    // Reading the companion field forces ChatRoomFragment's class initialization
                    // before the view model factory is fetched.
                    ChatRoomFragment.Companion companion = ChatRoomFragment.Companion;
                    return ChatRoomFragmentViewModel.Companion.getFactory();
                }
            case 27:
                {
                    ChatRoomFragment.Companion companion = ChatRoomFragment.Companion;
                    return ChatRoomFragmentMessageViewModel.Companion.getFactory();
                }
            case 28:
                {
                    // This case and the default return the same DocumentMediaFragmentViewModel
                    // factory. They differ only in which fragment class is initialized first.
                    DocumentImageBottomSheetDialogFragment.Companion companion = DocumentImageBottomSheetDialogFragment.Companion;
                    return DocumentMediaFragmentViewModel.Companion.getFactory();
                }
            // Covers type 29 and any other number not matched above.
            default:
                {
                    DocumentMediaFragment.Companion companion = DocumentMediaFragment.Companion;
                    return DocumentMediaFragmentViewModel.Companion.getFactory();
                }
        }
    }
}
