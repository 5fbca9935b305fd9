/*
 * Lets the user release the bound account after a confirmation dialog, then runs the release in an
 * AsyncTask. The task first uploads any pending sticker transaction history, and only if that
 * succeeds sends an unbind request with the account from the edit text; a failed upload is
 * reported through a marker entry in the result map instead. On success the local account is
 * cleared and saved, and the fragment pops itself off the back stack; any other outcome is shown
 * as a message. The task is cancelled if the view is destroyed while it runs.
 */
package com.ixvinix.talrenor.ui.mplusaccount.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UnBindingFragment extends Fragment 
{
  /**
   * Host activity, set in onAttach; the task reads it through the fragment to post the request and
   * show messages.
   */
  private Activity             activity;
  private Button               backButton, unBindingButton;
  private EditText             accountEditText;
  /**
   * Most recent task started from the confirm button; onDestroyView cancels it if it is still
   * running.
   */
  private UnBindingTask        unBindingTask;
  private View.OnClickListener backClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      try 
      {
        if (activity == null) return;
        FragmentNavigator.popBackStack(UnBindingFragment.this.getFragmentManager());
      }
      catch (Exception e) 
      {
        AppLogger.logException(e);
      }
    }
  };
  private View.OnClickListener unBindingClickListener = new View.OnClickListener()
  {
    public void onClick(View view)
    {
      // The network check comes before the dialog, so no task starts while offline.
      if (!NetworkUtils.isNetworkAvailable(activity))
      {
        ActivityUtils.showMessage(activity, activity.getString(R.string.noNetwork));
      }
      else
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through the confirm or cancel button.
        builder.setCancelable(false)
               .setTitle(R.string.app_name)
               .setMessage(activity.getString(R.string.relieve_account_note))
               .setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener()
                {
                  @Override
                  public void onClick(DialogInterface dialog, int which)
                  {
                    unBindingTask = new UnBindingTask(UnBindingFragment.this);
                    // The account is taken from the edit text, which is pre-filled from
                    // AccountManager2, and trimmed before it is sent.
                    unBindingTask.execute(new String[] { accountEditText.getText().toString().trim() });
                    dialog.dismiss();
                  }
                })
               .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener()
                 {
                   @Override
                   public void onClick(DialogInterface dialog, int which)
                   {
                     dialog.dismiss();
                   }
                 })
               .create().show();
      }
    }
  };

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onAttach(Context context)
  {
    AppLogger.logDebug("UnBindingFragment", "onAttach");
    super.onAttach(context);
    activity = (Activity) context;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.fragment_unbinding_mplus_account, null);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    // cancel(true) interrupts the background thread and makes AsyncTask call onCancelled instead
    // of onPostExecute, so no result is applied once the views are gone.
    if (unBindingTask != null && AsyncTask.Status.RUNNING.equals(unBindingTask.getStatus())) unBindingTask.cancel(true);
    super.onDestroyView();
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    backButton      = (Button)view.findViewById(R.id.backButton);
    accountEditText = (EditText)view.findViewById(R.id.mplusAccountEditText);
    unBindingButton = (Button)view.findViewById(R.id.unBindingButton);
    
    // Pre-fills the field with the locally bound account, which is what the task later sends.
    accountEditText.setText(AccountManager2.getInstance().getAccount());
    backButton.setOnClickListener(backClickListener);
    unBindingButton.setOnClickListener(unBindingClickListener);
  }
  
  /**
   * Static with a weak reference, so a running request does not keep the fragment alive; each
   * callback checks whether the fragment is still there.
   */
  private static class UnBindingTask extends AsyncTask<String, Void, Map<String, String>>
  {
    private Dialog progressDialog;
    private WeakReference<UnBindingFragment> fragmentRef;
  
    UnBindingTask(UnBindingFragment fragment)
    {
       fragmentRef = new WeakReference<UnBindingFragment>(fragment);
    }
    
    @Override
    protected Map<String, String> doInBackground(String... params)
    {
      UnBindingFragment fragment = fragmentRef.get();
      // A collected fragment yields null here, and onPostExecute then returns early as well
      // because the reference stays empty.
      if (fragment == null) return null;
      String account = params[0];
      Map<String, String> resultMap = null;
      // Pending sticker transactions must be uploaded before the account can be unbound
      if (StickerTransactionUploadUtil.uploadUnUploadedTransactionHistory(fragment.activity, null))
      {
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("action", "unbind");
        // The user id goes through NetworkUtils.encode, while the account is sent as given.
        queryMap.put("userId", NetworkUtils.encode(1, AppPreferences2.getUserId()));
        queryMap.put("account", account);
        queryMap.put("lang", AppPreferences2.getLanguage());
        resultMap = ApiProcessor.setBindingAccount(fragment.activity, queryMap);
      }
      else
      {
        resultMap = new HashMap<String, String>();
        // This marker lets onPostExecute tell a failed sticker upload apart from a server reply;
        // it carries no result key.
        resultMap.put("StickerTransactionUpload", "N");
      }
      return resultMap;
    }
    
    @Override
    protected void onCancelled(Map<String, String> resultMap)
    {
      // onPostExecute is not called after a cancel, so the progress dialog has to be closed here.
      if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
      super.onCancelled(resultMap);
    }
    
    @Override
    protected void onPostExecute(Map<String, String> resultMap)
    {
      super.onPostExecute(resultMap);
      UnBindingFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      
      if (progressDialog != null) progressDialog.dismiss();
      
      // Null means the background step found no fragment or got no map back; both cases are shown
      // as a server error.
      if (resultMap == null)
      {
        ActivityUtils.showMessage(fragment.activity, fragment.activity.getString(R.string.serverError));
      }
      else if ("N".equals(resultMap.get("StickerTransactionUpload")))
      {
        ActivityUtils.showMessage(fragment.activity, fragment.activity.getString(R.string.sticker_transaction_upload_fail));
      }
      else
      {
        String result = resultMap.get("result");
        String text   = resultMap.get("text");
        // Result "0" is success; for anything else, including a missing result, the server's text
        // is shown.
        if ("0".equals(result))
        {
          // Clears and saves the local binding before leaving, so the account screen sees the
          // change on return.
          AccountManager2.getInstance().clearAccount();
          AppPreferences2.saveChanges();
          FragmentNavigator.popBackStack(fragment.getFragmentManager());
        }
        else
        {
          ActivityUtils.showMessage(fragment.activity, text);
        }
      }
    }
    
    @Override
    protected void onPreExecute()
    {
      super.onPreExecute();
      UnBindingFragment fragment = fragmentRef.get();
      if (fragment == null) return;
      
      // Each click builds a new task, so one dialog is created per request, using the releasing
      // and description strings.
      if (progressDialog == null)
        progressDialog = MPlusAccountUtil.getProgressDialog(fragment.activity, fragment.activity.getString(R.string.memmber_relieving), fragment.activity.getString(R.string.system_descrip));
      progressDialog.show();
    }
  }
}
