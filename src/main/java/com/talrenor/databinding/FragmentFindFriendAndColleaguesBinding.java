/*
 * Holds typed references to the views that the find-friend-and-colleagues layout needs, so callers
 * avoid repeated id lookups. Callers get an instance from either inflate overload, which inflates
 * the layout and passes the root to bind, or by calling bind on a root inflated elsewhere. bind
 * resolves each child by id, wraps the included progress dialog root in its own binding, and
 * builds the object only if every lookup succeeds. Otherwise it throws, naming the first absent
 * id. All fields are final and set once in the constructor.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.talrenor.R;
import com.ixvinix.talrenor.global.ui.component.WatermarkView;
import com.ixvinix.talrenor.ui.friend.component.SearchEditor;

public final class FragmentFindFriendAndColleaguesBinding implements ViewBinding {
    /**
     * This is the same object that bind received, cast to RelativeLayout, and getRoot returns it,
     * so attaching or removing the screen goes through this view.
     */
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final FrameLayout addressBookLayout;

    @NonNull
    public final RecyclerView addressBookList;

    /**
     * Both WatermarkView fields are looked up like plain views: bind only checks that they exist
     * and does not configure them.
     */
    @NonNull
    public final WatermarkView addressBookMaskView;

    @NonNull
    public final Button back;

    @NonNull
    public final Button done;

    @NonNull
    public final FrameLayout eaLayout;

    @NonNull
    public final RecyclerView eaList;

    @NonNull
    public final WatermarkView eaMaskView;

    @NonNull
    public final TextView emptyMemberTextView;

    @NonNull
    public final SearchEditor filterEditor;

    @NonNull
    public final TextView helloAddressBookTextView;

    @NonNull
    public final TextView helloEaTextView;

    @NonNull
    public final FrameLayout mainLayout;

    @NonNull
    public final FrameLayout memberLayout;

    @NonNull
    public final RecyclerView memberList;

    /**
     * This field is a nested binding rather than a view. bind finds the included root by its id
     * and hands it to DialogProgressbarMessageBinding.bind, so the dialog's own children are
     * reached through this object.
     */
    @NonNull
    public final DialogProgressbarMessageBinding progressDialog;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * Assigns each argument without checks. Only bind guarantees that all nineteen references are
     * non-null, so code that constructs this directly carries that duty itself.
     */
    public FragmentFindFriendAndColleaguesBinding(@NonNull RelativeLayout rootView,
            @NonNull FrameLayout addressBookLayout, @NonNull RecyclerView addressBookList,
            @NonNull WatermarkView addressBookMaskView, @NonNull Button back, @NonNull Button done,
            @NonNull FrameLayout eaLayout, @NonNull RecyclerView eaList,
            @NonNull WatermarkView eaMaskView, @NonNull TextView emptyMemberTextView,
            @NonNull SearchEditor filterEditor, @NonNull TextView helloAddressBookTextView,
            @NonNull TextView helloEaTextView, @NonNull FrameLayout mainLayout,
            @NonNull FrameLayout memberLayout, @NonNull RecyclerView memberList,
            @NonNull DialogProgressbarMessageBinding progressDialog, @NonNull TabLayout tabLayout,
            @NonNull TextView title, @NonNull RelativeLayout titleLayout) {
        this.rootView = rootView;
        this.addressBookLayout = addressBookLayout;
        this.addressBookList = addressBookList;
        this.addressBookMaskView = addressBookMaskView;
        this.back = back;
        this.done = done;
        this.eaLayout = eaLayout;
        this.eaList = eaList;
        this.eaMaskView = eaMaskView;
        this.emptyMemberTextView = emptyMemberTextView;
        this.filterEditor = filterEditor;
        this.helloAddressBookTextView = helloAddressBookTextView;
        this.helloEaTextView = helloEaTextView;
        this.mainLayout = mainLayout;
        this.memberLayout = memberLayout;
        this.memberList = memberList;
        this.progressDialog = progressDialog;
        this.tabLayout = tabLayout;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    /**
     * Covariant override of ViewBinding.getRoot, so callers get a RelativeLayout without casting.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and leaves the root detached, so the root gets no layout params from
     * a container.
     */
    @NonNull
    public static FragmentFindFriendAndColleaguesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater with attach set to false, so it only supplies layout params.
     * Attaching happens afterwards through addView, and only when requested, which means a
     * non-null parent is required when attachToParent is true.
     */
    @NonNull
    public static FragmentFindFriendAndColleaguesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_find_friend_and_colleagues, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a RelativeLayout. The cast runs only after every lookup succeeds, so a
     * wrong root type surfaces as ClassCastException rather than as the missing-view error.
     */
    @NonNull
    public static FragmentFindFriendAndColleaguesBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // A break is the only way past the return, and it leaves id holding the value of the
        // lookup that returned null.
        missingId: {
            id = R.id.addressBookLayout;
            FrameLayout addressBookLayout = ViewBindings.findChildViewById(rootView, id);
            if (addressBookLayout == null) {
                break missingId;
            }

            id = R.id.addressBookList;
            RecyclerView addressBookList = ViewBindings.findChildViewById(rootView, id);
            if (addressBookList == null) {
                break missingId;
            }

            id = R.id.addressBookMaskView;
            WatermarkView addressBookMaskView = ViewBindings.findChildViewById(rootView, id);
            if (addressBookMaskView == null) {
                break missingId;
            }

            id = R.id.back;
            Button back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.done;
            Button done = ViewBindings.findChildViewById(rootView, id);
            if (done == null) {
                break missingId;
            }

            id = R.id.eaLayout;
            FrameLayout eaLayout = ViewBindings.findChildViewById(rootView, id);
            if (eaLayout == null) {
                break missingId;
            }

            id = R.id.eaList;
            RecyclerView eaList = ViewBindings.findChildViewById(rootView, id);
            if (eaList == null) {
                break missingId;
            }

            id = R.id.eaMaskView;
            WatermarkView eaMaskView = ViewBindings.findChildViewById(rootView, id);
            if (eaMaskView == null) {
                break missingId;
            }

            id = R.id.emptyMemberTextView;
            TextView emptyMemberTextView = ViewBindings.findChildViewById(rootView, id);
            if (emptyMemberTextView == null) {
                break missingId;
            }

            id = R.id.filterEditor;
            SearchEditor filterEditor = ViewBindings.findChildViewById(rootView, id);
            if (filterEditor == null) {
                break missingId;
            }

            id = R.id.helloAddressBookTextView;
            TextView helloAddressBookTextView = ViewBindings.findChildViewById(rootView, id);
            if (helloAddressBookTextView == null) {
                break missingId;
            }

            id = R.id.helloEaTextView;
            TextView helloEaTextView = ViewBindings.findChildViewById(rootView, id);
            if (helloEaTextView == null) {
                break missingId;
            }

            id = R.id.mainLayout;
            FrameLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
            if (mainLayout == null) {
                break missingId;
            }

            id = R.id.memberLayout;
            FrameLayout memberLayout = ViewBindings.findChildViewById(rootView, id);
            if (memberLayout == null) {
                break missingId;
            }

            id = R.id.memberList;
            RecyclerView memberList = ViewBindings.findChildViewById(rootView, id);
            if (memberList == null) {
                break missingId;
            }

            id = R.id.progressDialog;
            // The included root is fetched as a plain View and wrapped right after this check, so
            // the nested bind runs before tabLayout, title and titleLayout are looked up.
            View progressDialog = ViewBindings.findChildViewById(rootView, id);
            if (progressDialog == null) {
                break missingId;
            }
            DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

            id = R.id.tabLayout;
            TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            // Reached only when all nineteen lookups succeeded. Arguments are positional and
            // several share a type (four FrameLayouts, three RecyclerViews, four TextViews), so
            // swapping two of the same type still compiles but binds the wrong view.
            return new FragmentFindFriendAndColleaguesBinding((RelativeLayout) rootView,
                    addressBookLayout, addressBookList, addressBookMaskView, back, done, eaLayout,
                    eaList, eaMaskView, emptyMemberTextView, filterEditor, helloAddressBookTextView,
                    helloEaTextView, mainLayout, memberLayout, memberList, binding_progressDialog,
                    tabLayout, title, titleLayout);
        }
        // Turns the failed id into its package:type/entry resource name; for example, a missing
        // back button gives a message ending in id/back. getResourceName itself throws
        // Resources.NotFoundException if the id cannot be resolved.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers that want to handle a layout lacking a required view must catch
        // NullPointerException, the type used here for that case.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
