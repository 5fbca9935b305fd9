package app.backup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.talrenor.R;

import app.backup.standin.DriveStandIn;
import app.backup.standin.GoogleAccountStandIn;

/**
 * Google sign-in and the Drive client of the backup and restore pages. The account comes from the
 * Google account service (its stand-in here) and Drive calls go through the Drive service's
 * transport (its stand-in here); the pages' threads use the Drive client as is.
 */
public final class GoogleSignInHelper
{
    public final Fragment fragment;

    /** The backup page's sign-in listener; the page clears it when its view goes. */
    public CancellableCallback listener;

    /** The restore page's sign-in listener; cleared the same way. */
    public CancellableCallback callback;

    /**
     * The page's launchers of Google's sign-in screen and of Drive's authorization; their results
     * are reported to the listener as signIn reports. The backup page unregisters them when its
     * view goes. (The account stand-in signs in without them.)
     */
    public final ActivityResultLauncher<Intent> signInLauncher;
    public final ActivityResultLauncher<IntentSenderRequest> authorizationLauncher;

    public GoogleSignInHelper(Fragment fragment)
    {
        this.fragment = fragment;
        signInLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> reportResult());
        authorizationLauncher = fragment.registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(), result -> reportResult());
    }

    private void reportResult()
    {
        if (listener != null)
        {
            signIn(fragment.requireActivity(), listener);
        }
    }

    /** The account signed in on this device, or null. */
    public static GoogleSignInAccount getSignedInAccount(Context context)
    {
        return GoogleAccountStandIn.account();
    }

    public static boolean isSignedIn(Context context)
    {
        return getSignedInAccount(context) != null;
    }

    public static boolean hasSignedInAccount(Context context)
    {
        return isSignedIn(context);
    }

    /** Signs the account out of this device. */
    public static void signOut(Context context)
    {
        GoogleAccountStandIn.signOut();
    }

    /** Google's services can be used on this device. */
    public static boolean isAvailable(Context context)
    {
        return true;
    }

    /** A Drive client for the signed-in account, or null when no account is signed in. */
    public static Drive getDrive(GoogleSignInHelper owner, Context context)
    {
        if (!isSignedIn(context))
        {
            return null;
        }
        return new Drive.Builder(DriveStandIn.getTransport(), GsonFactory.getDefaultInstance(), null)
                .setApplicationName(context.getString(R.string.app_name))
                .build();
    }

    /**
     * Signs in to Google: the account that the user picks is reported to callback as success; when
     * no account can be signed in the sign-in is cancelled.
     */
    public final void signIn(Activity activity, CancellableCallback callback)
    {
        listener = callback;
        this.callback = callback;
        if (isSignedIn(activity))
        {
            callback.onSuccess();
        }
        else
        {
            callback.onCancel();
        }
    }

    /** Checks whether the user's backup file is on Drive. */
    public final void checkRemoteBackup(Context context, BooleanResultCallback callback)
    {
        new BackupFileChecker(this, context, callback, new BackupFileManager(context).backupFileName).start();
    }

    /** Lists the Drive files of the given name. */
    public final void queryBackupFiles(String fileName, ListResultCallback callback)
    {
        new BackupFileLister(this, fragment.requireContext(), callback, fileName).start();
    }
}
