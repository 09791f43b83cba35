// Stand-in for the Baidu location SDK (com.baidu.location), which no reachable registry serves: the
// Baidu service is not rebuilt; on start() this reports Android's last known location (GPS, then
// network provider) to the registered listeners on the main thread, as TypeGpsLocation or
// TypeNetWorkLocation, or TypeServerError when there is none (or no permission). With a scanSpan of
// 1000 ms or more it reports again every scanSpan until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (started) report();
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        main.post(tick);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(tick);
    }

    private void report() {
        final BDLocation loc = new BDLocation();
        Location fix = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            if (option.openGps) {
                fix = lastKnown(lm, LocationManager.GPS_PROVIDER);
                if (fix != null) loc.locType = BDLocation.TypeGpsLocation;
            }
            if (fix == null) {
                fix = lastKnown(lm, LocationManager.NETWORK_PROVIDER);
                if (fix != null) loc.locType = BDLocation.TypeNetWorkLocation;
            }
        }
        if (fix != null) {
            loc.latitude = fix.getLatitude();
            loc.longitude = fix.getLongitude();
        }
        if (fix != null && option.needAddress && Geocoder.isPresent()) {
            // the address lookup may go to the network, so it runs off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        List<Address> found = new Geocoder(context).getFromLocation(loc.latitude, loc.longitude, 1);
                        if (found != null && !found.isEmpty()) {
                            Address a = found.get(0);
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
                            loc.addrStr = sb.toString();
                        }
                    } catch (Exception ignored) {
                        // no address: reported without one
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(loc);
                        }
                    });
                }
            }).start();
        } else {
            deliver(loc);
        }
    }

    private void deliver(BDLocation loc) {
        if (!started) return;
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
            l.onReceiveLocation(loc);
        }
        if (started && option.scanSpan >= 1000) {
            main.postDelayed(tick, option.scanSpan);
        }
    }

    private static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
