package com.ixvinix.talrenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.talrenor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.PrintStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** A registered user goes from the splash through MainActivity to the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void registeredUserReachesMainScreen() throws Exception {
        List<Activity> screens = StartProgram.run(new String[] {"u100", "Amy", "k100"},
                new PrintStream(new ByteArrayOutputStream()));
        assertEquals("WelcomeActivity", screens.get(0).getClass().getSimpleName());
        assertEquals("MainActivity", screens.get(1).getClass().getSimpleName());
        MessagePlus main = (MessagePlus) screens.get(screens.size() - 1);
        assertTrue(MPlusApplication.isMessagePlusActive());
        assertEquals(4, main.getBottomNavigationView().getMenu().size());
        assertEquals(R.id.homeItem, main.getBottomNavigationView().getMenu().getItem(0).getItemId());
    }
}
