package com.lanvelor.fnsdk.core.util.permission;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    @Config(application = android.app.Application.class)
    public void policyVersionIsNewPartByPart() {
        PrivacyTipDialogManager manager = new PrivacyTipDialogManager();
        assertTrue(manager.checkPopUpdateVersionIsNew("1.10", "1.9"));
        assertTrue(manager.checkPopUpdateVersionIsNew("1.2.1", "1.2"));
        assertTrue(manager.checkPopUpdateVersionIsNew("2", "1.0"));
        assertTrue(manager.checkPopUpdateVersionIsNew("1.0", ""));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.2", "1.2.1"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.9", "1.9"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.9", "1.10"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1", "1.0"));
        assertFalse(manager.checkPopUpdateVersionIsNew("", "1.0"));
        assertFalse(manager.checkPopUpdateVersionIsNew("1.x", "1.0"));
    }
}
