/*
 * Drives a SIP demo screen through the LinphoneApi singleton. Buttons start and stop the service,
 * register accounts from a fixed list, place, answer and hang up calls, toggle pause, mute and
 * speaker, choose the DTMF mode and send DTMF digits. onCreate binds the views, fills the account
 * and destination lists, then adds registration and call-state listeners. onDestroy removes those
 * listeners, cancels notifications and stops the service. The selection dialogs write regUserIndex
 * and toUserIndex, which unregister, hang-up and call-state handling read later. Listener events
 * post status refreshes through sipHandler, and the results land in three text views.
 */
package com.solnonia.pt.voip;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnonia.pt.voip.linphone.LinphoneSimpleListener;
import com.solnonia.pt.voip.utility.Lvoip;

import java.util.ArrayList;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * Every call and SIP action goes through LinphoneApi.getinstance(). This activity only keeps the
 * chosen indexes, the listener objects and the text views that show results.
 */
public class MainSIPDemoActivity extends Activity {
	
	private static final String TAG = MainSIPDemoActivity.class.getSimpleName();
	/**
	 * Set to this in onCreate. It is cast back to Activity when the face-close sensor is started
	 * on OutgoingInit.
	 */
	private Context context;
	/**
	 * Created in addSipListener on the thread that runs onCreate, so posted refreshes run on that
	 * thread. closeSomeThing sets it to null.
	 */
	private Handler sipHandler;
	Button startservice_Button, stopservice_Button;
	Button sipregister_Button, sipunregister_Button, sipclearregister_Button;
	Button sipmakeall_Button;
	Button siphangup_Button, sipanswercall_Button, siphangup2_Button, sipInfo_Button;
	Button pause_Button;
	Button mute_Button;
	Button speaker_Button;
	Button sipgetconfstatus_Button;
	Button sipgetcallstatus_Button;
	Button test1_Button;
	Button test2_Button;
	Button usedtmf_Button;
	Button rfc2833_Button;

	TextView demo_Text;
	TextView demo_Text2;
	TextView demo_Text3;

	/**
	 * Set to TCP in initData. Every registerSIP call receives it, and linphoneAPICallBack_msg
	 * prints it.
	 */
	LinphoneAddress.TransportType transportType;
	private LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener linphoneOnRegistrationStateChangedListener;
	private LinphoneSimpleListener.LinphoneOnCallStateChangedListener linphoneOnCallStateChangedListener;

