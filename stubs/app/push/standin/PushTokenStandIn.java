// Stand-in for Firebase Cloud Messaging's token service, which gets the device's push token from
// Google Play services; this host has none, so FirebaseMessaging.getToken() never completes here.
// Robolectric applies it as the shadow of FirebaseMessaging (src/test/resources/
// robolectric.properties instruments com.google.firebase.messaging and names it): getToken()
// answers a token made once for the install, kept in the app's preferences as Firebase keeps its
// own. Nothing is pushed to it.
package app.push.standin;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(FirebaseMessaging.class)
public class PushTokenStandIn {

    @Implementation
    protected Task<String> getToken() {
        SharedPreferences store = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("push_token_stand_in", Context.MODE_PRIVATE);
        synchronized (PushTokenStandIn.class) {
            String token = store.getString("token", null);
            if (token == null) {
                token = "standin:" + UUID.randomUUID();
                store.edit().putString("token", token).commit();
            }
            return Tasks.forResult(token);
        }
    }
}
