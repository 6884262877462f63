/*
 * Checks that UnicornModule opens the customer service screen with the FAQ group id taken from the
 * string JS passes, and that getTotalMessage resolves with Unicorn's unread count.
 */
package com.cynovik.unicorn;

import android.app.Activity;

import com.cynovik.JsHost;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UnicornModuleTest {

    @Test
    public void opensCustomerServiceAndGivesTheUnreadCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsHost js = new JsHost(activity, new UnicornPackage());

        js.call("UnicornModule", "startUnicornActivity", "42");
        assertEquals("客服", Unicorn.getLastOpenedTitle());
        // The JS string "42" arrives as the long 42 in faqGroupId.
        assertEquals(42L, Unicorn.getLastOpenedSource().faqGroupId);

        Unicorn.setUnreadCount(3);
        JsHost.JsPromise promise = new JsHost.JsPromise();
        js.call("UnicornModule", "getTotalMessage", promise);
        assertEquals(3, promise.await());
    }
}
