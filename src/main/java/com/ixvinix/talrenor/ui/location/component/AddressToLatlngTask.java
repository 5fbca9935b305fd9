/*
 * Looks up a place name with the platform Geocoder off the main thread and returns the first match
 * as a LatLng to a ShareLocationFragment. The context is held weakly and the fragment strongly. A
 * missing context, an exception or no match yields null, and the fragment then shows its no-result
 * state; otherwise it moves the camera.
 */
package com.ixvinix.talrenor.ui.location.component;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.ui.location.fragment.ShareLocationFragment;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class AddressToLatlngTask extends
		AsyncTask<String, Void, LatLng> {
	private WeakReference<Context> contextRef;
	private ShareLocationFragment fragment;

	public AddressToLatlngTask(Context context, ShareLocationFragment fragment) {
		this.contextRef = new WeakReference<Context>(context);
		this.fragment = fragment;
	}

	@Override
	protected LatLng doInBackground(String... params) {
		try {
			final Context context = this.contextRef.get();
			if (context == null)
				return null;

			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			// params[0] is the query text; only one match is requested and used.
			List<Address> addrs = geocoder.getFromLocationName(params[0], 1);
			if (addrs != null && addrs.size() > 0){
				Address addr = addrs.get(0);
				return new LatLng(addr.getLatitude(), addr.getLongitude());
			}
		} catch (Exception e) {
			AppLogger.logException(e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(LatLng result) {
		try {
			if(result == null){
				fragment.showSearchNoResult();
			}else{
				fragment.moveCamera(result);
			}
		}catch (Exception e){
			AppLogger.logException(e);
		}finally {
			// In finally so the loading dialog closes even when moveCamera or showSearchNoResult
			// throws.
			fragment.closeLoadingProgressDialog();
		}
	}
}
