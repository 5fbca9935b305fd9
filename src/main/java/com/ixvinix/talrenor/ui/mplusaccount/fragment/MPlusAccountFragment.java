/*
 * Shows the user's bound account and the actions that depend on it, and keeps that screen in line
 * with both local state and the server. When the view is created, the buttons are wired, a
 * background thread queries the server and reconciles AccountManager2 with its answer, and
 * updateAccountView draws the current local state straight away. The fragment listens to shared
 * preferences from onCreate to onDestroy and redraws whenever the BINDING_ACCOUNT key changes. The
 * navigation buttons push the profile, binding, password and unbinding fragments into
 * R.id.fragmentArea.
 */
package com.ixvinix.talrenor.ui.mplusaccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.FragmentNavigator;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.friend.fragment.ProfileFragment;
import com.ixvinix.talrenor.ui.mplusaccount.component.ApiType;
import com.ixvinix.talrenor.ui.mplusaccount.component.Parameter;

import org.json.JSONObject;

public class MPlusAccountFragment extends MemoryDumpFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{
  /**
   * Host activity, set in onAttach; it is null before attach, which the back listener checks
   * before navigating.
   */
  private Activity             activity;
  private TextView             accountTextView;
  private Button               backButton, userProfileButton, mplusAccountButton, changePasswordButton, forgetPasswordButton, unBindingAccountButton;
  /**
   * Holds the last thread started by queryAccount; each view creation starts a new one.
   */
  private Thread               queryAccountThread;
  private View.OnClickListener backClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      try
      {
        // Clicks that arrive before onAttach are ignored, and any failure while popping the back
        // stack is logged rather than thrown.
        if (activity == null) return;
        FragmentNavigator.popBackStack(MPlusAccountFragment.this.getFragmentManager());
      }
      catch (Exception e)
      {
        AppLogger.logException(e);
      }
    }
  };
  private View.OnClickListener userProfileClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      FragmentNavigator.showFragment(MPlusAccountFragment.this.getFragmentManager(), ProfileFragment.class, R.id.fragmentArea, null);
    }
  };
  /**
   * Attached to mplusAccountButton only while no account is bound; updateAccountView removes it
   * once one is.
   */
  private View.OnClickListener bindingAccountClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      FragmentNavigator.showFragment(MPlusAccountFragment.this.getFragmentManager(), BindingAccountFragment.class, R.id.fragmentArea, null);
    }
  };
  private View.OnClickListener changePasswordClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      FragmentNavigator.showFragment(MPlusAccountFragment.this.getFragmentManager(), ChangePasswordFragment.class, R.id.fragmentArea, null);
    }
  };
  private View.OnClickListener forgetPasswordClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      FragmentNavigator.showFragment(MPlusAccountFragment.this.getFragmentManager(), ForgetPasswordFragment.class, R.id.fragmentArea, null);
    }
  };
  private View.OnClickListener unBindingAccountClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      FragmentNavigator.showFragment(MPlusAccountFragment.this.getFragmentManager(), UnBindingFragment.class, R.id.fragmentArea, null);
    }
  };
  
  // Queries the server for the bound account and syncs the local binding state with it
  private void queryAccount()
  {
    // HttpProcessor.post returns the body directly, so the request runs on its own thread; nothing
    // here touches views, and results reach the screen only through the stored account state.
    queryAccountThread = new Thread("queryMPlusAccountThread")
    {
      public void run()
      {
        try
        {
          Parameter parameter = new Parameter();
          parameter.setMplus_uid(AppPreferences2.getUserId());
          parameter.setMsisdn(AppPreferences2.getMsisdn());
          String responseBody = HttpProcessor.post(ServerUrls.getAccountUrl() + ApiType.QUERY.getActionName(), ApiType.QUERY.getParameter(parameter));
          JSONObject jsonObject = new JSONObject(responseBody);
          // optString yields an empty string for a missing key, so a reply without a result is
          // ignored entirely.
          String result = jsonObject.optString("result");
          String text   = jsonObject.optString("text");
          
          if (!TextUtils.isEmpty(result)) 
          {
            // Only result "0" counts as success; any other value leaves local state untouched.
            if ("0".equals(result))
            {
              boolean isBinding = AccountManager2.getInstance().isBound();
              String account = jsonObject.optString("account");
              // A non-empty server account is stored only when nothing is bound locally, so an
              // existing local binding is kept; an empty one clears a local binding. For example,
              // server "abc" with no local binding stores "abc", and server "" with a local
              // binding clears it.
              if (!TextUtils.isEmpty(account))
              {
                if (!isBinding)
                  AccountManager2.getInstance().setAccount(account);
              }
              else
              {
                if (isBinding)
                  AccountManager2.getInstance().clearAccount();
              }
              // Persists whatever AccountManager2 changed; it runs even when neither branch
              // changed anything.
              AppPreferences2.saveChanges();
            }
          }
        }
        catch (Exception e)
        {
          // Network, parsing and JSON errors all end here and are only logged, so the screen keeps
          // showing local state.
          AppLogger.logException(e);          
        }
      }
    };
    queryAccountThread.start();
  }
  
  /**
   * Redraws from AccountManager2 alone, so it needs the views looked up in onViewCreated and must
   * run on the UI thread.
   */
  private void updateAccountView()
  {
    boolean isBinding = AccountManager2.getInstance().isBound();
    
    if (isBinding)
    {
      String account = AccountManager2.getInstance().getAccount();
      accountTextView.setText(CryptoUtil.toDisplayText(account));
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)accountTextView.getLayoutParams();
      // The bound layout has no disclosure icon, so the text sits 10dp from the edge; the unbound
      // case uses 30dp.
      layoutParams.rightMargin = (int)FragmentNavigator.dpToPx(10.0F, activity);
      // Removing the listener makes the account row inert once bound; binding is only offered
      // while unbound.
      mplusAccountButton.setOnClickListener(null);
      mplusAccountButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      changePasswordButton.setVisibility(View.VISIBLE);
      forgetPasswordButton.setVisibility(View.VISIBLE);
      unBindingAccountButton.setVisibility(View.VISIBLE);
    }
    else
    {
      accountTextView.setText(R.string.none_set);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)accountTextView.getLayoutParams();
      layoutParams.rightMargin = (int)FragmentNavigator.dpToPx(30.0F, activity);
      mplusAccountButton.setOnClickListener(bindingAccountClickListener);
      mplusAccountButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.std_icon_disclosure_indicator, 0);
      changePasswordButton.setVisibility(View.GONE);
      forgetPasswordButton.setVisibility(View.GONE);
      // INVISIBLE, unlike GONE for the two password buttons, keeps the unbind button's space in
      // the layout.
      unBindingAccountButton.setVisibility(View.INVISIBLE);
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onActivityResult");
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  @Override
  public void onAttach(Context context)
  {
    AppLogger.logDebug("MPlusAccountFragment", "onAttach");
    super.onAttach(context);
    // The cast assumes the host context is an Activity; any other context type throws
    // ClassCastException here.
    activity = (Activity) context;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onCreate");
    super.onCreate(savedInstanceState);
    // Paired with the unregister call in onDestroy; every preference change in between reaches
    // onSharedPreferenceChanged.
    AppPreferences2.registerPreferenceListener(this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onCreateView");
    return inflater.inflate(R.layout.fragment_mplus_account, null);
  }
  
  @Override
  public void onDestroy()
  {
    // Undoes the registration from onCreate so preference changes stop reaching this fragment.
    AppPreferences2.unregisterPreferenceListener(this);
    super.onDestroy();
  }
  
  @Override
  public void onDestroyView()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onDestroyView");
    super.onDestroyView();
  }
  
  @Override
  public void onDetach()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onDetach");
    super.onDetach();
  }
  
  @Override
  public void onPause()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onPause");
    super.onPause();
  }
  
  @Override
  public void onResume()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onResume");
    ActivityUtils.refreshActivity(activity);
    super.onResume();
  }
  
  @Override
  public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
  {
    AppLogger.logDebug("MPlusAccountFragment", "onSharedPreferenceChanged Key[" + key + "]");
    // Only the binding key triggers a redraw; other preference changes are just logged.
    if ("BINDING_ACCOUNT".equals(key)) updateAccountView();
  }
  
  @Override
  public void onStart()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onStart");
    super.onStart();
  }
  
  @Override
  public void onStop()
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onStop");
    super.onStop();
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    AppLogger.logDebug("MPlusAccountFragment", "MPlusAccountFragment onViewCreated");
    super.onViewCreated(view, savedInstanceState);
    backButton               = (Button) view.findViewById(R.id.backButton);
    userProfileButton        = (Button) view.findViewById(R.id.userProfileButton);
    mplusAccountButton       = (Button) view.findViewById(R.id.mplusAccountButton);
    accountTextView          = (TextView)view.findViewById(R.id.accountTextView);
    changePasswordButton     = (Button) view.findViewById(R.id.changePasswordButton);
    forgetPasswordButton     = (Button) view.findViewById(R.id.forgetPasswordButton);
    unBindingAccountButton   = (Button) view.findViewById(R.id.unBindingAccountButton);
    
    backButton.setOnClickListener(backClickListener);
    userProfileButton.setOnClickListener(userProfileClickListener);
    changePasswordButton.setOnClickListener(changePasswordClickListener);
    forgetPasswordButton.setOnClickListener(forgetPasswordClickListener);
    unBindingAccountButton.setOnClickListener(unBindingAccountClickListener);
    
    // The query is started before the first draw, so the screen first shows the locally stored
    // binding and changes only if the server reply alters BINDING_ACCOUNT.
    queryAccount();
    updateAccountView();
  }
}
