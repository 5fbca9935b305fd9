/*
 * Deletes a member's full-size head shot and its thumbnail on a background thread, then has the
 * owning BigHeadShotFragment reload its head shot on the UI thread. The member ID is the first
 * argument to execute. The context is held weakly, and if it has been collected, both the deletion
 * and the reload are skipped.
 */
package com.ixvinix.talrenor.ui.friend.component;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import files.FileUtils;
import com.ixvinix.talrenor.ui.friend.fragment.BigHeadShotFragment;

import java.lang.ref.WeakReference;

public class MemberHeadShotDeleteTask extends AsyncTask <String, Void, Void> {

    private WeakReference<Context> contextRef;
    private BigHeadShotFragment fragment;

    public MemberHeadShotDeleteTask(Activity context,  BigHeadShotFragment fragment) {
        this.contextRef = new WeakReference<Context>(context);
        this.fragment = fragment;
    }
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(String... params) {
        try {

            Context context = contextRef.get();
            if (context == null) {
                return null;
            }
            String mpID = params[0];


            // Both paths come from the context and member ID. An exception in the first deletion
            // skips the second. Any exception is only logged, and onPostExecute still runs.
            ImageFileUtil.deleteFileAtPath(FileUtils.getHeadShotPath(context, mpID));

            ImageFileUtil.deleteFileAtPath(FileUtils.getHeadShotThumbnailPath(context, mpID));

        } catch (Exception ex){
            AppLogger.logException(ex);
        }
        return null;


    }

    @Override
    protected void onPostExecute( Void v ) {

        Context context = contextRef.get();
        if (context == null) {
            return ;
        }

        // The reload runs only while the fragment is attached to its host.
        if ( (fragment!=null) && (fragment.isAdded()) ) {
            fragment.loadHeadShot();
        }
    }
}
