/*
 * A Robolectric test that checks that resource ids, string values and entry names match what R
 * exposes and what the app's own lookups return. The application context is handed to ContextUtil
 * before the LampMode and Product lookups run.
 */
package com.selviro.havit;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.selviro.havit.constant.Product;
import com.selviro.havit.other.ContextUtil;
import com.selviro.havit.other.data.LampMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The linked resources answer to R.java's ids, as the app's own code reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesResolveByTheIdsOfRJava() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before LampMode and Product are used, since those are the app code whose resource
        // reads the test checks.
        ContextUtil.setAppContext(context);
        // Pins the compiled id of eq_pre_default, so any renumbering of the resources fails here
        // first.
        assertEquals(0x7f1000d4, R.string.eq_pre_default);
        assertEquals("Default", context.getString(R.string.eq_pre_default));
        assertEquals("Random", LampMode.MODE8.getLampName(10));
        assertEquals("eq_pre_vocal_cut", context.getResources().getResourceEntryName(0x7f1000db));

        // Looks the product up by its numeric id and expects TW982, whose image resource must then
        // resolve to ic_headset_982_pro_ear.
        Product product = Product.getProductById(0x21);
        assertEquals(Product.TW982, product);
        assertEquals("ic_headset_982_pro_ear", context.getResources().getResourceEntryName(product.getProductImage()));
    }
}
