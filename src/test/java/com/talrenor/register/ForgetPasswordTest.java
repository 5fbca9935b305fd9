package com.talrenor.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.navigation.fragment.NavHostFragment;

import com.ixvinix.talrenor.global.ui.activity.ForgetPasswordActivity;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.register.fragment.ForgetPasswordFragment;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** A forgotten password: the account's number is sent for a reset, and the screen closes after. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    @Test
    public void theNumberIsSentForAResetAndTheScreenClosesOnceConfirmed() throws Exception {
        Screens.freshStart();
        try (LocalServer server = new LocalServer()) {
            server.answer("ResetAccountPassword", "{\"result\":\"0\",\"text\":\"A new password is on its way\"}");
            ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)).setup().get();
            NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            ForgetPasswordFragment form = (ForgetPasswordFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
            // The country of the network (Taiwan when none) is filled in first.
            Screens.waitForMain(() -> form.getSelectedCountry() != null);

            form.getBinding().etPhoneNumber.setText("0912345678");
            assertTrue(form.getBinding().btnConfirm.isEnabled());
            form.getBinding().btnConfirm.performClick();

            Screens.waitForMain(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "A new password is on its way".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            String request = server.received("ResetAccountPassword").get(0);
            assertTrue(request, request.contains("inputField=msisdn") && request.contains("account=0912345678"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idleMain();
            assertTrue(activity.isFinishing());
        }
    }


}
