/*
 * Dispatches on an integer kind to build one object from one argument, or to run one side effect.
 * The results include a paging data source, location clients, view model factories and providers,
 * iterators, a split preference value, an adapter and pager fragments. Because it is a no-argument
 * function type, an instance can go wherever such a function is expected. Nothing is cached, so
 * every call runs its branch again. Each branch casts arg to the type it needs, so the pair (arg,
 * kind) must match, or the cast throws ClassCastException.
 */
package app.chatroom

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.location.LocationServices
import com.talrenor.R
import com.ixvinix.talrenor.preference.AppPreferences
import com.ixvinix.talrenor.ui.broadcast.fragment.BroadcastFriendChooserFragment
import com.ixvinix.talrenor.ui.chatroom.component.DocumentFileDataSource
import com.ixvinix.talrenor.ui.chatroom.vm.DocumentFileFragmentViewModel
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseAccountFragment
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseJoinAccountFragment
import com.ixvinix.talrenor.ui.friend.adapter.AllInOneStatePagerAdapter
import com.ixvinix.talrenor.ui.friend.fragment.CelebrityAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.EnterpriseAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.FansMemberAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.GroupAllInOneFragment
import com.ixvinix.talrenor.ui.friend.fragment.MemberAllInOneFragment
import com.ixvinix.talrenor.ui.gift.fragment.FragmentResultHandler
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment
import com.ixvinix.talrenor.ui.location.fragment.ViewLocationFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetFragment
import com.ixvinix.talrenor.ui.meet.CreateMeetResultFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryFragment
import com.ixvinix.talrenor.ui.meet.MeetHistoryViewModelFunction
import com.ixvinix.talrenor.ui.meet.MeetMinutesFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityFunctionFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.CelebrityParentFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansCatchFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.FansChatRoomListFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityAdminNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityMemoSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityNicknameSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityProfileFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.profile.CelebrityStatusSetFragment
import com.ixvinix.talrenor.ui.servicecircle.fragment.schedule.ScheduleCampaignMemberListFragment
import com.ixvinix.talrenor.ui.webrtc.adapter.ParticipantsInviteAdapter
import com.ixvinix.talrenor.ui.webrtc.fragment.AudioRecordConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceViewModelFactory as InsuranceConferenceViewModelFunction
import com.ixvinix.talrenor.ui.webrtc.fragment.InsurancePasswordFragment
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment
import com.ixvinix.talrenor.ui.webrtc.viewmodel.AudioRecordConferenceViewModel
import com.ixvinix.talrenor.ui.webrtc.viewmodel.InsurancePasswordViewModel
import app.fans.handlers.CelebrityFunctionCallback
import app.fans.handlers.CelebrityParentCallback
import app.fans.handlers.FansChatRoomListHandler
import app.meet.callbacks.CreateMeetFunction
import androidx.lifecycle.viewmodel.initializer
import app.broadcast.listener.ChatRoom as DispatchCallback
import app.share.SavedStateViewModelProviderFactory
import app.util.CommonUtils2
import app.chat.Member
import app.chatroom.history.EnterpriseApi
import app.dialog.DialogHelper

/**
 * Lazy initializers and small callbacks, selected by [kind].
 */