	/**
	 * This array and dtmf are parallel: entry i of one matches entry i of the other. For example,
	 * index 10 is dtmfs_Button and '*'. Both hold 12 entries, and the length sizes dtmfb_Button.
	 */
	int[] phone_numberb_id = {R.id.dtmf1_Button, R.id.dtmf2_Button, R.id.dtmf3_Button, R.id.dtmf4_Button, R.id.dtmf5_Button, R.id.dtmf6_Button, R.id.dtmf7_Button, R.id.dtmf8_Button, R.id.dtmf9_Button, R.id.dtmf0_Button, R.id.dtmfs_Button, R.id.dtmfh_Button};
	char[] dtmf = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '*', '#',};
	int phone_numberb_count = phone_numberb_id.length;
	Button[] dtmfb_Button = new Button[phone_numberb_count];
	/**
	 * Bound to one keypad index. A click first plays the tone locally through the content
	 * resolver, then sends the same digit on the call.
	 */
	private class DTMFNumberOnClickListener implements android.view.View.OnClickListener {
		private int index = 0;
		public DTMFNumberOnClickListener(int num) {
			this.index = num;
		}
		@Override
		public void onClick(View v) {
			Lvoip.d("index=" + index + ", dtmf[index]=" + dtmf[index]);
			LinphoneApi.getinstance().playDtmf(MainSIPDemoActivity.this.getContentResolver(), dtmf[index]);
			LinphoneApi.getinstance().sendDtmf(dtmf[index]);
		}

	}

	/**
	 * Tracks only whether a press is in progress and logs the digit on the first ACTION_DOWN.
	 * Sending is left to the click listener.
	 */
	private class DTMFNumberOnTouchListener implements View.OnTouchListener {
		private int index = 0;
		boolean mIsDtmfStarted = false;

		public DTMFNumberOnTouchListener(int num) {
			this.index = num;
		}


		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The flag keeps repeated DOWN events from logging again until an ACTION_UP resets it.
			if (event.getAction() == MotionEvent.ACTION_DOWN && !mIsDtmfStarted) {
				Lvoip.d("index=" + index + ", dtmf[index]=" + dtmf[index]);
				mIsDtmfStarted = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mIsDtmfStarted = false;
			}
			// Returning false leaves the event unconsumed, so the click listener still fires and
			// sends the digit.
			return false;
		}

	}

	/**
	 * Holds either a registrable account or a call target. The five-argument constructor fills
	 * every field. The two-argument one sets only sipAddress and displayName, leaving the other
	 * four null.
	 */
	class UserAddress {
		public String userName;
		public String displayName;
		public String domain;
		public String sipAddress;
		public String password;
		public String proxy;

		@Override
		public String toString() {
			return "UserAddress{" +
					"userName='" + userName + '\'' +
					", displayName='" + displayName + '\'' +
					", domain='" + domain + '\'' +
					", sipAddress='" + sipAddress + '\'' +
					", password='" + password + '\'' +
					", proxy='" + proxy + '\'' +
					'}';
		}

		public UserAddress(String userName, String displayName, String domain, String password, String proxy) {
			this.userName = userName;
			this.displayName = displayName;
			this.domain = domain;
			this.password = password;
			this.proxy = proxy;
			// The address is derived from the user name and domain. For example, ("10", "10",
			// "sip-b.example", …) gives "sip:10@sip-b.example".
			this.sipAddress = "sip:" + userName + "@" + this.domain;
		}

		public UserAddress(String sipAddress, String displayName) {
			this.sipAddress = sipAddress;
			this.displayName = displayName;
		}


	}

	/**
	 * Builds the foreground notification that the service is started with. The outcome arrives
	 * asynchronously in linphoneAPICallBack_Service.
	 */
	View.OnClickListener startservice_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notifications = new Notification.Builder(getApplicationContext())
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getApplicationInfo().packageName)
					.setContentText("Sip Service")
					.build();
			LinphoneApi.getinstance().startLinphoneService(getApplicationContext(), linphoneAPICallBack_Service, notifications);
		}
	};
	View.OnClickListener stopservice_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			LinphoneApi.getinstance().stopLinphoneService(getApplicationContext(), linphoneAPICallBack_Service);
		}
	};
	View.OnClickListener sipregister_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			openRegisterListDialog();
		}
	};
	/**
	 * If nothing was picked in the register dialog (index -1), this clears every registration.
	 * Otherwise it unregisters only the last picked account. The index is never reset, so a later
	 * tap targets that same account again.
	 */
	View.OnClickListener sipunregister_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			if (regUserIndex < 0) {
				LinphoneApi.getinstance().clearRegisterSIP();
			} else {
				LinphoneApi.getinstance().unRegisterSIP(regAddress.get(regUserIndex).sipAddress);
			}
		}
	};

	/**
	 * Clears all registrations, then sleeps 500 ms on the calling thread before asking for the
	 * configuration status. The result shows up in demo_Text through linphoneAPICallBack_msg.
	 */
	View.OnClickListener sipclearregister_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			LinphoneApi.getinstance().clearRegisterSIP();
			try {
				Thread.sleep(500);
				refereshReg();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener sipmakecall_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			openMakeCallListDialog();
		}
	};
	/**
	 * Hangs up the call to the destination last picked in the call dialog. It returns silently
	 * when no destination was picked or the index falls outside toAddress.
	 */
	View.OnClickListener siphangup_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			if (toUserIndex == -1) return;
			if (toUserIndex >= toAddress.size()) return;
			LinphoneApi.getinstance().HangupSIPCallbyToUri(toAddress.get(toUserIndex).sipAddress);
		}
	};
	View.OnClickListener sipanswercall_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			LinphoneApi.getinstance().AnswerSIPCall();
		}
	};
	/**
	 * Ends the current call without needing a selection, so it also works for incoming calls.
	 */
	View.OnClickListener siphangup2_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d(TAG, "siphangup2_Button_onclick");
			LinphoneApi.getinstance().HangupCurrentSIPCall();
		}
	};
	/**
	 * Reads the current state and passes its negation. For example, isPaused() false leads to
	 * PauseSIPCall(true). The mute and speaker buttons toggle the same way.
	 */
	View.OnClickListener pause_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			boolean isPause = LinphoneApi.getinstance().isPaused();
			Lvoip.d("isPause=" + isPause);
			LinphoneApi.getinstance().PauseSIPCall(!isPause);
		}
	};

	View.OnClickListener mute_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			boolean isMuted = LinphoneApi.getinstance().isMicMuted();
			Lvoip.d("isMuted=" + isMuted);
			LinphoneApi.getinstance().MuteSIPCall(!isMuted);
		}
	};
	View.OnClickListener speaker_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			boolean isMegaed = LinphoneApi.getinstance().isMegaed();
			Lvoip.d("isMegaed=" + isMegaed);
			LinphoneApi.getinstance().MegaPhone(!isMegaed);
		}
	};

	View.OnClickListener sipgetconfstatus_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			refereshReg();

		}
	};
	View.OnClickListener sipgetcallstatus_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d();
			refereshCall();
		}
	};
	/**
	 * Hides the action bar and starts the face-close sensor for this activity. test2 reverses both
	 * steps.
	 */
	View.OnClickListener test1_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d("startFaceCloseSensor()");
			MainSIPDemoActivity.this.getActionBar().hide();
			LinphoneApi.getinstance().startFaceCloseSensor(MainSIPDemoActivity.this);
		}
	};
	View.OnClickListener test2_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			Lvoip.d("stopFaceCloseSensor()");
			MainSIPDemoActivity.this.getActionBar().show();
			LinphoneApi.getinstance().stopFaceCloseSensor(MainSIPDemoActivity.this);
		}
	};
	View.OnClickListener usedtmf_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			showUseDTMF();
		}
	};
	/**
	 * Sets the two DTMF flags to opposite values, so only one method is enabled. The sipInfo
	 * button does the reverse. showUseDTMF then prints what the API reports back.
	 */
	View.OnClickListener rfc2833_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			LinphoneApi.getinstance().setUseRfc2833ForDtmfs(true);
			LinphoneApi.getinstance().setUseSipInfoForDtmfs(false);
			showUseDTMF();
		}
	};
	View.OnClickListener sipInfo_Button_onclick = new View.OnClickListener() {
		public void onClick(View v) {
			LinphoneApi.getinstance().setUseRfc2833ForDtmfs(false);
			LinphoneApi.getinstance().setUseSipInfoForDtmfs(true);
			showUseDTMF();
		}
	};

	/**
	 * Must run after setContentView, because findViewById needs the inflated layout. A missing id
	 * would make the listener assignment below throw.
	 */
	private void initView() {
		startservice_Button = (Button) findViewById(R.id.startservice_Button);
		stopservice_Button = (Button) findViewById(R.id.stopservice_Button);
		sipregister_Button = (Button) findViewById(R.id.sipregister_Button);
		sipunregister_Button = (Button) findViewById(R.id.sipunregister_Button);
		sipclearregister_Button = (Button) findViewById(R.id.sipclearregister_Button);

		sipmakeall_Button = (Button) findViewById(R.id.sipmakeall_Button);
		siphangup_Button = (Button) findViewById(R.id.siphangup_Button);
		sipanswercall_Button = (Button) findViewById(R.id.sipanswercall_Button);
		siphangup2_Button = (Button) findViewById(R.id.siphangup2_Button);
		pause_Button = (Button) findViewById(R.id.pause_Button);
		mute_Button = (Button) findViewById(R.id.mute_Button);
		speaker_Button = (Button) findViewById(R.id.speaker_Button);

		sipgetconfstatus_Button = (Button) findViewById(R.id.sipgetconfstatus_Button);
		sipgetcallstatus_Button = (Button) findViewById(R.id.sipgetcallstatus_Button);

		test1_Button = (Button) findViewById(R.id.test1_Button);
		test2_Button = (Button) findViewById(R.id.test2_Button);

		demo_Text = (TextView) findViewById(R.id.demo_Text);
		demo_Text2 = (TextView) findViewById(R.id.demo_Text2);
		demo_Text3 = (TextView) findViewById(R.id.demo_Text3);

		usedtmf_Button = (Button) findViewById(R.id.usedtmf_Button);
		rfc2833_Button = (Button) findViewById(R.id.rfc2833_Button);
		sipInfo_Button = (Button) findViewById(R.id.sipInfo_Button);
		// Each keypad button gets a click listener and a touch listener, both bound to the same
		// index into dtmf.
		for (int i = 0; i < phone_numberb_count; i++) {
			dtmfb_Button[i] = (Button) findViewById(phone_numberb_id[i]);
			dtmfb_Button[i].setOnClickListener(new DTMFNumberOnClickListener(i));
			dtmfb_Button[i].setOnTouchListener(new DTMFNumberOnTouchListener(i));
		}

		startservice_Button.setOnClickListener(startservice_Button_onclick);
		stopservice_Button.setOnClickListener(stopservice_Button_onclick);
		sipregister_Button.setOnClickListener(sipregister_Button_onclick);
		sipunregister_Button.setOnClickListener(sipunregister_Button_onclick);
		sipclearregister_Button.setOnClickListener(sipclearregister_Button_onclick);

		sipmakeall_Button.setOnClickListener(sipmakecall_Button_onclick);
		siphangup_Button.setOnClickListener(siphangup_Button_onclick);
		sipanswercall_Button.setOnClickListener(sipanswercall_Button_onclick);
		siphangup2_Button.setOnClickListener(siphangup2_Button_onclick);
		pause_Button.setOnClickListener(pause_Button_onclick);
		mute_Button.setOnClickListener(mute_Button_onclick);
		speaker_Button.setOnClickListener(speaker_Button_onclick);

		sipgetconfstatus_Button.setOnClickListener(sipgetconfstatus_Button_onclick);
		sipgetcallstatus_Button.setOnClickListener(sipgetcallstatus_Button_onclick);

		test1_Button.setOnClickListener(test1_Button_onclick);
		test2_Button.setOnClickListener(test2_Button_onclick);

		usedtmf_Button.setOnClickListener(usedtmf_Button_onclick);
		rfc2833_Button.setOnClickListener(rfc2833_Button_onclick);
		sipInfo_Button.setOnClickListener(sipInfo_Button_onclick);

		// Shows the SDK version constant that LinphoneApi exposes.
		demo_Text.setText("Activity onCreate:" + LinphoneApi.LinphoneAarSdkVersion);
		Lvoip.d("demo_Text: " + demo_Text.getText().toString());
	}

	/**
	 * Reads both flags from LinphoneApi, not from local state, so the text shows the setting
	 * actually in force.
	 */
	private void showUseDTMF() {
		Lvoip.d("UseRfc2833ForDtmfs=" + LinphoneApi.getinstance().getUseRfc2833ForDtmfs());
		Lvoip.d("UseSipInfoForDtmfs=" + LinphoneApi.getinstance().getUseSipInfoForDtmfs());
		demo_Text2.setText("UseRfc2833ForDtmfs=" + LinphoneApi.getinstance().getUseRfc2833ForDtmfs() +
				"\nUseSipInfoForDtmfs=" + LinphoneApi.getinstance().getUseSipInfoForDtmfs());
	}
	/**
	 * Both hold -1 until a dialog item is picked. Each then holds the position in regAddress or
	 * toAddress, because the dialogs list entries in list order.
	 */
	int regUserIndex = -1;
	int toUserIndex = -1;
	ArrayList<UserAddress> regAddress = new ArrayList<>();
	ArrayList<UserAddress> toAddress = new ArrayList<>();

	/**
	 * The list order fixes the order of dialog items, so a dialog position i maps straight to
	 * element i. The transport type is fixed here for all registrations.
	 */
	private void initData() {
		transportType = LinphoneAddress.TransportType.LinphoneTransportTcp;

		regAddress.add(new UserAddress("demo01", "demo01", "sip.antisip.com", "PASSWORD_PLACEHOLDER", null));
		regAddress.add(new UserAddress("demo02", "demo02", "sip.antisip.com", "PASSWORD_PLACEHOLDER", null));
		regAddress.add(new UserAddress("account_017", "account_017", "sip-a.example", "PASSWORD_PLACEHOLDER", "203.0.113.10"));
		regAddress.add(new UserAddress("account_031", "account_031", "sip-a.example", "PASSWORD_PLACEHOLDER", "203.0.113.10"));
		regAddress.add(new UserAddress("10", "10", "sip-b.example", "PASSWORD_PLACEHOLDER", "203.0.113.10:5060"));
		regAddress.add(new UserAddress("11", "11", "sip-b.example", "PASSWORD_PLACEHOLDER", "203.0.113.10:5060"));
		regAddress.add(new UserAddress("472758", "47275-8", "sip-c.example", "PASSWORD_PLACEHOLDER", "203.0.113.10:5060"));
		regAddress.add(new UserAddress("472759", "47275-9", "sip-c.example", "PASSWORD_PLACEHOLDER", "203.0.113.10:5060"));
		// Same user name and display name as the previous entry, but with a different domain and
		// proxy, so its sipAddress is distinct.
		regAddress.add(new UserAddress("472759", "47275-9", "192.168.0.23", "PASSWORD_PLACEHOLDER", "192.168.0.23:5082"));

		toAddress.add(new UserAddress("sip:demo01@sip.antisip.com", "demo01"));
		toAddress.add(new UserAddress("sip:demo02@sip.antisip.com", "demo02"));
		toAddress.add(new UserAddress("sip:+886900000000@sip-a.example", "0900000000"));
		toAddress.add(new UserAddress("sip:account_017@sip-a.example", "account_017"));
		toAddress.add(new UserAddress("sip:account_031@sip-a.example", "account_031"));
		toAddress.add(new UserAddress("sip:11@sip-b.example", "11"));
		toAddress.add(new UserAddress("sip:10@sip-b.example", "10"));
		toAddress.add(new UserAddress("sip:472751@sip-c.example", "47275-1"));
		toAddress.add(new UserAddress("sip:472752@sip-c.example", "47275-2"));
		toAddress.add(new UserAddress("sip:472758@sip-c.example", "47275-8"));
		toAddress.add(new UserAddress("sip:472759@sip-c.example", "47275-9"));
		toAddress.add(new UserAddress("sip:472751@192.168.0.23", "47275-1"));
		toAddress.add(new UserAddress("sip:472752@192.168.0.23", "47275-2"));
	}

	/**
	 * Labels each account as "display"<sip address>, for example "10"<sip:10@sip-b.example>.
	 * Picking an item stores its index and registers with that entry's display name, user name,
	 * address, password, proxy and the shared transport.
	 */
	private void openRegisterListDialog() {
		try {
			ArrayList<String> arrsdd = new ArrayList<>();
			for (UserAddress useinfo : regAddress) {
				arrsdd.add("\"" + useinfo.displayName + "\"<" + useinfo.sipAddress + ">");
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainSIPDemoActivity.this);
			dialog.setTitle("註冊");
			dialog.setItems(arrsdd.toArray(new CharSequence[arrsdd.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					regUserIndex = i;
					Lvoip.d("sipAddress=" + regAddress.get(regUserIndex).sipAddress + ", displayName=" + regAddress.get(regUserIndex).displayName);
					LinphoneApi.getinstance().registerSIP(regAddress.get(regUserIndex).displayName, regAddress.get(regUserIndex).userName, regAddress.get(regUserIndex).sipAddress, regAddress.get(regUserIndex).password, regAddress.get(regUserIndex).proxy, transportType);
				}
			});
			dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

			// Returns true for every key, so the dialog consumes all key events. The back key also
			// dismisses it.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK) dialogInterface.dismiss();
					return true;
				}
			});
			dialog.show();
		} catch (Exception e) {
			Lvoip.e(e);
		}
	}

	/**
	 * Same labelling as the register dialog, built from toAddress. The pick is stored in
	 * toUserIndex before the call is placed, because the call-state listener reads it when
	 * OutgoingInit arrives.
	 */
	private void openMakeCallListDialog() {
		try {
			ArrayList<String> arrsdd = new ArrayList<>();
			for (UserAddress useinfo : toAddress)
				arrsdd.add("\"" + useinfo.displayName + "\"<" + useinfo.sipAddress + ">");

			AlertDialog.Builder dialog = new AlertDialog.Builder(MainSIPDemoActivity.this);
			dialog.setTitle("打電話");
			dialog.setItems(arrsdd.toArray(new CharSequence[arrsdd.size()]), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					toUserIndex = i;
					Lvoip.d("sipAddress=" + toAddress.get(toUserIndex).sipAddress + ", displayName=" + toAddress.get(toUserIndex).displayName);
					// isInCall is logged before and after placing the call, to show whether the
					// state changed at once.
					Lvoip.d("isInCall=" + LinphoneApi.getinstance().isInCall());
					LinphoneApi.getinstance().newOutgoingSIPCallAudio(toAddress.get(toUserIndex).sipAddress, toAddress.get(toUserIndex).displayName);
					Lvoip.d("isInCall=" + LinphoneApi.getinstance().isInCall());
				}
			});
			dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
					if (i == KeyEvent.KEYCODE_BACK) dialogInterface.dismiss();
					return true;
				}
			});
			dialog.show();
		} catch (Exception e) {
			Lvoip.e(e);
		}
	}
	/**
	 * Reports whether the service is running. A true result shows "Start" and enables SRTP media
	 * encryption. A false result shows "Stop". onSuccess hops to the UI thread before touching the
	 * view.
	 */
	private LinphoneAPICallBack linphoneAPICallBack_Service = new LinphoneAPICallBack<Boolean, Object>() {
		@Override
		public void onFailure(final Object message) {
			demo_Text3.setText("Linphone Service onFailure:" + message.toString());
		}

		@Override
		public void onSuccess(final Boolean isLinphoneServiceReady) {
			Lvoip.d();
			MainSIPDemoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (isLinphoneServiceReady == true) {
						demo_Text3.setText("Linphone Service is Start");
						LinphoneApi.getinstance().setSrtpMediaEncryption();
					} else {
						demo_Text3.setText("Linphone Service is Stop");
					}
				}
			});
		}
	};

	/**
	 * Receives getConfStatus results. It shows only String results, in demo_Text, with the
	 * transport type appended. Results of other types and nulls are ignored.
	 */
	private LinphoneAPICallBack linphoneAPICallBack_msg = new LinphoneAPICallBack() {
		@Override
		public void onFailure(Object message) {
			if (message != null && message instanceof String) {
				demo_Text.setText("LinphoneAPICallBack onFailure response=" + (String) message);
				Lvoip.d("demo_Text: " + demo_Text.getText().toString());
			}
		}

		@Override
		public void onSuccess(Object message) {
			Lvoip.d();
			if (message != null && message instanceof String) {
				demo_Text.setText("LinphoneAPICallBack onSuccess response=" + (String) message + "TransportType=" + transportType.toString());
				Lvoip.d("demo_Text: " + demo_Text.getText().toString());
			}
		}
	};
	/**
	 * Receives getCallStatus results and appends each String to demo_Text2. The text keeps growing
	 * until a listener replaces it with setText.
	 */
	private LinphoneAPICallBack linphoneAPICallBack_msg2 = new LinphoneAPICallBack() {
		@Override
		public void onFailure(Object message) {
			if (message != null && message instanceof String) {
				demo_Text2.setText(demo_Text2.getText() + "\nLinphoneAPICallBack onFailure:" + (String) message);
				Lvoip.d("demo_Text2: " + demo_Text2.getText().toString());
			}
		}

		@Override
		public void onSuccess(Object message) {
			Lvoip.d();
			if (message != null && message instanceof String) {
				demo_Text2.setText(demo_Text2.getText() + "\nLinphoneAPICallBack onSuccess:" + (String) message);
				Lvoip.d("demo_Text2: " + demo_Text2.getText().toString());
			}
		}
	};
	/**
	 * Shows a result only when it is a RegistrationState. RegistrationOk gets an extra log line,
	 * and anything else is ignored.
	 */
	private LinphoneAPICallBack linphoneAPICallBack_state = new LinphoneAPICallBack() {
		@Override
		public void onFailure(Object o) {
		}

		@Override
		public void onSuccess(Object o) {
			if (o != null && o instanceof LinphoneCore.RegistrationState) {
				LinphoneCore.RegistrationState registrationState = (LinphoneCore.RegistrationState) o;
				if (registrationState.equals(LinphoneCore.RegistrationState.RegistrationOk)) {
					Lvoip.d();
				}
				demo_Text2.setText("linphoneAPICallBack_state onSuccess:" + registrationState.toString());
				Lvoip.d("demo_Text2: " + demo_Text2.getText().toString());
			}
		}
	};

	/**
	 * Creates sipHandler first, because both listeners post to it. The registration listener shows
	 * each state and queues a configuration refresh. The call listener shows each state with its
	 * return code, queues a call refresh, then adds side effects for some states.
	 */
	private void addSipListener() {
		try {
			sipHandler = new Handler();

			linphoneOnRegistrationStateChangedListener = new LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener() {
				@Override
				public void onRegistrationStateChanged(LinphoneCore.RegistrationState state, String message) {
					Lvoip.d("RegistrationState=" + state);
					Lvoip.d("isInCall=" + LinphoneApi.getinstance().isInCall());
					LinphoneApi.getinstance().printDisplayname();
					demo_Text2.setText("RegistrationState=" + state);
					Lvoip.d("demo_Text2: " + demo_Text2.getText().toString());
					// A Cleared state skips the refresh. Every other registration state queues
					// refereshReg on sipHandler.
					if (state == LinphoneCore.RegistrationState.RegistrationCleared) {
						Lvoip.d();
					} else {
						sipHandler.post(new Runnable() {
							@Override
							public void run() {
								refereshReg();
							}
						});
					}
				}
			};
			LinphoneApi.getinstance().addListener(linphoneOnRegistrationStateChangedListener);

			linphoneOnCallStateChangedListener = new LinphoneSimpleListener.LinphoneOnCallStateChangedListener() {
				@Override
				public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
					// LinphoneApi extracts the numeric return code from the state message. It is
					// only displayed and logged here.
					int returnCode = LinphoneApi.getinstance().getMessageReturnCode(message);
					Lvoip.d("LinphoneCall.State=" + state + ", message=" + message + ", returnCode=" + returnCode);
					demo_Text2.setText("LinphoneCall.State=" + state + ", message=" + message + ", returnCode=" + returnCode);
					Lvoip.d("demo_Text2: " + demo_Text2.getText().toString());
					Lvoip.d("isInCall=" + LinphoneApi.getinstance().isInCall());

					// Every call-state change queues a call-status refresh, whatever the state.
					sipHandler.post(new Runnable() {
						@Override
						public void run() {
							refereshCall();
						}
					});

					if (state.equals(LinphoneCall.State.IncomingReceived)) {
						Lvoip.d();
					} else if (state.equals(LinphoneCall.State.OutgoingInit)) {
						Lvoip.d();
						// Starts the sensor and posts a make-call notification labelled with the
						// destination picked in the dialog. It also pauses external music, which
						// CallReleased resumes.
						LinphoneApi.getinstance().startFaceCloseSensor((Activity) context);
						LinphoneApi.getinstance().NotificationMakeCall(getApplicationContext(), MainSIPDemoActivity.class, toAddress.get(toUserIndex).sipAddress, "Make Call", "To " + toAddress.get(toUserIndex).sipAddress);
						LinphoneApi.getinstance().pauseExternalMusic(getApplicationContext());
					} else if (state.equals(LinphoneCall.State.Connected)) {
						Lvoip.d();
						// An outgoing pick labels the notification with that destination. With no
						// pick (index -1), it falls back to the remote URI of the call itself. For
						// example, an incoming call shows its caller.
						String inCallAddress = toUserIndex >= 0 ? toAddress.get(toUserIndex).sipAddress : call.getRemoteAddress().asStringUriOnly();
						LinphoneApi.getinstance().NotificationInCall(getApplicationContext(), MainSIPDemoActivity.class, "In Call", "To " + inCallAddress);
					} else if (state.equals(LinphoneCall.State.Error)) {
						Lvoip.d();
					} else if (state.equals(LinphoneCall.State.CallEnd)) {
						Lvoip.d();
					} else if (state.equals(LinphoneCall.State.CallReleased)) {
						Lvoip.d();
						// Releasing the call removes the call notification and resumes the music
						// paused at OutgoingInit.
						LinphoneApi.getinstance().NotificationCancel(getApplicationContext());
						LinphoneApi.getinstance().resumeExternalMusic(getApplicationContext());
					}
				}
			};
			LinphoneApi.getinstance().addListener(linphoneOnCallStateChangedListener);
		} catch (Exception e) {
			Lvoip.e(e);
		}

	}

	/**
	 * Removes the same listener instances that addSipListener added, so both stop receiving
	 * events.
	 */
	private void removeSipListener() {
		try {
			LinphoneApi.getinstance().removeListener(linphoneOnRegistrationStateChangedListener);
			LinphoneApi.getinstance().removeListener(linphoneOnCallStateChangedListener);

		} catch (Exception e) {
			Lvoip.e(e);
		}
	}

	/**
	 * Results arrive asynchronously in linphoneAPICallBack_msg, which writes them to demo_Text.
	 */
	private void refereshReg() {
		LinphoneApi.getinstance().getConfStatus(linphoneAPICallBack_msg);
	}

	/**
	 * Results arrive asynchronously in linphoneAPICallBack_msg2, which appends them to demo_Text2.
	 */
	private void refereshCall() {
		LinphoneApi.getinstance().getCallStatus(linphoneAPICallBack_msg2);
	}

	/**
	 * Drops the handler, stops the face-close sensor and cancels every notification. Any exception
	 * is only logged.
	 */
	private void closeSomeThing() {
		try {
			sipHandler = null;
			LinphoneApi.getinstance().stopFaceCloseSensor(this);
			LinphoneApi.getinstance().NotificationCancelAll(getApplicationContext());
		} catch (Exception e) {
			Lvoip.e(e);
		}
	}

	/**
	 * The order matters. Debug is enabled before anything else, the layout is set before initView
	 * looks up views, the lists are filled before any dialog can open, and the listeners are added
	 * last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinphoneApi.getinstance().setDebugEnabled(true);
		this.context = this;
		setContentView(R.layout.activity_main);
		Lvoip.d();
		initView();
		initData();
		addSipListener();
	}

	/**
	 * Listeners are removed before closeSomeThing sets sipHandler to null, since both listeners
	 * post to it. The service is stopped last, before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		removeSipListener();
		closeSomeThing();
		LinphoneApi.getinstance().stopLinphoneService(getApplicationContext(), linphoneAPICallBack_Service);
		super.onDestroy();
	}

}
