package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.mmt.alsirat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


public class SplashTest extends AppTestBase {

    private void launch() throws InterruptedException {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = controller.get();
        assertNotNull(splash.findViewById(R.id.splash));
        assertEquals(splash.getString(R.string.app_name), ((TextView) splash.findViewById(R.id.text1)).getText().toString());
        ShadowLooper.idleMainLooper(Splash.SPLASH_TIME_OUT, java.util.concurrent.TimeUnit.MILLISECONDS);
        splash.splashTread.join();
    }

    @Test
    public void withoutANumberTheLaunchEndsAtLogin() throws Exception {
        launch();
        waitForStart(login.class);
    }
}
