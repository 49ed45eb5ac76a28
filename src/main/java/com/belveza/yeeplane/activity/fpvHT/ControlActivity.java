/*
 * Runs the FPV control screen and ties it to a plane controller. onCreate picks the left- or
 * right-handed layout from GlobalSettings, wires the buttons, builds a PlaneController and posts
 * its handshake, then asks for storage permissions so the media folders can be created. The
 * lifecycle drives the controller: onResume resumes it, onPause stops any recording, finishes the
 * screen and pauses it, and onDestroy stops it. Clicks open the album, help or settings screens,
 * choosing the help screen and a settings flag from the Wi-Fi SSID and the device's IPv4 address.
 */
package com.belveza.yeeplane.activity.fpvHT;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.drasatix.Const;
import com.belveza.yeeplane.R;
import com.belveza.yeeplane.activity.FileFromPickActivity;
import com.belveza.yeeplane.activity.HelpActivity;
import com.belveza.yeeplane.activity.SettingActivity;
import com.belveza.yeeplane.activity.fpvHT.activity.HTFPVHelpActivity;
import com.belveza.yeeplane.activity.fpvHT.common.GlobalSettings;
import com.belveza.yeeplane.activity.fpvHT.common.PlaneController;
import com.belveza.yeeplane.activity.fpvHT.common.VideoController;
import com.belveza.yeeplane.activity.fpvHT.util.AviEncoder;
import com.belveza.yeeplane.activity.fpvHT.util.FileUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ControlActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only handles the
     * storage result when the code matches.
     */
    static final int RequestPermission = 0x01;
    private static final String TAG = "zsr";
    private PlaneController planeController;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private AlertDialog fpvInfoDialog;
    private WifiManager wifiManager;

    private AviEncoder aviEncoder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before init(), because init looks up the buttons by id and
        // would get null views otherwise.
        if(GlobalSettings.isRightHandMode()) {
            setContentView(R.layout.control_layout_right);
        }else  {
            setContentView(R.layout.control_layout);
        }
        init();
        wifiManager =(WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);


        aviEncoder = new AviEncoder();

        // Sets the folder names before requestPermission, which may call
        // FileUtil.checkAndCreateFolder straight away on older platforms or when access is already
        // granted.
        Const.setFileFolder("HJTOYS", "Video", "Photo");

        requestPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ControlActivity");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        planeController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ControlActivity recording = " + VideoController.recording);

        // A programmatic click on the video button makes its own handler end an active recording
        // before the controller is paused.
        if (VideoController.recording)
            findViewById(R.id.video).performClick();
        // Finishing here means any pause, including opening the album, help or settings screens,
        // closes this screen; it is rebuilt, with a fresh handshake, when next started.
        finish();

        Log.d(TAG, "onPause: ControlActivity 111111111111111111111111111");
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        planeController.pause();
        // Flight arguments are written only when auto-save is on, after the controller has paused.
        if (GlobalSettings.isAutoSave())
            GlobalSettings.saveFlightArguments();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ControlActivity");
        planeController.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.album:
            case R.id.vr_mode_album_left:
            case R.id.vr_mode_album_right:
                final Intent i = new Intent(this, FileFromPickActivity.class);
                i.putExtra("activityName", "ht-fpv");
                startActivity(i);
                break;
             case R.id.help_ctrl:
                 // The address is chosen as follows: an IP containing "192.168.51" opens
                 // HTFPVHelpActivity, and anything else, including null, opens the general
                 // HelpActivity.
                 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                 int ipAddress = wifiInfo.getIpAddress();
                 String ip = intToIp(ipAddress);
                 Log.d("test","ip = "+ip);
                 if(ip != null && ip.contains("192.168.51") ){
                     final Intent intent = new Intent(this, HTFPVHelpActivity.class);
                     startActivity(intent);
                 }else{
                     final Intent intent = new Intent(this, HelpActivity.class);
                     startActivity(intent);
                 }



                 break;
            case R.id.back_home:
                finish();
                break;
            case R.id.set_ctrl:
                final Intent intent = new Intent(this, SettingActivity.class);
                String name =wifiManager.getConnectionInfo().getSSID();
                // The "FH" extra ends up as follows: true if the SSID contains "FH"; otherwise
                // false when Wi-Fi is off, false when the IP contains "192.168.99", and true for
                // any other or null IP.
                if(name.contains("FH")) {
                    intent.putExtra("FH",true);
                }else {
                    intent.putExtra("FH",false);
                    if(wifiManager.isWifiEnabled()) {
                        WifiInfo wifiInfo2 = wifiManager.getConnectionInfo();
                        int ipAddress2 = wifiInfo2.getIpAddress();
                        String ip2 = intToIp(ipAddress2);
                        Log.d("test","ip = "+ip2);
                        if (ip2 != null && ip2.contains("192.168.99")) {
                            intent.putExtra("FH",false);
                        }else {
                            intent.putExtra("FH",true);
                        }
                    }
                }
                startActivity(intent);
                break;
        }
    }

    private void init() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is not reference-counted, so one release undoes any number of acquires.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PlaneController: UDP lock");
        wakeLock.setReferenceCounted(false);
        findViewById(R.id.back_home).setOnClickListener(this);
        findViewById(R.id.album).setOnClickListener(this);
        findViewById(R.id.vr_mode_album_left).setOnClickListener(this);
        findViewById(R.id.vr_mode_album_right).setOnClickListener(this);
        findViewById(R.id.set_ctrl).setOnClickListener(this);
        findViewById(R.id.help_ctrl).setOnClickListener(this);


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.fpv_info);
        fpvInfoDialog = builder.create();

        // A long press shows the FPV version only once the controller reports the plane ready; it
        // is otherwise ignored, though the press is still consumed by returning true.
        findViewById(R.id.fpv_info).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (planeController.isPlaneReady()) {
                    fpvInfoDialog.setMessage("Ver: " + planeController.getFpvVersion());
                    fpvInfoDialog.show();
                }
                return true;
            }
        });

        // The controller must be assigned before the posted handshake below runs, and before
        // onResume calls resume().
        planeController = new PlaneController(this);

        // Handshake once the layout has been attached
        findViewById(R.id.root).post(new Runnable() {
            @Override
            public void run() {
                planeController.handshake();
            }
        });
    }

    public String intToIp(int i) {
        if (i != 0) {
            return (i & 0xFF)
                    + "."
                    + ((i >> 8) & 0xFF)
                    + "."
                    + ((i >> 16) & 0xFF)
                    + "."
                    + (i >> 24 & 0xFF);
        } else {
            return getLocalIpAddress();
        }
    }

    /**
     * Returns the first address, IPv4 or IPv6, that is neither loopback nor link-local, in
     * interface enumeration order; returns null if none is found or listing the interfaces fails.
     */
    public static String getLocalIpAddress()
    {
        try
        {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();)
            {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();)
                {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && !inetAddress.isLinkLocalAddress())
                    {
                            return inetAddress.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }


    ///---------------------------save to local-------------------------------
    private void requestPermission() {
        // Before Android M permissions are granted at install, so the folders are created
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            String[] neededPermissions;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                neededPermissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                neededPermissions = new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }

            // Only permissions not yet granted are requested; if all are already held, the folders
            // are created at once and no dialog appears.
            for (String p : neededPermissions) {
                int result = checkSelfPermission(p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(p);
                }
            }
            if (!permissionsNeeded.isEmpty()) {
                requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), RequestPermission);
            } else
                FileUtil.checkAndCreateFolder();
        } else
            FileUtil.checkAndCreateFolder();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions forwards the result to onPermissionsGranted and onPermissionsDenied
        // below, which only log it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        if (requestCode == RequestPermission) {
            // Any denied storage permission closes the screen, so the folders are never created
            // without access.
            if (verifyPermissions(grantResults))
                FileUtil.checkAndCreateFolder();
            else
                finish();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true for an empty result array, which the platform can deliver when the request is
     * interrupted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Logs the list of permissions that were granted.
        Log.i(TAG, "获取成功的权限" + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Logs the list of permissions that were denied; closing the screen on denial is handled
        // in onRequestPermissionsResult.
        Log.i(TAG, "获取失败的权限" + perms);
    }

}
