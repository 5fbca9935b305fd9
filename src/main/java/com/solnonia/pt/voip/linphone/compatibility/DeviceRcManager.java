/*
 * Picks the configuration text for the running phone from a raw JSON device mapping and serves it
 * with the incoming-call timeout filled in. getInstance builds the one shared manager, loads the
 * read-only entries and selects the one matching Build.MODEL; setCurrentUseDeviceRc can later
 * switch to another entry, including the custom entry searched ahead of the mapping. The selected
 * entry also decides the AudioManager mode used in a call.
 */
package com.solnonia.pt.voip.linphone.compatibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.solnonia.pt.voip.utility.FileIO;
import com.solnonia.pt.voip.utility.Lvoip;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRcManager {
	private static DeviceRcManager instance;
	static final int DEFAULT_DEVICE_RC_VERSION = 0;
	static final String DEVICE_BLACKLIST = "device_blacklist";
	static final String DEVICE_RC_MAPPING_FILE = "device_rc_mapping";
	private ArrayList<DeviceRc> maping = new ArrayList<DeviceRc>();
	/**
	 * Holds exactly one editable entry with version 10000; every lookup searches it before the
	 * mapping.
	 */
	private ArrayList<DeviceRc> customRcMaping = new ArrayList<DeviceRc>();	 
	private DeviceRc currentUseDeviceRc;
	/**
	 * Written over the literal inc_timeout=30 when the current entry's text is served; static, so
	 * shared by all callers.
	 */
	private static int inc_timeout = 30;
	final int mCustomRcVersion = 10000;
	
	static class DeviceRc{
		private String deviceModel = null;
		private int rcVersion = DEFAULT_DEVICE_RC_VERSION;
		private Boolean needVolumeAdjust = false;
		private String data = "";
		private Boolean isEditable = false;
		private int defaultAudiomanagerMode = 3;   // AudioManager.MODE_IN_COMMUNICATION
		
		public int getDefaultAudiomanagerMode() {
			return defaultAudiomanagerMode;
		}

		public String getDeviceModel() {
			return deviceModel;
		}

		public Boolean needVolumeAdjust() {
			return needVolumeAdjust;
		}

		public void setDefaultAudiomanagerMode(int defaultAudiomanagerMode) {
			this.defaultAudiomanagerMode = defaultAudiomanagerMode;
		}

		/**
		 * Editable entries take their text from the caller; when that text is empty, their base
		 * text is the rc0 resource rather than one named after their own version.
		 */
		public DeviceRc(String deviceModel, int rcVersion, Boolean needVolumeAdjust, String data){
			this.deviceModel = deviceModel;
			this.rcVersion = rcVersion;
			this.needVolumeAdjust = needVolumeAdjust;
			this.data = data;
			this.isEditable = true;
		}
		
		/**
		 * Read-only entries start with empty text, loaded on first request from the resource named
		 * rc plus their version.
		 */
		private DeviceRc(String deviceModel, int rcVersion, Boolean needVolumeAdjust, int defaultAudiomanagerMode){
			this.deviceModel = deviceModel;
			this.rcVersion = rcVersion;
			this.needVolumeAdjust = needVolumeAdjust;
			this.defaultAudiomanagerMode = defaultAudiomanagerMode;
		}

	}
	
	public DeviceRcManager(){
		customRcMaping.add(new DeviceRc("custom", mCustomRcVersion, false, ""));
	}
	
	/**
	 * Example: with entries for models A and B and Build.MODEL equal to b, the case-insensitive
	 * match selects B; with no match the first entry, A, is kept, so the mapping must hold at
	 * least one entry. If several match, the last one wins.
	 */
	public static DeviceRcManager getInstance(Context context){
		if(instance == null){
			instance = new DeviceRcManager();
			// loadReadOnlyRc writes into instance.maping, so instance has to be assigned first.
			loadReadOnlyRc(context);
			instance.currentUseDeviceRc = instance.maping.get(0);
			for( DeviceRc deviceRc : instance.maping){
				if(deviceRc.deviceModel.equalsIgnoreCase(Build.MODEL)){
					instance.currentUseDeviceRc = deviceRc;
				}
			}			
		}
		return instance;
	}
	
	/**
	 * Returns false when the model is listed in the blacklist resource or when that resource does
	 * not parse as JSON with a device array.
	 */
	public static boolean isSDKSupportDevice(Context context) {
		String deviceBlacklist = FileIO.getStringFromRaw(context, DEVICE_BLACKLIST);
		try {
			JSONObject jsonRootObject;
			jsonRootObject = new JSONObject(deviceBlacklist);
			JSONArray jsonArray = jsonRootObject.getJSONArray("device");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String currentDeviceModel = jsonObject.getString("device_model");
				if(currentDeviceModel.equalsIgnoreCase(Build.MODEL)){
					return false;
				}				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}
	/**
	 * Each entry needs device_model, rc_version, need_volume_adjust and audiomanager_mode; a
	 * missing key or bad value stops parsing there, keeping only the entries added before it.
	 */
	private static void loadReadOnlyRc(Context context){
		
		String deviceMapping = FileIO.getStringFromRaw(context, DEVICE_RC_MAPPING_FILE);
		try {
			JSONObject jsonRootObject = new JSONObject(deviceMapping);
			JSONArray jsonArray = jsonRootObject.getJSONArray("device");
			for (int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				String deviceModel = jsonObject.getString("device_model");
				int rcVersion = jsonObject.getInt("rc_version");
				boolean needVolumeAdjust = jsonObject.getBoolean("need_volume_adjust");
				int defaultAudiomanagerMode = jsonObject.getInt("audiomanager_mode");
				DeviceRc deviceRc = new DeviceRc(deviceModel, rcVersion, needVolumeAdjust, defaultAudiomanagerMode);
				instance.maping.add(deviceRc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
	}
	
	public static void setIncTimeout(int timeout){
		inc_timeout = timeout;
		Lvoip.d("DeviceRcManager setIncTimeout="+timeout);
	}
	
	/**
	 * Example: version 5 gives the raw resource name rc5.
	 */
	private static String convertRcVersionToFile(int rcVersion){
		return "rc"+ rcVersion;
	}
	
	/**
	 * The text is cached in the entry, so its resource is read at most once while the entry keeps
	 * non-empty text.
	 */
	public String getCurrentUseDeviceRcContent(Context context){
		if( currentUseDeviceRc.data == null || currentUseDeviceRc.data.length() == 0){
			String fileName =  convertRcVersionToFile(currentUseDeviceRc.isEditable ? DEFAULT_DEVICE_RC_VERSION : currentUseDeviceRc.rcVersion);
			currentUseDeviceRc.data = FileIO.getStringFromRaw(context, fileName);
		}
		
		String inc_timeout_line = "inc_timeout=" + inc_timeout;
		// Example: with inc_timeout 45 the line inc_timeout=30 becomes inc_timeout=45, and the
		// result is stored back into the entry.
		currentUseDeviceRc.data = currentUseDeviceRc.data.replace("inc_timeout=30", inc_timeout_line);
		
		// Logs when the substituted line is absent, as when the text has no inc_timeout=30 to
		// replace.
		if(currentUseDeviceRc.data.indexOf(inc_timeout_line) == -1){
			Lvoip.e("set inc_timeout fail , please check rc file has word : '" + "inc_timeout=30" + "'");
		}
		

		return currentUseDeviceRc.data;
	}
	
	public String getCurrentUseDeviceRcModel(){
		return currentUseDeviceRc.deviceModel;
	}
	
	public int getCurrentUseDeviceRcVersion(){
		return currentUseDeviceRc.rcVersion;
	}
	
	/**
	 * Unlike the current-entry accessor, this returns the text as stored, with no inc_timeout
	 * substitution; an entry already holding text is returned unchanged.
	 */
	public String getDeviceRcContent(Context context,int rcVersion){
		DeviceRc deviceRc = getDeviceRc(rcVersion);
		
		if(deviceRc.isEditable && deviceRc.data.length() == 0){
			deviceRc.data =  FileIO.getStringFromRaw(context, convertRcVersionToFile(DEFAULT_DEVICE_RC_VERSION));
		}else if(deviceRc.data.length() == 0){
			deviceRc.data =  FileIO.getStringFromRaw(context, convertRcVersionToFile(rcVersion));
		}
			
		return deviceRc.data;
		
	}
	
	/**
	 * Each pair is model and version as a string, custom entry first, e.g. custom and 10000, then
	 * the mapping in file order.
	 */
	public ArrayList<String[]> getDeviceRcList(){
		ArrayList<String[]> rcList = new ArrayList<String[]>();
		
		for(int i = 0 ; i < customRcMaping.size(); i++){
			rcList.add(new String[]{customRcMaping.get(i).deviceModel,customRcMaping.get(i).rcVersion+""});
		}

		for(int i = 0 ; i < maping.size(); i++){
			rcList.add(new String[]{maping.get(i).deviceModel,maping.get(i).rcVersion+""});
		}
		return rcList;
	}
	
	public boolean isCurrentUseDeviceNeedVolumeAdjust(){
		return currentUseDeviceRc.needVolumeAdjust;
	}
	
	public boolean isDeviceRcContentEditable(int rcVersion){
		DeviceRc deviceRc = getDeviceRc(rcVersion);
		if(deviceRc != null){
			return deviceRc.isEditable;
		}
		return false;
	}
	
	/**
	 * First match wins, so a mapping entry numbered 10000 is hidden behind the custom one; null
	 * when nothing matches.
	 */
	private DeviceRc getDeviceRc(int rcVersion){
		for (int i = 0 ; i < customRcMaping.size(); i++){
			if(rcVersion == customRcMaping.get(i).rcVersion){
				return customRcMaping.get(i);
			}
		}
		for (int i = 0 ; i < maping.size(); i++){
			if(rcVersion == maping.get(i).rcVersion){
				return maping.get(i);
			}
		}
		return null;
		
	}
	
	/**
	 * Builds a fresh custom entry with model custom, version 10000, no volume adjust and the given
	 * text; the current entry is not changed, so a caller selects it afterwards with
	 * setCurrentUseDeviceRc.
	 */
	public void setCurrentUseCustomDeviceRc(String deviceModel ,boolean needVolumeAdjust , String data){
		customRcMaping = new ArrayList<DeviceRc>();
		customRcMaping.add(new DeviceRc("custom", mCustomRcVersion, false, data));
	}
	
	/**
	 * Model match here is case-sensitive and the version is compared as its decimal string, so
	 * 10000 matches but 010000 does not; on no match the current entry stays and a warning is
	 * logged.
	 */
	public void setCurrentUseDeviceRc(String deviceModel ,String rcVersion){
		
		for (int i = 0 ; i < customRcMaping.size(); i++){
			if(deviceModel.equals(customRcMaping.get(i).deviceModel) && rcVersion.equals(customRcMaping.get(i).rcVersion+"")  ){
				currentUseDeviceRc = customRcMaping.get(i);
				Lvoip.i("set current DeviceRc rcVersion" + customRcMaping.get(i).rcVersion);
				return ;
			}
		}
		
		for (int i = 0 ; i < maping.size(); i++){
			
			if(deviceModel.equals(maping.get(i).deviceModel) && rcVersion.equals(maping.get(i).rcVersion+"")  ){
				currentUseDeviceRc = maping.get(i);
				Lvoip.i("set current DeviceRc rcVersion" + maping.get(i).rcVersion);
				return ;
			}

		}
		Lvoip.w("set current use DeviceRc with rcVersion , but no rcVersion match");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setDeviceCompatibilityAudioManagerInCallMode(AudioManager mAudioManager){
		if( mAudioManager == null){
			return ;
		}
		int managerMode = currentUseDeviceRc.getDefaultAudiomanagerMode();
		// MODE_IN_CALL entries get in-call mode; every other value, including
		// MODE_IN_COMMUNICATION, gets communication mode, and all of them turn the voip parameters
		// on first.
		switch(managerMode) {
		  case AudioManager.MODE_IN_CALL:	  
			  mAudioManager.setParameters("voip=on;noise_suppression=auto");
			  mAudioManager.setMode(AudioManager.MODE_IN_CALL);
			  break;
			  
		  case AudioManager.MODE_IN_COMMUNICATION:
			  mAudioManager.setParameters("voip=on;noise_suppression=auto");
			  mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			  break;
			  
		  default: 
			  mAudioManager.setParameters("voip=on;noise_suppression=auto");
			  mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}
	
	/**
	 * Counterpart to the in-call setup: turns the voip and noise suppression parameters off and
	 * returns to normal mode.
	 */
	public void setDeviceCompatibilityAudioManagerNormalMode(AudioManager mAudioManager){
		if( mAudioManager == null){
			return ;
		}
		mAudioManager.setParameters("voip=off;noise_suppression=off");
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
	}
	
}
