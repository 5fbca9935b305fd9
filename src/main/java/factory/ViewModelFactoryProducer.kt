package factory

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.share.SavedStateViewModelProviderFactory
import com.ixvinix.talrenor.ui.broadcast.viewmodel.BroadcastFriendChooserFragmentViewModel
import com.ixvinix.talrenor.ui.bulletin.viewmodel.BulletinInfoFragmentViewModel
import java.lang.ref.WeakReference

/**
 * The factory of a fragment's view model, for viewModels(factoryProducer = ...); kind names the
 * view model: 11 BulletinInfoFragmentViewModel, 25 BroadcastFriendChooserFragmentViewModel. Each
 * holds the application context weakly.
 */
class ViewModelFactoryProducer(private val fragment: Fragment, private val kind: Int) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = SavedStateViewModelProviderFactory(fragment) {
        val contextRef = WeakReference(fragment.requireContext().applicationContext)
        when (kind) {
            11 -> BulletinInfoFragmentViewModel(contextRef)
            25 -> BroadcastFriendChooserFragmentViewModel(contextRef)
            else -> throw IllegalArgumentException("no view model of kind $kind")
        }
    }
}
