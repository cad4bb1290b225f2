/*
 * Tests the find-the-earbuds map: the place and time saved when the earbuds disconnect, the
 * screen's handling of the location permission, and the ring switch. Before each test the location
 * permissions are granted and location is turned on. phoneAt sets a GPS location in the shadow
 * LocationManager and the street that the Streets shadow returns for any geocoder lookup. The
 * disconnect test reads what the app stored for the earbud's classic address through DBUtils, then
 * opens the map to check that it shows the stored values.
 */
package com.selviro.havit.ui.activity;

import static com.selviro.havit.ui.AppTests.idle;
import static com.selviro.havit.ui.AppTests.start;
import static com.selviro.havit.ui.AppTests.tapInDialog;
import static com.selviro.havit.ui.AppTests.waitFor;
import static com.selviro.havit.ui.AppTests.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.jieli.bluetooth.impl.rcsp.RCSPController;
import com.selviro.havit.R;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.EarbudGatt;
import com.selviro.havit.other.sdk.Earbuds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sim.Earbud;

/** Finding the earbuds: where the phone was when they were last connected, and making them ring. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EarbudGatt.class, MapTest.Streets.class})
public class MapTest {

    // Runs before each test; the permission test below revokes these grants itself.
    @Before
    public void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
    }

    /** Puts the phone at the place: its last fix and the address the geocoder finds there. */
    private static void phoneAt(double latitude, double longitude, String street) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the simulated location to be delivered on it.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        // The street is static, so it becomes the answer for every later geocoder lookup, whatever
        // the coordinates.
        Streets.street = street;
    }

    /** The geocoder as the phone's answers: the street of the place the phone is at. */
    @Implements(Geocoder.class)
    public static class Streets {
        /**
         * Shared by every Geocoder; set only by phoneAt, and null in any test that never calls it.
         */
        static String street;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, street);
            return Collections.singletonList(address);
        }
    }

    @Test
    public void theMapShowsWhereTheEarbudsWereWhenTheyDisconnected() throws Exception {
        phoneAt(48.85, 2.35, "1 Rue de Rivoli, Paris");
        Earbuds.connect(22);
        idle(100);
        // The phone moves after connecting, so the stored place must be the second one; this shows
        // the place is taken at disconnect, not at connect.
        phoneAt(48.86, 2.34, "2 Place du Louvre, Paris");
        RCSPController.getInstance().disconnectDevice(RCSPController.getInstance().getUsingDevice()); // out of range
        waitFor(() -> "2 Place du Louvre, Paris".equals(DBUtils.getDevice(Earbud.classicAddress).getLocation()));
        // The saved time is read now, and a minute then passes, so the time shown must come from
        // the stored record and not from when the map opens.
        long savedAt = DBUtils.getDevice(Earbud.classicAddress).getLastTime();
        idle(60_000);

        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle(100);
        assertEquals("2 Place du Louvre, Paris", ((TextView) map.findViewById(R.id.tv_location)).getText().toString());
        // Uses millis2String's default pattern, which the screen's text must match.
        assertEquals(TimeUtils.millis2String(savedAt), ((TextView) map.findViewById(R.id.tv_location_time)).getText().toString());
        // The latitude is stored as the text "48.86", the second place.
        assertEquals("48.86", DBUtils.getDevice(Earbud.classicAddress).getLatitude());
    }

    @Test
    public void theMapOpensBeforeLocationIsAllowedAndShowsThePhoneOnceItIs() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions denied the screen still has to open, ask for the permission and
        // not finish.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        GoogleMap[] shown = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(ready -> shown[0] = ready);
        idle(1000); // the map is ready while the permission is still asked for
        // Granted in the shadow first, so any permission check the screen makes after the result
        // also passes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        // Delivers the answer to the screen's own request, reusing its request code and permission
        // list, as the system would.
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(100);
        // The my-location layer must be on once the grant arrives, even though the map became
        // ready before it.
        assertTrue(shown[0].isMyLocationEnabled());
    }

    @Test
    public void theEarbudsRingFromTheMap() throws Exception {
        phoneAt(48.85, 2.35, "1 Rue de Rivoli, Paris");
        Earbuds.connect(22);
        MoreSettingActivity more = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        // Opens the map from the find row of More settings, the path a user takes.
        more.findViewById(R.id.layout_more_find).performClick();
        MapActivity map = start(MapActivity.class, waitForStart(more, MapActivity.class));
        idle(100);
        map.findViewById(R.id.switch_play_sound).performClick();
        // Turning ringing on asks for a confirmation; turning it off just below takes no dialog,
        // and the earbud's ringing flag follows both taps.
        tapInDialog(R.id.tv_ui_confirm);
        waitFor(() -> Earbud.ringing);
        map.findViewById(R.id.switch_play_sound).performClick();
        waitFor(() -> !Earbud.ringing);
    }
}
