package com.renratia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renratia.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenraTiaMainActivityTest {

    @Test
    public void notLicensedDialogShowsOverTheDownloaderScreen() {
        Host.bindDownloaderService();
        RenraTiaMainActivity activity = Robolectric.buildActivity(RenraTiaMainActivity.class).setup().get();
        Host.idle();

        assertEquals("Application not licensed", Host.dialog().get(0));
        assertTrue(Host.dialog().contains("[Buy app]"));
        assertTrue(Host.texts(activity).toString(),
                Host.texts(activity).contains("Download failed because you may not have purchased this app"));
    }
}
