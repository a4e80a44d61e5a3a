package com.talrinia.fatscan.utils;

import com.talrinia.fatscan.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UserUtilsTest extends AppTestBase {

    /** A stored token counts only while its expiry lies after now; an expiry of now has passed. */
    @Test
    public void authenticatedOnlyBeforeExpiry() {
        Configuration.setAuthenticationToken(context, "token");
        assertFalse(UserUtils.isUserAuthenticated(context)); // no expiry stored
        Configuration.setAuthenticationTokenExpiry(context, System.currentTimeMillis() + 60_000);
        assertTrue(UserUtils.isUserAuthenticated(context));
        // An expiry of the very millisecond of the check: retried until a check fits in that millisecond.
        for (boolean exact = false; !exact; ) {
            long expiry = System.currentTimeMillis() + 5;
            Configuration.setAuthenticationTokenExpiry(context, expiry);
            while (System.currentTimeMillis() < expiry) Thread.onSpinWait();
            boolean authenticated = UserUtils.isUserAuthenticated(context);
            exact = System.currentTimeMillis() == expiry;
            assertFalse(exact && authenticated);
        }
        Configuration.setAuthenticationTokenExpiry(context, System.currentTimeMillis() + 60_000);
        Configuration.setAuthenticationToken(context, null);
        assertFalse(UserUtils.isUserAuthenticated(context));
    }
}
