/*
 * Splash screen that, 300 ms after creation, picks the next activity from the phone's Wi-Fi IPv4
 * address and then closes itself. Its buttons reuse the same address test to open the flight,
 * help, settings and arrange screens. The address string comes from intToIp, which falls back to
 * getLocalIpAddress when Wi-Fi reports zero. Prefix checks run in a fixed order and the first
 * match wins, with MainActivity used when Wi-Fi is off or nothing matches. The sound flag isRing
 * is refreshed in each onStart and gates playVoice.
 */
package com.belveza.yeeplane.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.activity.fpv.MainFPVActivity;
import com.belveza.yeeplane.activity.fpvHT.ControlActivity;
import com.belveza.yeeplane.activity.fpvHT.activity.HTFPVHelpActivity;
import com.belveza.yeeplane.utils.SaveData;
import com.belveza.yeeplane.utils.SoundPlayUtils;
import com.runtop.other.SharedPreferenceUtils;
import com.runtop.ui.RtBaseActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 功能：  打开开屏界面
 */
public class HomeActivity extends RtBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate from the application context, and read by the delayed route and by every
     * button that checks the address.
     */
    private WifiManager wifiManager;
    private LinearLayout farui_btn_help;//帮助
    private LinearLayout farui_btn_set; //FPV设置
    private LinearLayout farui_btn_start;//FPV开始
    TextView farui_tv_version;//版本号
    ImageView iv_arrange_action; //排列动作
    RelativeLayout activityHome;
    /**
     * Read from SaveData in every onStart, so a change made on another screen applies when this
     * one comes back to the front.
     */
    boolean isRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // This runs before super.onCreate, so the default language is already stored when the base
        // class's onCreate runs; any country other than CN gets English.
        String country = getResources().getConfiguration().locale.getCountry();
        Log.d("getConfiguration", "country: " + country);
        if(country.equals("CN")){
            SharedPreferenceUtils.setDefaultLanguage(getApplicationContext(),"zh");
        } else {
            SharedPreferenceUtils.setDefaultLanguage(getApplicationContext(),"en");
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initView();//初始化各种组件
        bindEvent();//绑定home界面的事件
        //获取内存储存空间,查询手机内存方式
        File file = Environment.getDataDirectory();
        StatFs statFs = new StatFs(file.getPath());
        //获取每个block的SIZE
        long blockSizeLong = statFs.getBlockSizeLong();
        //获取BLOCK总数
        long blockCountLong = statFs.getBlockCountLong();
        //获取可供程序使用的Block的数量
        long availableBlocksLong = statFs.getAvailableBlocksLong();
        // Despite its name, blockSize holds the total bytes of the data partition. The log shows
        // the total in decimal gigabytes and the free space in binary megabytes, so 64,000,000,000
        // total bytes logs as 64G.
        long blockSize = blockSizeLong * blockCountLong;
        long availableSize = availableBlocksLong * blockSizeLong;
        Log.d("Manager", "手机内部存储空间: " + (blockSize / 1000 / 1000 / 1000) + "G, 可用内存：" + (availableSize / 1024
                / 1024) + "M" );
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        farui_tv_version.setText("v" + getVersion()); //获取版本号名添加  "v"
        // Sound is initialised here whatever isRing holds, so playVoice only has to check the
        // flag.
        SoundPlayUtils.init(this);
        activityHome = findViewById(R.id.activity_home);
        //定时延迟启动进入主界面
        activityHome.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                // With Wi-Fi off, the intent stays MainActivity. Otherwise the address string is
                // tested against three subnet prefixes in order, and each match swaps in a
                // different activity with its own boolean extra. A null address or no match keeps
                // MainActivity.
                if (wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    String ip = intToIp(ipAddress);
                    Log.d("test", "ip = " + ip);
                    if(ip != null){
                        if (ip.contains("172.16.")) {
                            intent = new Intent(HomeActivity.this, MainFHActivity.class);
                            intent.putExtra("FH", true);
                        } else if (ip.contains("192.168.1")) {
                            intent = new Intent(HomeActivity.this, MainFPVActivity.class);
                            intent.putExtra("FPV", true);
                        } else if (ip.contains("192.168.51")) {
                            intent = new Intent(HomeActivity.this, ControlActivity.class);
                            intent.putExtra("HT-FPV", true);
                        }
                    }

                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so going back from the chosen
                // screen does not return here.
                finish();
            }
        }, 300);
    }

    /**
     * 获取软件版本号
     */
    private String getVersion() {
        // If the lookup throws NameNotFoundException, the empty catch lets control reach the
        // AssertionError, so a failed lookup ends in an error rather than a returned value.
        PackageManager m = getApplicationContext().getPackageManager();
        try {
            PackageInfo p = m.getPackageInfo(getPackageName(), 0);
            return p.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        throw new AssertionError();
    }


    @Override
    public void OnServiceConnected() {
    }

    //从布局文件中获取组件
    public void initView() {
        farui_btn_start = findViewById(R.id.farui_btn_start);
        farui_btn_set = findViewById(R.id.farui_btn_set);
        farui_btn_help = findViewById(R.id.farui_btn_help);
        farui_tv_version = findViewById(R.id.farui_tv_version);
        iv_arrange_action = findViewById(R.id.arrange_action);
    }

    //绑定事件
    public void bindEvent() {
        farui_btn_start.setOnClickListener(this);
        farui_btn_set.setOnClickListener(this);
        farui_btn_help.setOnClickListener(this);
        iv_arrange_action.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isRing = SaveData.getRing();
    }

    @Override
    public void onClick(View v) {
        Log.d("test", "onClick");
        switch (v.getId()) {
            // The routing is the same as the splash timer's, but the chosen activity starts 500 ms
            // after the click sound is requested, and Home is not finished, so it stays
            // underneath.
            case R.id.farui_btn_start://FPV进入
                playVoice();
                int time = 500;
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                if (wifiManager.isWifiEnabled()) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    String ip = intToIp(ipAddress);
                    Log.d("test", "ip = " + ip);
                    if (ip != null && ip.contains("172.16.")) {
                        intent = new Intent(HomeActivity.this, MainFHActivity.class);
                        intent.putExtra("FH", true);
                    } else if (ip != null && ip.contains("192.168.1")) {
                        intent = new Intent(HomeActivity.this, MainFPVActivity.class);
                        intent.putExtra("FPV", true);
                    } else if (ip != null && ip.contains("192.168.51")) {
                        intent = new Intent(HomeActivity.this, ControlActivity.class);
                        intent.putExtra("HT-FPV", true);
                    }
                }
                // intent is reassigned above, so it is not effectively final and cannot be
                // captured by the Runnable directly; finalIntent is the captured copy.
                final Intent finalIntent = intent;
                farui_btn_start.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(finalIntent);
                    }
                }, time);
                break;

            // Unlike the start button, this path does not check isWifiEnabled. One subnet prefix
            // opens the HT help screen, and every other address, including null, opens the general
            // help.
            case R.id.farui_btn_help:
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipAddress = wifiInfo.getIpAddress();
                String ip = intToIp(ipAddress);
                Log.d("test", "ip = " + ip);
                // All switch cases share one scope, so intentt is declared once here and reused by
                // the later cases; wifiInfo, ipAddress and ip are likewise reassigned below, not
                // declared again.
                Intent intentt;
                if (ip != null && ip.contains("192.168.51")) {
                    intentt = new Intent(HomeActivity.this, HTFPVHelpActivity.class);
                    startActivity(intentt);
                }else {
                intentt = new Intent(HomeActivity.this, HelpActivity.class);
                startActivity(intentt);}
                break;

            // The FH extra is decided as follows. An SSID containing FH gives true. Otherwise it
            // is first set to false, and then, only with Wi-Fi on, set again: false for addresses
            // in the one subnet checked here and true for any other, the later putExtra with the
            // same key replacing the earlier value.
            case R.id.farui_btn_set:
                intentt = new Intent(HomeActivity.this, SettingActivity.class);
                if (wifiManager.getConnectionInfo().getSSID().contains("FH")) {
                    intentt.putExtra("FH", true);
                } else {
                    intentt.putExtra("FH", false);
                    if (wifiManager.isWifiEnabled()) {
                        wifiInfo = wifiManager.getConnectionInfo();
                        ipAddress = wifiInfo.getIpAddress();
                        ip = intToIp(ipAddress);
                        Log.d("test", "ip = " + ip);
                        if (ip != null && ip.contains("192.168.99")) {
                            intentt.putExtra("FH", false);
                        } else {
                            intentt.putExtra("FH", true);
                        }
                    }
                }
                startActivity(intentt);
                break;

            // The arrange screen opens only for the subnet prefix that the start button sends to
            // MainFPVActivity; for any other address the button does nothing.
            case R.id.arrange_action:
                wifiInfo = wifiManager.getConnectionInfo();
                ipAddress = wifiInfo.getIpAddress();
                ip = intToIp(ipAddress);
                Log.d("test", "ip = " + ip);
                if (ip != null && ip.contains("192.168.1")) {
                    intentt = new Intent(HomeActivity.this, ArrangeActionActivity.class);
                    intentt.putExtra("FPV", true);
                    startActivity(intentt);
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * WifiInfo packs the IPv4 address with the first dotted field in the lowest byte, so each
     * field is taken by shifting 0, 8, 16 and 24 bits and masking to 0..255. For an int whose
     * lowest byte is 1 and highest byte is 4, the string starts with 1 and ends with 4. A zero int
     * means Wi-Fi gave no address, and the result then comes from the interface scan, which can be
     * null.
     */
    public String intToIp(int ipAddress) {
        if (ipAddress != 0) {
            return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "."
                    + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
        } else {
            return getLocalIpAddress();
        }
    }

    /**
     * Walks every network interface and returns the first address, in enumeration order, that is
     * neither loopback nor link-local. That address may be an IPv6 string and may belong to any
     * interface. null is returned when none qualify or when reading the interfaces throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private void playVoice() {
        if (isRing) {
            SoundPlayUtils.play(4);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on this screen until the timer or a button moves
        // on.
        if(keyCode == KeyEvent.KEYCODE_BACK) return true;
        return super.onKeyDown(keyCode, event);
    }
}
