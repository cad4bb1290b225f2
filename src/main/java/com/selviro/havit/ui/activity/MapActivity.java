/*
 * Shows on a Google map where the current headset was last seen and lets the user make it play a
 * sound. The stored device record fills the place and time labels and, once the map is ready, gets
 * an icon marker and a camera position. showLastLocation is therefore called from initData, when
 * the map may still be null, and again from onMapReady. After the fine-location permission is
 * granted, the camera moves to the phone's last cached fix. The switch sends start or stop search
 * commands to the in-use Bluetooth device through the SDK's RCSP controller, with a confirmation
 * dialog before starting.
 */
package com.selviro.havit.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.hjq.base.BaseDialog;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.widget.view.SwitchButton;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.selviro.havit.R;
import com.selviro.havit.app.AppActivity;
import com.selviro.havit.other.DialogUtils;
import com.selviro.havit.other.MyUtils;
import com.selviro.havit.other.PermissionCallback;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;
import com.selviro.havit.other.sdk.SDKUtils;
import com.selviro.havit.ui.dialog.MessageDialog2;

import java.util.List;

public final class MapActivity extends AppActivity implements OnMapReadyCallback {
    /**
     * Record for the id that MyUtils.readCurrentDevice returns; it stays null when no such device
     * is stored, and then no labels or marker are shown.
     */
    DeviceInfo currentShowDevice;
    @Override
    protected int getLayoutId() {
        return R.layout.map_activity;
    }

    TextView tv_location, tv_location_time, tv_distance;
    SwitchButton switch_play_sound;

    private GoogleMap mMap;
    /**
     * Zoom 12 is used both for the device marker and when centring on the phone's own location.
     */
    private static final float DEFAULT_ZOOM = 12;
    /**
     * Holds the fix from the latest successful getLastLocation call.
     */
    private Location lastKnownLocation;
    /**
     * Created lazily on the first startLocation call and reused afterwards.
     */
    private FusedLocationProviderClient fusedLocationClient;