class InitializerTask(
    val arg: Any,
    val kind: Int
) : () -> Any? {

    /**
     * The result is typed Any?, so callers cast it back. Kinds 16, 26 and 28 return Unit and kind
     * 20 can return null. Any kind with no branch of its own, 1 and 27 included, falls to the else
     * branch and needs an AllInOneType.
     */
    override fun invoke(): Any? =
        when( kind ) {
            0 -> {
                val viewModel = arg as DocumentFileFragmentViewModel
                // The data source gets the view model's own cache object. DeletedMsgCollector
                // removes entries from that cache before invalidating this data source. Calling
                // this kind again replaces viewModel.dataSource with a fresh instance.
                viewModel.dataSource = DocumentFileDataSource( viewModel.appContextRef,  viewModel.documentFileRepo,  viewModel.cache )
                viewModel.dataSource
            }
            2 -> {
                arg as ShareLocationFragment
                // requireActivity throws IllegalStateException if the fragment is not attached. So
                // this kind, like kind 3, must run only while the fragment has an activity.
                LocationServices.getFusedLocationProviderClient( arg.requireActivity() )
            }
            3 -> {
                arg as ViewLocationFragment
                LocationServices.getFusedLocationProviderClient( arg.requireActivity() )
            }
            4 -> {
                arg as CelebrityFunctionFragment
                // Kinds 4 to 13, 17 and 25 all wrap the fragment and a per-screen callback in
                // SavedStateViewModelProviderFactory. Only the callback class and its number
                // differ.
                SavedStateViewModelProviderFactory( arg, CelebrityFunctionCallback( arg, 1 ) )
            }
            5 -> {
                arg as CelebrityParentFragment
                SavedStateViewModelProviderFactory( arg, CelebrityParentCallback( arg, 1 ) )
            }
            6 -> {
                arg as FansCatchFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 13 ) )
            }
            7 -> {
                arg as FansChatRoomListFragment
                SavedStateViewModelProviderFactory( arg, FansChatRoomListHandler( arg, 0 ) )
            }
            8 -> {
                arg as CelebrityAdminNicknameSetFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 15 ) )
            }
            9 -> {
                arg as CelebrityMemoSetFragment
                SavedStateViewModelProviderFactory(arg, FragmentResultHandler( arg, 16 ) )
            }
            10 -> {
                arg as CelebrityNicknameSetFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 17 ) )
            }
            11 -> {
                arg as CelebrityProfileFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 18 ) )
            }
            12 -> {
                arg as CelebrityStatusSetFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 19 ) )
            }
            13 -> {
                arg as CreateMeetFragment
                SavedStateViewModelProviderFactory( arg, CreateMeetFunction( arg, 1 ) )
            }
            14 -> {
                arg as CreateMeetResultFragment
                // The create-meet result view model holds the application context weakly.
                val appContext = arg.requireContext().applicationContext
                // Builds a factory whose single initializer creates the result view model. The
                // application context is read once, when this branch runs, so the fragment must
                // already be attached. The lambda captures that value rather than the fragment.
                androidx.lifecycle.viewmodel.viewModelFactory {
                    initializer { com.ixvinix.talrenor.ui.meet.viewmodel.CreateMeetResultFragmentViewModel(java.lang.ref.WeakReference(appContext)) }
                }
            }
            15 -> {
                arg as MeetHistoryFragment
                // Returns MeetHistoryViewModelFunction built from the fragment, not a
                // SavedStateViewModelProviderFactory.
                MeetHistoryViewModelFunction( arg )
            }
            16 -> {
                arg as MeetMinutesFragment
                // Shows a dialog built from a string resource and a fixed package name. It needs
                // an attached activity.
                DialogHelper.showInstallAppDialog( arg.requireActivity(), arg.getString( R.string.google_play_install_ms_excel_app ),
                    "com.microsoft.office.excel"
                )
                // Unit marks this kind as run only for its side effect.
                Unit
            }
            17 -> {
                arg as ScheduleCampaignMemberListFragment
                SavedStateViewModelProviderFactory( arg, FragmentResultHandler( arg, 24 ) )
            }
            18 -> {
                val array = arg as Array<*>
                // Kinds 18 and 19 each return a fresh iterator, so every call starts again from
                // the first element.
                array.iterator()
            }
            19 -> {
                val iterable = arg as Iterable<*>
                iterable.iterator()
            }
            20 -> {
                val context = arg as Context
                // Reads the stored MEET_DOMAIN string. It is null when the key was never saved.
                val domainUrl = AppPreferences.getInstance( context ).preferences.getString( "MEET_DOMAIN", null )
                // A null or empty preference gives null instead of an empty array.
                if ( TextUtils.isEmpty( domainUrl ) ) {
                    null
                } else {
                    // Only trailing empty pieces are dropped, so "a,b," gives ["a", "b"] while
                    // "a,,b" keeps ["a", "", "b"]. A value of ",," is not empty, so it passes the
                    // check above and gives an empty array, not null.
                    val spilts = domainUrl!!.split( ",".toRegex() ).dropLastWhile { it.isEmpty() }
                    spilts.toTypedArray()
                }
            }
            21 -> {
                val fragment = arg as AudioRecordConferenceFragment
                // ViewModelProvider scoped to the fragment returns the instance already stored for
                // this class, if there is one. So repeated calls for one fragment share a single
                // view model, as in kind 23.
                ViewModelProvider( fragment ).get( AudioRecordConferenceViewModel::class.java )
            }
            22 -> {
                val fragment = arg as InsuranceConferenceFragment
                // Builds InsuranceConferenceViewModelFactory, imported under this alias, from the
                // fragment.
                InsuranceConferenceViewModelFunction( fragment )
            }
            23 -> {
                val fragment = arg as InsurancePasswordFragment
                ViewModelProvider( fragment ).get( InsurancePasswordViewModel::class.java )
            }
            24 -> {
                val fragment = arg as ParticipantsInviteFragment
                // The adapter takes the fragment's context, so the fragment must be attached.
                ParticipantsInviteAdapter( fragment.requireContext() )
            }
            25 -> {
                val fragment = arg as BroadcastFriendChooserFragment
                // The callback is the imported ChatRoom class, created with the number 0.
                SavedStateViewModelProviderFactory( fragment, DispatchCallback( fragment, 0 ) )
            }
            26 -> {
                val frag = arg as EnterpriseAccountFragment
                // Replaces what is shown in R.id.fragmentArea of the parent fragment manager with
                // a join-account fragment, passing no arguments.
                CommonUtils2.replaceFragmentByClass(frag.parentFragmentManager, EnterpriseJoinAccountFragment::class.java,R.id.fragmentArea,null  )
                Unit
            }
            28 -> {
                val enterpriseApi = arg as EnterpriseApi
                // Clears the listener so the API object no longer holds a reference to it.
                enterpriseApi.listener = null
                Unit
            }
            else -> {
                // The branches below build one pager page from the AllInOneType subtype and put
                // its ids into a fresh Bundle. Bundle keys are case-sensitive, and the Group and
                // celebrity-enterprise branches use lowercase keys unlike the rest.
                val oneType = arg as AllInOneStatePagerAdapter.AllInOneType
                val fragment: Fragment
                when( oneType ) {
                    is AllInOneStatePagerAdapter.AllInOneType.Group -> {
                        fragment = GroupAllInOneFragment()
                        val bundleData = Bundle()
                        bundleData.putString( "bundle_key_group_id", oneType.groupId )
                        fragment.arguments = bundleData
                    }
                    is AllInOneStatePagerAdapter.AllInOneType.ColleagueFriend -> {
                        fragment = MemberAllInOneFragment()
                        val bundleData = Bundle()
                        bundleData.putString( "BUNDLE_KEY_EA_USERID", oneType.eaUserId )
                        bundleData.putString( "BUNDLE_KEY_USERID", oneType.userId )
                        fragment.arguments = bundleData
                    }
                    is AllInOneStatePagerAdapter.AllInOneType.Contact -> {
                        fragment = MemberAllInOneFragment()
                        val bundleData = Bundle()
                        // Contact passes the contract person as a Parcelable alongside the two
                        // ids.
                        bundleData.putParcelable( "BUNDLE_KEY_CONTRACT_PERSON", oneType.contractPerson )
                        bundleData.putString( "BUNDLE_KEY_USERID", oneType.userId )
                        bundleData.putString( "BUNDLE_KEY_EA_USERID", oneType.eaUserId )
                        fragment.arguments = bundleData
                    }
                    is AllInOneStatePagerAdapter.AllInOneType.AddressBook -> {
                        fragment = MemberAllInOneFragment()
                        val bundleData = Bundle()
                        // For AddressBook, the user id comes from the address book object, not
                        // from a field of the type itself.
                        bundleData.putString( "BUNDLE_KEY_USERID", oneType.addressBookObject.userId)
                        bundleData.putString( "BUNDLE_KEY_EA_USERID", oneType.eaUserId )
                        bundleData.putParcelable( "BUNDLE_KEY_ADDRESS_BOOK", oneType.addressBookObject )
                        fragment.arguments = bundleData
                    }
                    is AllInOneStatePagerAdapter.AllInOneType.FansMember -> {
                        fragment = FansMemberAllInOneFragment()
                        val bundleData = Bundle()
                        bundleData.putString( "BUNDLE_KEY_USERID", oneType.member.userId )
                        bundleData.putString( "BUNDLE_KEY_EA_USERID", oneType.eaUserId )
                        bundleData.putString( "BUNDLE_KEY_SERVICE_CIRCLE_MANAGER_ID", oneType.serviceCircleManagerId )
                        fragment.arguments = bundleData
                    }
                    is AllInOneStatePagerAdapter.AllInOneType.OtherMember -> {
                        // For OtherMember, the page depends on the member itself, checked in a
                        // fixed order.
                        val isTypeCelebrity = oneType.member.hasLiveCelebrity()
                        val userId = oneType.member.userId
                        // Order matters: a live-celebrity member gets the enterprise page even
                        // when its id also matches the celebrity prefix. Only when that check
                        // fails does the prefix test choose the celebrity page. Every other member
                        // gets the plain member page.
                        if ( isTypeCelebrity ) {
                            fragment = EnterpriseAllInOneFragment()
                            val bundleData = Bundle()
                            // This is the only branch that passes the id under the lowercase user
                            // id key.
                            bundleData.putString( "bundle_key_userid", oneType.member.userId )
                            fragment.arguments = bundleData
                        } else if ( Member.matchesCelebrityPrefix( userId ) ) {
                            fragment = CelebrityAllInOneFragment()
                            val bundleData = Bundle()
                            bundleData.putString( "BUNDLE_KEY_USERID", userId )
                            fragment.arguments = bundleData
                        } else {
                            fragment = MemberAllInOneFragment()
                            val bundleData = Bundle()
                            bundleData.putString( "BUNDLE_KEY_USERID", userId )
                            fragment.arguments = bundleData
                        }
                    }
                    else -> {
                        // Subtypes not listed above get a member page with no arguments set.
                        fragment = MemberAllInOneFragment()
                    }
                }
                // Exactly one branch above assigns the fragment, so it is always set when
                // returned.
                fragment
            }
        }
}
