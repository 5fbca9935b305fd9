/*
 * Turns a LatLng into the first address line with the platform Geocoder off the main thread and
 * hands the address, with its coordinates, to a LatlngToAddressCallback. The callback's
 * onPreExecute runs on the main thread before the lookup starts. The context is held weakly; if it
 * is gone, or the lookup throws or finds nothing, the result is null.
 */
package com.ixvinix.talrenor.ui.location.component;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ixvinix.talrenor.global.component.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class LatlngToAddressTask extends AsyncTask<LatLng, Void, String> {
    private WeakReference<Context> contextRef;
    private LatlngToAddressCallback callback;
    private LatLng lastLatLng;

    public LatlngToAddressTask (Context context, LatlngToAddressCallback callback) {
        this.contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        this.callback.onPreExecute();
    }

    @Override
    protected String doInBackground(LatLng... params) {
        try {
            final Context context = this.contextRef.get();
            if (context == null)
                return null;

            // Stored so onPostExecute can return the coordinates that produced the address.
            lastLatLng = params[0];
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(params[0].latitude, params[0].longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        // With no address, the callback's onPostExecute is never called, so the caller gets no
        // signal that the lookup ended.
        if (result == null) {
            return;
        }
        this.callback.onPostExecute(result, lastLatLng);
    }

    public interface LatlngToAddressCallback {
        public void onPreExecute();
        public void onPostExecute(String address, LatLng latLng);
    }
}