    @Override
    protected void initView() {
        tv_location = findViewById(R.id.tv_location);
        tv_location_time = findViewById(R.id.tv_location_time);
        tv_distance = findViewById(R.id.tv_distance);
        switch_play_sound = findViewById(R.id.switch_play_sound);

        SupportMapFragment mapFragment = (SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map);

        // getMapAsync returns at once and onMapReady receives the map later, so mMap stays null
        // until then.
        mapFragment.getMapAsync(this);

        switch_play_sound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Turning the switch on only asks for confirmation. The search command goes out from
            // onConfirm, and cancelling turns the switch back off.
            if (isChecked) {
                DialogUtils.showMap(getContext(), R.string.play_sound_hint_title, R.string.play_sound_hint, new MessageDialog2.OnListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog) {
                        // The search targets whichever device the RCSP controller reports as in
                        // use; both result callbacks are empty, so the outcome is not shown.
                        SDKUtils.getInstance().getRCSPController().searchDev(SDKUtils.getInstance().getRCSPController().getUsingDevice(), 1, 60, 0, 1, new OnRcspActionCallback<Boolean>() {
                            @Override
                            public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {

                            }

                            @Override
                            public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        // Returns the switch to off after a declined dialog, so it does not show a
                        // search that was never started.
                        switch_play_sound.setChecked(false, false);
                    }
                });
            } else {
                // Turning the switch off sends the stop command at once, with no dialog; results
                // are only logged under the search_ear tag.
                SDKUtils.getInstance().getRCSPController().stopSearchDevice(SDKUtils.getInstance().getRCSPController().getUsingDevice(), new OnRcspActionCallback<Boolean>() {
                    @Override
                    public void onSuccess(BluetoothDevice bluetoothDevice, Boolean aBoolean) {
                        LogUtils.d("search_ear", "onSuccess", aBoolean);
                    }

                    @Override
                    public void onError(BluetoothDevice bluetoothDevice, BaseError baseError) {
                        LogUtils.d("search_ear", "onError", baseError);
                    }
                });
            }
            return true;
        });
        // Both the my-location icon and the find-device row recentre on the phone's last known
        // position through startLocation.
        setOnClickListener(R.id.iv_my_location, R.id.ll_find_device);

    }

    @Override
    protected void initData() {
        // If the map is not ready yet, this call only fills the labels; onMapReady repeats it to
        // add the markers.
        showLastLocation();
        initLocation();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_my_location) {
            startLocation();
        } else if (v.getId() == R.id.ll_find_device) {
            startLocation();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        UISetting();

        showLastLocation();
    }

    private void UISetting() {
        // UISetting is also called from the permission callback, which can run before the map is
        // ready. A null map is skipped here, and onMapReady applies the settings later.
        if (mMap == null) {
            return;
        }
        UiSettings mUiSettings = mMap.getUiSettings();
        // 隐藏我的位置按钮
        mUiSettings.setMyLocationButtonEnabled(false);
        // 隐藏指南针按钮
        mUiSettings.setCompassEnabled(false);
        // 隐藏工具栏，如路线、打开 Google 地图导航等
        mUiSettings.setMapToolbarEnabled(false);

        // The my-location layer needs the location permission; initLocation turns it on once
        // granted.
        mMap.setMyLocationEnabled(XXPermissions.isGranted(this, Permission.ACCESS_FINE_LOCATION));
    }

    private void showLastLocation() {
         currentShowDevice = DBUtils.getDevice(MyUtils.readCurrentDevice());
        if (currentShowDevice != null) {
            tv_location_time.setText((TimeUtils.millis2String(currentShowDevice.getLastTime())));
            tv_location.setText(currentShowDevice.getLocation());
            // An empty latitude string means no recorded position. With a ready map, showDevice
            // adds the icon marker at zoom 12, then showCurrentLocation moves the camera to the
            // same point and keeps that zoom.
            if (!TextUtils.isEmpty(currentShowDevice.getLatitude()) && mMap != null) {
                showDevice(Double.parseDouble(currentShowDevice.getLatitude()), Double.parseDouble(currentShowDevice.getLongitude()));
                showCurrentLocation(Double.parseDouble(currentShowDevice.getLatitude()), Double.parseDouble(currentShowDevice.getLongitude()));
            }
        }

    }

    //寻找设备
    private void initLocation() {
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION)
                .request(new PermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Reapplied after the grant so the my-location layer can be switched on
                        // now that the permission exists.
                        UISetting();

                        // If either MyUtils check reports location as unavailable, the user is
                        // offered the location settings screen instead of a fix being fetched.
                        if (!MyUtils.isOpenLocationInfo() || !MyUtils.isLocationEnabled()) {
                            DialogUtils.showConfirm(getContext(), R.string.tip_open_location_info, dialog -> {
                                MyUtils.startLocationSettings(getContext());

                            });
                        } else {
                            //开始定位
                            startLocation();
                        }

                    }

                });
    }

    private void startLocation() {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
        try {
            // getLastLocation returns the fused provider's cached fix without requesting new
            // updates. Its result can be null when no fix is cached, which leads to the error log
            // below.
            Task<Location> locationResult = fusedLocationClient.getLastLocation();
            // Passing the activity scopes the listener, so it is removed when the activity stops.
            locationResult.addOnCompleteListener(this, task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                    lastKnownLocation = task.getResult();
                    LatLng centerLatLng = new LatLng(
                            lastKnownLocation.getLatitude(),
                            lastKnownLocation.getLongitude()
                    );

                    // The location can come before the map is ready.
                    if (mMap != null) {
                        // The marker at the phone's position is invisible; the user sees only the
                        // camera animating there at zoom 12.
                        mMap.addMarker(new MarkerOptions().position(centerLatLng).visible(false));

                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, DEFAULT_ZOOM));
                    }

                    stopLocation();


                } else {
                    LogUtils.e("Failed to get location.");
                }
            });
        } catch (SecurityException e) {
            // Raised when the location permission is missing, for example when a button is tapped
            // after the user denied it; it is only logged and the camera does not move.
            LogUtils.e("Exception: %s", e.getMessage(), e);
        }
    }

    public void showCurrentLocation(double latitude, double longitude) {
        // A zero latitude or longitude counts as no position; for example (0, 113.9) returns
        // without moving the camera.
        if (latitude == 0 || longitude == 0) return;
        LatLng centerLatLng = new LatLng(
                latitude,
                longitude
        );
        mMap.addMarker(new MarkerOptions().position(centerLatLng).visible(false));
        // moveCamera without a zoom keeps the current zoom level, so after showDevice the view
        // stays at zoom 12.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(centerLatLng));
    }

    private void showDevice(double latitude, double longitude) {
        // The marker icon is drawn by inflating view_map_marker, setting the headset image chosen
        // from the SDK's device info, and rendering the view to a bitmap.
        View view = View.inflate(getContext(), R.layout.view_map_marker, null);
        ((ImageView) view.findViewById(R.id.iv_image)).setImageResource(MyUtils.getHeadsetEarImage(SDKUtils.getInstance().getDeviceInfo()));
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(ImageUtils.view2Bitmap(view));
        // The same zero rule as showCurrentLocation applies: a zero coordinate adds no marker.
        if (latitude == 0 || longitude == 0) return;
        LatLng centerLatLng = new LatLng(
                latitude,
                longitude
        );

        mMap.addMarker(new MarkerOptions()
                .position(centerLatLng).icon(descriptor));

        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                centerLatLng, DEFAULT_ZOOM));

    }

    private void stopLocation() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(new LocationCallback() {

                /**
                 * 定位结果回调
                 */
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                }

                /**
                 * 定位状态改变通知
                 */
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
