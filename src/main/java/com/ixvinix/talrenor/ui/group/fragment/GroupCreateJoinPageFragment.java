/*
 * Shows a group page with four buttons: back pops the back stack, and the create, enterprise and
 * search buttons each replace the content of R.id.fragmentArea with another fragment through
 * FragmentNavigator. When the view is created, a background thread stores AccountManager2's
 * hasAccounts result in hasEnterpriseGroup and then sends message 0 to VisibilityHandler. The
 * handler then shows or hides the enterprise button on the thread that created it. The handler is
 * built in onCreate so it exists before onViewCreated starts the thread, and onDestroy clears its
 * queued messages.
 */
package com.ixvinix.talrenor.ui.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseGroupFragment;

import java.lang.ref.WeakReference;

public class GroupCreateJoinPageFragment extends Fragment {

	/**
	 * Set in onAttach and never cleared here. It is read by the back listener, the lookup thread
	 * and onResume.
	 */
	private Activity activity = null;

	private Button createGroupButtonView = null;
	private Button createGroupButton = null;
	private Button createEnterpriseGroupButton = null;
	private Button searchGroupButton = null;

	private boolean hasEnterpriseGroup = false;
	private Thread checkThread = null;
	private VisibilityHandler visibilityHandler = null;

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Nothing here clears activity, so it is only null if a click arrives before
				// onAttach.
				if (GroupCreateJoinPageFragment.this.activity == null) {
					return;
				}
				FragmentNavigator.popBackStack(getFragmentManager());
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	private View.OnClickListener createGroupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Passes null arguments, so the new fragment starts with no Bundle. The two
				// listeners below follow the same pattern.
				FragmentNavigator.replaceFragment(getFragmentManager(),
						GroupCreateFragment.class, R.id.fragmentArea, null);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	private View.OnClickListener enterpriseGroupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				FragmentNavigator.replaceFragment(getFragmentManager(),
						EnterpriseGroupFragment.class, R.id.fragmentArea, null);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	private View.OnClickListener searchGroupClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				FragmentNavigator.replaceFragment(getFragmentManager(),
						GroupSearchFragment.class, R.id.fragmentArea, null);
			} catch (Exception e) {
				LogUtil.logException(e);
			}
		}
	};

	public GroupCreateJoinPageFragment() {
	}

	/**
	 * Runs the enterprise-group lookup off the main thread, then posts message 0 so the button
	 * visibility is changed on the handler's thread. hasEnterpriseGroup is set from each lookup's
	 * result, so a later empty result hides the button.
	 */
	private void checkEnterpriseGroup() {
		checkThread = new Thread("checkEnterpriseThread") {

			public void run() {
				hasEnterpriseGroup = AccountManager2.getInstance().hasAccounts(activity);

				// 0 is the only message code the handler acts on.
				visibilityHandler.sendEmptyMessage(0);
			}
		};
		checkThread.start();
	}

	@Override
	public void onAttach(Context context) {
		LogUtil.log("GroupCreateJoinPageFragment", "onAttach");
		super.onAttach(context);
		this.activity = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log("GroupCreateJoinPageFragment", "onCreate");
		super.onCreate(savedInstanceState);
		// Handler's no-argument constructor binds to the calling thread's Looper, here the main
		// thread, so handleMessage can touch views. It must exist before onViewCreated starts the
		// thread, or the send would hit null.
		visibilityHandler = new VisibilityHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log("GroupCreateJoinPageFragment", "onCreateView");
		// Inflates with a null root, so the layout is not attached here. The fragment manager adds
		// the returned view to its container.
		return inflater.inflate(R.layout.fragment_group_create_join, null);
	}

	@Override
	public void onDestroy() {
		LogUtil.log("GroupCreateJoinPageFragment", "onDestroy");
		if (visibilityHandler != null) {
			// Drops only messages already queued. A lookup that finishes later still queues one,
			// and handleMessage's isAdded check then skips it.
			visibilityHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		LogUtil.log("GroupCreateJoinPageFragment", "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		LogUtil.log("GroupCreateJoinPageFragment", "onDetach");
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		LogUtil.log("GroupCreateJoinPageFragment", "onHiddenChanged " + hidden);
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onPause() {
		LogUtil.log("GroupCreateJoinPageFragment", "onPause");
		super.onPause();
	}

	@Override
	public void onResume() {
		LogUtil.log("GroupCreateJoinPageFragment", "onResume");
		super.onResume();
		ActivityUtils.onActivityResumed(activity);
	}

	@Override
	public void onStart() {
		LogUtil.log("GroupCreateJoinPageFragment", "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		LogUtil.log("GroupCreateJoinPageFragment", "onStop");
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.log("GroupCreateJoinPageFragment", "onViewCreated");
		super.onViewCreated(view, savedInstanceState);

		// The view with id backButton is stored in createGroupButtonView and gets the back
		// listener, not a create listener.
		createGroupButtonView = (Button) view.findViewById(R.id.backButton);
		createGroupButton = (Button) view.findViewById(R.id.createGroup);
		createEnterpriseGroupButton = (Button) view
				.findViewById(R.id.createEnterpriseGroup);
		searchGroupButton = (Button) view.findViewById(R.id.searchGroup);

		createGroupButtonView.setOnClickListener(backClickListener);
		createGroupButton.setOnClickListener(createGroupClickListener);
		createEnterpriseGroupButton
				.setOnClickListener(enterpriseGroupClickListener);
		searchGroupButton.setOnClickListener(searchGroupClickListener);

		// Runs on every view creation, so returning to this page from the back stack repeats the
		// lookup.
		checkEnterpriseGroup();
	}

	private static class VisibilityHandler extends Handler {

		/**
		 * The weak reference lets a queued message outlive the fragment without keeping it in
		 * memory. If it has been collected, the message is ignored.
		 */
		private WeakReference<GroupCreateJoinPageFragment> fragmentRef;

		VisibilityHandler(GroupCreateJoinPageFragment fragment) {
			fragmentRef = new WeakReference<GroupCreateJoinPageFragment>(
					fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			GroupCreateJoinPageFragment fragment = fragmentRef.get();
			if (fragment == null) {
				return;
			}

			// Skips the update once the fragment is no longer added, because its button fields may
			// belong to a view that is gone.
			if (!fragment.isAdded()) {
				return;
			}

			if (msg.what == 0) {
				// Reads the flag the lookup thread wrote before sending, so the button reflects
				// the latest finished lookup.
				if (fragment.hasEnterpriseGroup) {
					fragment.createEnterpriseGroupButton.setVisibility(View.VISIBLE);
				} else {
					fragment.createEnterpriseGroupButton
							.setVisibility(View.GONE);
				}
			}
		}

	}

}
