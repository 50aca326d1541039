package com.pelroren;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void launcherIsTheSplashScreenAndResourcesResolve() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.pelroren");
        assertEquals("com.pelroren.SplashScreen", launch.getComponent().getClassName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
        assertEquals("com.pelroren", info.activityInfo.packageName);
        assertEquals("Pelroren Mall", app.getString(R.string.app_name));
    }
}
