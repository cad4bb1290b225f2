/*
 * Records the phone's last known location for a stored device. It reads the fused provider's last
 * location and reverse-geocodes it to an address line. It then writes the address, coordinates and
 * a timestamp into the DeviceInfo found by the given address and saves it through DBUtils. The
 * work happens in an asynchronous completion listener, so startLocation returns before anything is
 * saved. One lazily created instance and one lazily created client are reused across calls.
 */
package com.selviro.havit.other;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.selviro.havit.other.bean.DeviceInfo;
import com.selviro.havit.other.db.DBUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 获取经纬度的工具类
 */
public class LocationUtils {
    private static LocationUtils locationUtils;

    /**
     * Lazy singleton: the first call creates the instance and later calls return the same one.
     */
    public static LocationUtils getInstance() {
        if (locationUtils == null) {
            locationUtils = new LocationUtils();
        }
        return locationUtils;
    }

    FusedLocationProviderClient fusedLocationClient;


    String  classicsAddress;

    /**
     * 开始获取经纬度
     */
    public void startLocation(String classicsAddress) {

        this.classicsAddress=classicsAddress;
        // Continues if either fine or coarse permission is granted; with neither, it returns
        // silently and nothing is saved.
        if (ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Utils.getApp(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时直接返回
            return;
        }

        // Created once with the application context and reused on later calls.
        if (fusedLocationClient==null){
             fusedLocationClient = LocationServices.getFusedLocationProviderClient(Utils.getApp());
        }

        try {
            // Launch the task to retrieve the last location
            fusedLocationClient.getLastLocation().addOnCompleteListener(task -> {
                // A null result, meaning no last location is available, takes the failure branch
                // and is only logged.
                if (task.isSuccessful() && task.getResult() != null) {

                    Location location = task.getResult();

                    // The lambda reads the classicsAddress parameter, not the field, so a later
                    // call cannot redirect this result to another device. If no device matches,
                    // nothing is geocoded or saved.
                    DeviceInfo device = DBUtils.getDevice(classicsAddress);
                    if (device != null) {
                        Geocoder geocoder=new Geocoder(Utils.getApp(), Locale.getDefault());
                        StringBuilder builder=new StringBuilder();
                        LogUtils.d("TAG_map",location.getLatitude()+"  :  "+location.getLongitude());
                        try {
                            // Asks for at most one address for the coordinates; an empty or null
                            // list leaves the device unsaved.
                            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);
                            if (addressList != null && addressList.size() > 0) {
                                Address address = addressList.get(0);
                                // If the first address line is null, the stored location becomes
                                // an empty string, but the coordinates and time are still saved.
                                if (null != address.getAddressLine(0)) {
                                    builder.append(address.getAddressLine(0));
                                }
                                device.setLocation(builder.toString());
                                device.setLongitude(String.valueOf(location.getLongitude()));
                                device.setLatitude(String.valueOf(location.getLatitude()));
                                device.setLastTime(System.currentTimeMillis());

                                DBUtils.saveDevice(device);

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }


                    }


                    // Runs after any successful lookup, whether or not a device matched.
                    stopLocation();

                } else {
                    LogUtils.e("Failed to get location.");
                }
            });
        } catch (SecurityException e)  {
            // getLastLocation throws SecurityException when permission is missing; it is logged
            // here rather than passed on to the caller.
            LogUtils.e("Exception: %s", e.getMessage(), e);
        }

    }

    /**
     * 关闭定位
     */
    private void stopLocation() {
        if (fusedLocationClient != null) {
            LocationCallback locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                }

                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);

                }
            };
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }

    }


}
