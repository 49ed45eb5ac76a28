/*
 * Lets the user build a sequence of flight steps from buttons, save and load it in three stored
 * slots, and play it back by driving the on-screen joysticks. It also offers manual flight, camera
 * and recording controls over a live video preview. A background loop started in onCreate packs
 * the stick, trim and flag values into an eight-byte frame about every 50 ms and sends it, but
 * only while isOn and isLoadEnd are both true. Playback runs on its own thread, which walks the
 * static arrangeList and calls arrangeAction for each entry; the sender loop then transmits the
 * resulting stick positions. Many toggle states live in the tags of their buttons, and worker
 * threads and the UI thread communicate through plain fields such as isOn, isExecute, mWorking,
 * mX360 and mY360.
 */
package com.belveza.yeeplane.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatix.Const;
import com.belveza.yeeplane.R;
import com.belveza.yeeplane.activity.fpv.gosky.activities.PreviewActivity;
import com.belveza.yeeplane.adapter.ActionAdapter;
import com.belveza.yeeplane.adapter.ArrangeAdapter;
import com.belveza.yeeplane.entity.Arrange;
import com.belveza.yeeplane.entity.Control;
import com.belveza.yeeplane.persenter.ActionPresenter;
import com.belveza.yeeplane.persenter.inter.ActionView;
import com.belveza.yeeplane.utils.ArrangeListDataSave;
import com.belveza.yeeplane.utils.CMDSendUtil;
import com.belveza.yeeplane.utils.CommandListener;
import com.belveza.yeeplane.utils.ControlUtil;
import com.belveza.yeeplane.utils.GSensor;
import com.belveza.yeeplane.utils.RecognizerUtil;
import com.belveza.yeeplane.utils.SaveData;
import com.belveza.yeeplane.utils.SoundPlayUtils;
import com.belveza.yeeplane.view.JoystickControlView;
import com.belveza.yeeplane.view.SeekBarControlView;
import com.belveza.yeeplane.view.path.TrackView;
import com.runtop.other.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for all editor and flight buttons, so every tap is routed
 * through the single onClick switch.
 */
public class ArrangeActionActivity extends PreviewActivity implements View.OnClickListener, ActionView {
    /**
     * The left stick feeds throttle (its Y value) and yaw (its X value through antiShake) into the
     * sender loop. The right stick feeds the left-right and front-back values through getAileValue
     * and getElevValue.
     */
    JoystickControlView JoystickControlViewLeft;
    JoystickControlView JoystickControlViewRight;
    private ScrollView mScrollView;
    private Context mContext;
    /**
     * Step buttons of the action editor, plus exit, start, clean, panel, menu and save. Each step
     * button appends one Arrange to arrangeList, and setEnable switches most of them on or off
     * together while the slot menu is open.
     */
    private ImageView btn_exit,
            btn_start_execution,
            btn_clean,
            btn_take_off,
            btn_rise,
            btn_forward,
            btn_left_flight,
            btn_left_deviation,
            btn_forward_turn,
            btn_turn_left,
            btn_landing,
            btn_turn_down,
            btn_back,
            btn_right_flight,
            btn_right_deviation,
            btn_tip_back,
            btn_turn_right,
            btn_iscontrolView,
            btn_menu,
            btn_save;
    public Button btn;
    private TextView custom_one, custom_two, custom_three;
    /**
     * Next view id for createButton. It is incremented after each use, so ids start at 0 and do
     * not repeat within one activity instance.
     */
    int index = 0;
    private RelativeLayout rela_action_set;
    private LinearLayout layout_menubar;
    /**
     * Gate for playback: the start() thread walks the list only while this is true, and
     * endExecution sets it to false for good in onDestroy.
     */
    private boolean isThread = true;
    /**
     * Checked before each step. stop() clears it so a running playback issues no further actions,
     * and the start button sets it back to true.
     */
    private boolean mWorking = true;
    /**
     * True while no playback is running. The start button clears it, and the playback thread or
     * stop() restores it. The clean button and the load menu check it so the list is not changed
     * mid-run.
     */
    private boolean isExecute = true;
    /**
     * Inverted flag for the manual control panel. True means the panel is hidden, so the next tap
     * on btn_iscontrolView shows it.
     */
    private boolean isControlView = true;
    /**
     * True while the slot menu bar is open. While it is set, btn_exit closes the menu instead of
     * finishing the activity.
     */
    private boolean isMenuBar = false;
    /**
     * Chooses what a tap on a slot does. True loads the slot into arrangeList (set by btn_menu),
     * and false saves arrangeList into it (set by btn_save).
     */
    private boolean isAddOrSave = true;
    private LinearLayout llAddView;
    private String TAG = "zsr";

    /**
     * Static, so it outlives the activity. getInfo and addAction read it with the integer keys 1
     * through size(). onDestroy clears it.
     */
    public static Map<Object, String> map = new HashMap<>();
    /**
     * Holds the app-private files directory as a string and is set in onCreate.
     */
    public static String fold = null;
    /**
     * The current step sequence. It is static and shared with ArrangeAdapter and the playback
     * thread. Editor buttons append to it, and the clean button and slot loading empty it.
     * onDestroy clears it because otherwise it would carry over into the next instance.
     */
    public static List<Arrange> arrangeList = new ArrayList<>();
    ArrangeAdapter arrangeAdapter = null;
    /**
     * Storage for the three slots. Each one reads and writes its own key (datalist1, datalist2 or
     * datalist3) through the same store name.
     */
    ArrangeListDataSave dataSave1;
    ArrangeListDataSave dataSave2;
    ArrangeListDataSave dataSave3;
    private GridView arrangeGridview;

    public ActionPresenter actionPresenter;
    /**
     * Static adapter that callBack_loadVideos fills with the presenter's files. Each onCreate
     * replaces it with a new one.
     */
    public static ActionAdapter adapter;

    /**
     * Fraction of the full stick range sent to the aircraft: 0.3, 0.6 or 1. getAileValue and
     * getElevValue map the right stick into 127.5 ± currentSpeed × 127.5, so at 0.3 the range is
     * 89 to 166.
     */
    private float currentSpeed = 0.3f;
    /**
     * Left-right and front-back values sent instead of the right stick while a 360 roll runs.
     * resetDefaultSpeed sets them to the snapped stick values, then to 128 after 300 ms.
     */
    private int mX360 = 128, mY360 = 128;

    /**飞机录像**/
    ImageView faruiBtnExit, faruiBtnTakePic, faruiBtnVideo, faruiBtnFolder
            ,faruiBtnHeight, faruiBtnSpeed, faruiBtnGravity, faruiBtnOff, faruiBtnMore
            , faruiBtnLight, faruiBtn3d, faruiBtnPath, faruiBtnFix, faruiBtnNohead,faruiBtnFlyback
            , faruiBtnFlip, faruiBtnVoice, faruiBtnUp, faruiBtnStop, faruiBtnDown, faruiBtnRotate
            , faruiBtnTakePic2,faruiBtnVideo2,faruiBtnFolder2, faruiBtn3d2,faruiBtnBackground2
            , faruiBtnTakePic3,faruiBtnVideo3,faruiBtnFolder3, faruiBtn3d3,faruiBtnBackground3
            , faruiBtnBackground;
    RelativeLayout layoutContent3d,layoutContentControl,layoutContent;
    LinearLayout layoutContentBottom, layoutContentSecond, layoutContentJoyLeft, layoutContentSeekbarRight, layoutContentJoyRight, layoutContentSeekbarRightUp,layoutContentTop;
    LinearLayout layoutContentCentent,layoutContent3dBg;
    SeekBarControlView sbRightDown, sbLeftDown, sbRightUp;
    /**
     * When true, the sender loop skips each frame but keeps looping.
     */
    boolean isStopSend;
    /**
     * Ends the sender loop. It is set once in onDestroy, after which the thread exits within about
     * 50 ms.
     */
    boolean isStopThread;
    /**
     * Mirrors the VR mode of the video view as last set by the 3D buttons. onStop clears it, and
     * the folder button switches VR off when it is set.
     */
    boolean is3Dmode;
    TrackView faruiTrackView;
    ProgressBar faruiProgressbar;
    Chronometer faruiTvRecTime,faruiTvRecTime2, faruiTvRecTime3;
    /**
     * Preferences read once in onCreate: auto-save persists trim changes, right-hand swaps the
     * stick layouts, and ring enables button sounds.
     */
    private boolean isAutoSave;
    private boolean isRightHand;
    private boolean isRing;
    /**
     * True once the video stream is playing (onStartPlayback) and false after loading(). Without
     * it, the sender and most flight buttons do nothing.
     */
    boolean isLoadEnd;
    /**
     * Lets loading() show the background cover only on the first load after onStart.
     */
    boolean isFirstLoad = true;
    //语音识别控制器
    private RecognizerUtil recognizerUtil;
    TextView faruiRecognizeText;
    /**
     * Path mode flag. While it is true and the track view is being touched, the sender takes its
     * left-right and front-back values from the drawn point instead of the right stick.
     */
    private boolean isPath;

    //体感控制：将手机倾斜角度映射为右侧摇杆位置
    private GSensor mGSensor = new GSensor() {
        // Tilt control turns each axis value, treated as 0 to 255, into a right-stick position.
        // Readings from 118 to 138 snap to 127.5 so that small tilts count as centre. The Y axis
        // is inverted because screen y grows downward: with a 300 px tall stick, a front-back
        // value of 200 gives y = 300 − 300 × 200 / 255 ≈ 64.7, near the top.
        @Override
        public void onOrientation(int valueBeforeAndAfter, int valueLeftAndRight) {
            float kV = valueBeforeAndAfter;
            float kH = valueLeftAndRight;
            //中间区域视为回中
            if (valueBeforeAndAfter <= 138 && valueBeforeAndAfter >= 118) {
                kV = 127.5f;
            }
            if (valueLeftAndRight <= 138 && valueLeftAndRight >= 118) {
                kH = 127.5f;
            }
            // A left-right value of 127.5 on a 300 px wide stick gives x = 150, the centre.
            float x = JoystickControlViewRight.getWidth() * kH / 255f;
            float y = JoystickControlViewRight.getHeight() - JoystickControlViewRight.getHeight() * kV / 255f;
            JoystickControlViewRight.move(x, y);
        }

        // Acceleration readings are ignored; only orientation moves the stick.
        @Override
        public void onAcceleration(float defX, float defY, float defZ) {
        }
    };

    /**
     * Connected in onCreate and disconnected in onDestroy. scanFile(String, boolean) uses it only
     * while it is non-null.
     */
    private MediaScannerConnection mMediaScannerConnection;

    /**
     * Set by resetDefaultSpeed while a roll is in progress. The sender loop then sends mX360 and
     * mY360 instead of the right-stick values.
     */
    boolean is360RollResetModeReseting = false;

    int reconnectCount = 0;
    /**
     * Playback thread created by start(). stop() and endExecution interrupt it.
     */
    private Thread mThread;
    /**
     * Main-thread handler that runs scrollRunnable during playback.
     */
    private final Handler mHandler = new Handler();
    /**
     * Builds the screen inside the preview container, wires every button, restores trim and
     * preferences, sets up the tilt sensor and starts the sender thread. setViewId must run before
     * the stick listeners, the track view listener and the seekbar setup below, because those
     * fields are null until then. The sender starts here but sends nothing until isOn and
     * isLoadEnd are both true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density; //解决系统字体调整过大/小后会影响字体大小
        /**
         * 按钮资源文件
         */
        View contentView = getLayoutInflater().inflate(R.layout.activity_arrange_action, null);
        // Adding the inflated layout to the preview container is what lets the findViewById calls
        // below find its views.
        layout_gosky_content.addView(contentView);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        llAddView = findViewById(R.id.ll_addView);
        mScrollView = findViewById(R.id.scrollview);
        layout_menubar = findViewById(R.id.layout_menubar);
        rela_action_set = findViewById(R.id.rela_action_set);
        btn_exit = findViewById(R.id.btn_exit);
        btn_start_execution = findViewById(R.id.btn_start_execution);
        btn_clean = findViewById(R.id.btn_clean);
        btn_take_off = findViewById(R.id.btn_take_off);
        btn_rise = findViewById(R.id.btn_rise);
        btn_forward = findViewById(R.id.btn_forward);
        btn_left_flight = findViewById(R.id.btn_left_flight);
        btn_left_deviation = findViewById(R.id.btn_left_deviation);
        btn_forward_turn = findViewById(R.id.btn_forward_turn);
        btn_turn_left = findViewById(R.id.btn_turn_left);
        btn_landing = findViewById(R.id.btn_landing);
        btn_turn_down = findViewById(R.id.btn_turn_down);
        btn_back = findViewById(R.id.btn_back);
        btn_right_flight = findViewById(R.id.btn_right_flight);
        btn_right_deviation = findViewById(R.id.btn_right_deviation);
        btn_tip_back = findViewById(R.id.btn_tip_back);
        btn_turn_right = findViewById(R.id.btn_turn_right);
        btn_iscontrolView = findViewById(R.id.btn_iscontrolView);
        btn_menu = findViewById(R.id.btn_menu);
        btn_save = findViewById(R.id.btn_save);
        custom_one = findViewById(R.id.tv_custom_one);
        custom_two = findViewById(R.id.tv_custom_two);
        custom_three = findViewById(R.id.tv_custom_three);

        // The activity is the single listener, so each id needs a case in onClick. Ids without a
        // case fall to the default and do nothing.
        btn_exit.setOnClickListener(this);
        btn_start_execution.setOnClickListener(this);
        btn_clean.setOnClickListener(this);
        btn_take_off.setOnClickListener(this);
        btn_rise.setOnClickListener(this);
        btn_forward.setOnClickListener(this);
        btn_left_flight.setOnClickListener(this);
        btn_left_deviation.setOnClickListener(this);
        btn_forward_turn.setOnClickListener(this);
        btn_turn_left.setOnClickListener(this);
        btn_landing.setOnClickListener(this);
        btn_turn_down.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_right_flight.setOnClickListener(this);
        btn_right_deviation.setOnClickListener(this);
        btn_tip_back.setOnClickListener(this);
        btn_turn_right.setOnClickListener(this);
        btn_iscontrolView.setOnClickListener(this);
        btn_menu.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        custom_one.setOnClickListener(this);
        custom_two.setOnClickListener(this);
        custom_three.setOnClickListener(this);

        // Only this string form of the directory is kept. addAction builds its own path from
        // getFilesDir.
        fold = String.valueOf(getFilesDir());
        Log.d(TAG, "fold: " + fold + ", getFilesDir" + getFilesDir());

        // The presenter receives this activity as its view. onStart asks it to load videos, and
        // onDestroy detaches it.
        actionPresenter = new ActionPresenter(this);
        adapter = new ActionAdapter(this);

        /**
         * 飞机界面
         */
        arrangeGridview = findViewById(R.id.arrange_gridview);
        // The adapter receives the static list itself, so appending to arrangeList and calling
        // notifyDataSetChanged is enough to refresh the grid.
        arrangeAdapter = new ArrangeAdapter(arrangeList, this);
        arrangeGridview.setAdapter(arrangeAdapter);

        mContext = getApplicationContext();
        dataSave1 = new ArrangeListDataSave(mContext, "zsr");
        dataSave2 = new ArrangeListDataSave(mContext, "zsr");
        dataSave3 = new ArrangeListDataSave(mContext, "zsr");
        // Opened with no client callback. It serves scanFile(String, boolean).
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();

        setViewId();
        isAutoSave = SaveData.getAutoSave();
        isRightHand = SaveData.getRightHand();
        isRing = SaveData.getRing();

        Const.setFileFolder("HT_UFO", "Video", "Photo");

        // Any movement of the left stick cancels fly-back mode, both on the button and in
        // ControlUtil.
        JoystickControlViewLeft.setDirection(false);
        JoystickControlViewLeft.setOnMoveChangeListener(new JoystickControlView.OnMoveChangeListener() {
            @Override
            public void onMoveChange(float positionX, float positionY) {
                if ((boolean) faruiBtnFlyback.getTag()) {
                    faruiBtnFlyback.setSelected(false);
                    faruiBtnFlyback.setTag(false);
                    ControlUtil.setFlyBack(false);
                }
            }
        });
        // Right-stick listener. In flip mode, a push past either threshold triggers a roll. In
        // fly-back mode, a front-back push past a threshold cancels fly-back. The thresholds are
        // 255 × 0.75 = 191.25 and 255 × 0.25 = 63.75 on the 0 to 255 scale.
        JoystickControlViewRight.setOnMoveChangeListener(new JoystickControlView.OnMoveChangeListener() {
            @Override
            public void onMoveChange(float positionX, float positionY) {
                int xValue = JoystickControlViewRight.getXValue(0, 255);
                int yValue = JoystickControlViewRight.getYValue(0, 255);
                double maxMove50 = 255 * 0.75;     //判断是否作出了有效加速动作的方向移动阈值
                double minMove50 = 255 * 0.25;     //判断是否作出了有效加速动作的方向移动阈值
                // Any one axis beyond a threshold counts. For example, x = 200 and y = 130 pass
                // because 200 ≥ 191.25; maxFilter then gives x = 255 and leaves y at 130.
                if (xValue >= maxMove50 || yValue >= maxMove50 || xValue <= minMove50 || yValue <= minMove50) {
                    if ((boolean) faruiBtnFlip.getTag()) {//如果处于360翻滚模式
                        xValue = maxFilter(xValue);          //先处理x轴值为0或255
                        yValue = maxFilter(yValue);          //y轴
                        resetDefaultSpeed(xValue, yValue);  //执行翻滚的过程
                        ControlUtil.setFly360Roll(true);
                    }

                }
                // Only the Y axis cancels fly-back; a sideways push alone keeps it on.
                if ((boolean) faruiBtnFlyback.getTag()) {//如果处于返航模式
                    if (yValue >= maxMove50 || yValue <= minMove50) {
                        faruiBtnFlyback.setSelected(false);
                        faruiBtnFlyback.setTag(false);
                        ControlUtil.setFlyBack(false);
                    }
                }
            }
        });
        // One-shot listener that removes itself on its first call, then sets the speed level of
        // the track view once the view has been laid out.
        faruiTrackView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Before API 16, only the older method name exists.
                if (Build.VERSION.SDK_INT < 16) {
                    faruiTrackView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    faruiTrackView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                faruiTrackView.setSpeedLevel(1);
            }
        });
        //初始化语音识别控制器
        recognizerUtil = new RecognizerUtil(getApplicationContext());
        // Voice commands. flyTo pushes the right stick toward one edge for 3 s. flyUp and flyDown
        // press the up and down buttons and keep them highlighted for 3 s.
        recognizerUtil.setCommandListener(new CommandListener() {
            @Override
            public void flyTo(int direction, String command) {
                //点击右侧摇杆定时回中
                JoystickControlViewRight.move(JoystickControlViewRight.getCenterX(), JoystickControlViewRight.getCenterY());
                //获取右侧摇杆的 控制杆中心点移动后的位置
                int width = JoystickControlViewRight.getWidth() / 6;
                // Direction 0 is left, 1 is right, 2 is top and 3 is bottom, each one sixth of the
                // width in from the edge. With a 300 px wide stick, direction 1 moves to x = 250.
                // Direction 3 also measures from the width, so it goes to y = 250.
                switch (direction) {
                    case 0:
                        JoystickControlViewRight.move(width, JoystickControlViewRight.getCenterY());
                        break;
                    case 1:
                        JoystickControlViewRight.move(JoystickControlViewRight.getWidth() - width, JoystickControlViewRight.getCenterY());
                        break;
                    case 2:
                        JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), width);
                        break;
                    case 3:
                        JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), JoystickControlViewRight.getWidth() - width);
                        break;
                }
                //3秒后控制杆返回中心点
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 3000);
            }
            // performClick runs the farui_btn_up case of onClick, so the command plays the sound
            // and calls ControlUtil.setFlyUp just like a tap. The delayed task only recentres the
            // right stick and clears the highlight.
            @Override
            public void flyUp(String command) {
                Log.d("test", "----------flyUp----------");
                faruiBtnUp.performClick();
                faruiBtnUp.setSelected(true);
                //3秒后控制杆返回中心点
                faruiBtnUp.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                        faruiBtnUp.setSelected(false);
                    }
                }, 3000);
            }
            // Same as flyUp but goes through the down button, whose onClick case also cancels
            // fly-back.
            @Override
            public void flyDown(String command) {
                Log.d("test", "----------flyDown----------");
                faruiBtnDown.performClick();
                faruiBtnDown.setSelected(true);
                //3秒后控制杆返回中心点
                faruiBtnDown.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                        faruiBtnDown.setSelected(false);
                    }
                }, 3000);
            }
            // Other recognizer messages are ignored.
            @Override
            public void onMessage(String message) {
            }
        });

        // Posted so it runs after layout, when the seekbar container has a real width and height.
        // The container is rotated to horizontal and then placed according to the screen width.
        // With the right-hand layout, the two stick containers also swap x positions.
        sbRightUp.post(new Runnable() {
            @Override
            public void run() {
                //设置右侧上滑动条的旋转角度，有垂直变为水平
                layoutContentSeekbarRightUp.setRotation(-90f);
                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                if (isRightHand) {
                    // Example with widthPixels 1920 and a container 600 wide and 400 high: (1920 −
                    // 200) × 0.165 + 200 = 483.8, cast to 483, so crosswidth = 117 and x becomes
                    // −117.
                    int crosswidth = layoutContentSeekbarRightUp.getWidth() - (int) ((widthPixels - layoutContentSeekbarRightUp.getHeight() / 2) * 0.165f + layoutContentSeekbarRightUp.getHeight() / 2);
                    layoutContentSeekbarRightUp.setX(-crosswidth);
                    float joyLeftX = layoutContentJoyLeft.getX();
                    layoutContentJoyLeft.setX(layoutContentJoyRight.getX());
                    layoutContentJoyRight.setX(joyLeftX);
                } else {
                    // With the same sizes and no right-hand layout, (1920 − 200) × 0.835 = 1436.2,
                    // so x is 1436.
                    layoutContentSeekbarRightUp.setX((int) ((widthPixels - layoutContentSeekbarRightUp.getHeight() / 2) * 0.835));
                }
            }
        });
        // Each trim bar runs from 0 to MAX − MIN, and the sender adds MIN back, so progress p
        // means an offset of p + MIN. For example, with MIN = −20 and MAX = 20 the bar's max is
        // 40, and progress 20 gives an offset of 0.
        sbRightDown.setMax(ControlUtil.FINE_TUNING_LEFT_RIGHT.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN);
        sbRightUp.setMax(ControlUtil.FINE_TUNING_BEFORE_AFTER.MAX - ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN);
        sbLeftDown.setMax(ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MAX - ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN);
        // Restores the saved raw progress, the same value click() stores when auto-save is on.
        sbRightDown.setCurrentProgress(SaveData.getCsbhLR());
        sbRightUp.setCurrentProgress(SaveData.getCsbhUD());
        sbLeftDown.setCurrentProgress(SaveData.getCsbhSP());
        // Wires the minus and plus buttons beside each bar for press-and-hold stepping.
        bindCsbhEvent(sbRightDown);
        bindCsbhEvent(sbRightUp);
        bindCsbhEvent(sbLeftDown);
        SoundPlayUtils.init(getApplication());
        // Only sets up the sensor; tilt control starts when the gravity button calls onResume.
        mGSensor.initSensor(this);

        // Starts the frame sender now; it idles until power is on and the stream is playing.
        sendCommand();

        Log.d("test", toString() + "     task id = " + getTaskId());

        // Tapping a step only highlights it. The playback thread calls this same listener to mark
        // the step being executed.
        arrangeGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemClick(AdapterView<?> parent,
                                    View view, int i, long id) {
                Log.d("onItemClick", "i: " + i );
                arrangeAdapter.setSeclection(i);
                arrangeAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Looks up and wires the flight, camera and layout views; onCreate calls it before using any
     * of them. The three background views get no listener.
     */
    private void setViewId() {
        faruiTvRecTime = findViewById(R.id.farui_tv_recTime);
        faruiTvRecTime2 = findViewById(R.id.farui_tv_recTime2);
        faruiTvRecTime3 = findViewById(R.id.farui_tv_recTime3);
        faruiProgressbar = findViewById(R.id.farui_progressbar);
        faruiRecognizeText = findViewById(R.id.farui_recognizeText);
        faruiBtnTakePic2 = findViewById(R.id.farui_btn_takePic2);
        faruiBtnTakePic2.setOnClickListener(this);
        faruiBtnVideo2 = findViewById(R.id.farui_btn_video2);
        faruiBtnVideo2.setOnClickListener(this);
        faruiBtnFolder2 = findViewById(R.id.farui_btn_folder2);
        faruiBtnFolder2.setOnClickListener(this);
        faruiBtn3d2 = findViewById(R.id.farui_btn_3d2);
        faruiBtn3d2.setOnClickListener(this);
        faruiBtnTakePic3 = findViewById(R.id.farui_btn_takePic3);
        faruiBtnTakePic3.setOnClickListener(this);
        faruiBtnVideo3 = findViewById(R.id.farui_btn_video3);
        faruiBtnVideo3.setOnClickListener(this);
        faruiBtnFolder3 = findViewById(R.id.farui_btn_folder3);
        faruiBtnFolder3.setOnClickListener(this);
        faruiBtn3d3 = findViewById(R.id.farui_btn_3d3);
        faruiBtn3d3.setOnClickListener(this);
        faruiBtnBackground2 = findViewById(R.id.farui_btn_background2);
        faruiBtnBackground3 = findViewById(R.id.farui_btn_background3);
        faruiBtnBackground = findViewById(R.id.farui_btn_background);
        layoutContent3d = findViewById(R.id.layout_content3d);
        layoutContentControl = findViewById(R.id.layout_content_control);
        layoutContentBottom = findViewById(R.id.layout_content_bottom);
        layoutContent = findViewById(R.id.layout_content);
        faruiTrackView = findViewById(R.id.farui_trackView);
        JoystickControlViewLeft = findViewById(R.id.JoystickControlViewLeft);
        JoystickControlViewRight = findViewById(R.id.JoystickControlViewRight);
        sbLeftDown = findViewById(R.id.sb_left_down);
        sbRightDown = findViewById(R.id.sb_right_down);
        sbRightUp = findViewById(R.id.sb_right_up);
        layoutContentJoyLeft = findViewById(R.id.layout_content_joy_left);
        layoutContentSeekbarRight = findViewById(R.id.layout_content_seekbar_right);
        layoutContentJoyRight = findViewById(R.id.layout_content_joy_right);
        layoutContentSeekbarRightUp = findViewById(R.id.layout_content_seekbar_right_up);
        layoutContentSecond = findViewById(R.id.layout_content_second);
        layoutContentCentent = findViewById(R.id.layout_content_centent);
        layoutContent3dBg = findViewById(R.id.layout_content3d_bg);
        layoutContentTop = findViewById(R.id.layout_content_top);
        faruiBtnExit = findViewById(R.id.farui_btn_exit);
        faruiBtnExit.setOnClickListener(this);
        faruiBtnTakePic = findViewById(R.id.farui_btn_takePic);
        faruiBtnTakePic.setOnClickListener(this);
        faruiBtnVideo = findViewById(R.id.farui_btn_video);
        faruiBtnVideo.setOnClickListener(this);
        faruiBtnFolder = findViewById(R.id.farui_btn_folder);
        faruiBtnFolder.setOnClickListener(this);
        faruiBtnHeight = findViewById(R.id.farui_btn_height);
        faruiBtnHeight.setOnClickListener(this);
        faruiBtnSpeed = findViewById(R.id.farui_btn_speed);
        faruiBtnSpeed.setOnClickListener(this);
        faruiBtnGravity = findViewById(R.id.farui_btn_gravity);
        faruiBtnGravity.setOnClickListener(this);
        faruiBtnOff = findViewById(R.id.farui_btn_off);
        faruiBtnOff.setOnClickListener(this);
        faruiBtnMore = findViewById(R.id.farui_btn_more);
        faruiBtnMore.setOnClickListener(this);
        faruiBtnLight = findViewById(R.id.farui_btn_light);
        faruiBtnLight.setOnClickListener(this);
        faruiBtn3d = findViewById(R.id.farui_btn_3d);
        faruiBtn3d.setOnClickListener(this);
        faruiBtnPath = findViewById(R.id.farui_btn_path);
        faruiBtnPath.setOnClickListener(this);
        faruiBtnFix = findViewById(R.id.farui_btn_fix);
        faruiBtnFix.setOnClickListener(this);
        faruiBtnNohead = findViewById(R.id.farui_btn_nohead);
        faruiBtnNohead.setOnClickListener(this);
        faruiBtnFlyback = findViewById(R.id.farui_btn_flyback);
        faruiBtnFlyback.setOnClickListener(this);
        faruiBtnFlip = findViewById(R.id.farui_btn_flip);
        faruiBtnFlip.setOnClickListener(this);
        faruiBtnVoice = findViewById(R.id.farui_btn_voice);
        faruiBtnVoice.setOnClickListener(this);
        faruiBtnUp = findViewById(R.id.farui_btn_up);
        faruiBtnUp.setOnClickListener(this);
        faruiBtnStop = findViewById(R.id.farui_btn_stop);
        faruiBtnStop.setOnClickListener(this);
        faruiBtnDown = findViewById(R.id.farui_btn_down);
        faruiBtnDown.setOnClickListener(this);
        faruiBtnRotate = findViewById(R.id.farui_btn_rotate);
        faruiBtnRotate.setOnClickListener(this);
    }

    /**
     * Resets the flight screen to its default state each time the activity becomes visible: power
     * off, speed level 1, light on, and the tags and highlights of every mode button off. It also
     * marks the stream as loading, so sending and most buttons wait for onStartPlayback. These
     * tags must be set before any handler runs, because onClick and the stick listeners unbox
     * getTag() to boolean or int, which throws a NullPointerException on a null tag.
     */
    @Override
    protected void onStart() {
        // Asks the presenter for the video list; the results come back through
        // callBack_loadVideos.
        actionPresenter.loadVideos();
        Log.d("test", "start loadVideo");
        isFirstLoad = true;
        loading();
        super.onStart();
        layoutContent.setVisibility(View.VISIBLE);
        layoutContent3d.setVisibility(View.INVISIBLE);
        JoystickControlViewLeft.setDefaultPosition(2);
        layoutContentBottom.setVisibility(View.GONE);
        faruiBtnVoice.setVisibility(View.INVISIBLE);
        faruiBtnFlip.setVisibility(View.INVISIBLE);
        layoutContentControl.setVisibility(View.INVISIBLE);
        faruiTvRecTime.setVisibility(View.GONE);
        layoutContentSecond.setVisibility(View.INVISIBLE);
        faruiBtnGravity.setTag(false);
        faruiBtnGravity.setSelected(false);
        faruiBtnOff.setTag(false);
        faruiBtnOff.setImageResource(R.mipmap.btn_off);
        // With isOn false, the sender loop stops transmitting until the power button or a playback
        // start sets it again.
        isOn = false;
        faruiBtnSpeed.setTag(1);
        faruiBtnSpeed.setImageResource(R.mipmap.btn_three);
        currentSpeed = 0.3f;
        faruiBtnFlip.setTag(false);
        faruiBtnFlip.setSelected(false);
        faruiBtnHeight.setTag(false);
        faruiBtnHeight.setSelected(false);
        faruiBtnNohead.setTag(false);
        faruiBtnNohead.setSelected(false);
        ControlUtil.setFlyNoHead(false);
        faruiBtnPath.setTag(false);
        faruiBtnPath.setSelected(false);
        isPath = false;
        layoutContentJoyRight.setVisibility(View.VISIBLE);
        faruiTrackView.setVisibility(View.INVISIBLE);
        faruiTrackView.reset();
        faruiBtnMore.setTag(false);
        faruiBtnMore.setSelected(false);
        faruiBtnLight.setTag(true);
        // The light starts on and is sent to ControlUtil so it matches the selected button.
        ControlUtil.setLight(true);
        faruiBtnLight.setSelected(true);
        faruiBtnFlyback.setTag(false);
        faruiBtnFlyback.setSelected(false);
        ControlUtil.setFlyBack(false);
        faruiBtnVoice.setTag(false);
        faruiBtnVoice.setSelected(false);
        faruiBtn3d.setTag(false);
        faruiBtn3d.setSelected(false);
        // Takes the video view out of VR mode to match the 3D tag set to false above.
        mVideoView.setVrMode(false);
        faruiBtnVideo.setTag(false);
        faruiBtnVideo.setSelected(false);
        faruiBtnVideo2.setSelected(false);
        faruiBtnVideo3.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //解决系统字体调整过大/小后会影响字体大小
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        metrics.scaledDensity = metrics.density;
    }

    /**
     * Single dispatcher for every button. Editor buttons append steps; start, clean, menu, save
     * and the slot entries drive playback and slot storage; the farui_ buttons control flight,
     * camera and display modes. Cases that need the aircraft show a toast and return while
     * isLoadEnd is false, which also skips the rest of the case.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_exit:
                // While the slot menu is open, exit only closes the menu and re-enables the
                // editor. Otherwise it finishes the activity.
                if (isMenuBar) {
                    setEnable(true);
                    layout_menubar.setVisibility(View.GONE);
                    isMenuBar = false;
                }else {
                    finish();
                }
                break;
            case R.id.btn_start_execution:
                // Refused until the video stream is playing. isOn = true lets the sender transmit,
                // mWorking = true re-arms execution after a stop, and isExecute = false blocks
                // clearing, loading and a second start while the steps run.
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isExecute) return;
                // Scrolls the step list back to the top before the run. It is posted so it runs
                // after the current click has been handled.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                });
                isOn = true;
                JoystickControlViewLeft.setCanReset(true);
                mWorking = true;
                start();
                isExecute = false;

                // Starts auto-scrolling after 1.5 s, the same delay the playback thread waits
                // before its first step.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            mHandler.post(scrollRunnable);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                // Only logs the map contents.
                getInfo();
                break;
            case R.id.btn_clean:
                // Clearing is ignored while a playback runs, and an empty list is left as it is.
                if (isExecute) {
                    Log.d("removeViewAt", "arrangeList.size: " + arrangeList.size() );
                    if (arrangeList.size() > 0) {
                        arrangeList.clear();
                        arrangeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn_take_off:
                // Each step button appends one Arrange. Its action name is the key that
                // arrangeAction switches on, and its picture is the drawable id stored as a string
                // for the grid. Steps can repeat, and the list has no size limit.
                Arrange arrange0 = new Arrange();
                arrange0.setActionName("take_off");
                arrange0.setPicAddress(String.valueOf(R.mipmap.aa_take_off));
                arrangeList.add(arrange0);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_rise:
                Arrange arrange1 = new Arrange();
                arrange1.setActionName("rise");
                arrange1.setPicAddress(String.valueOf(R.mipmap.aa_rise));
                arrangeList.add(arrange1);

                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_forward:
                Arrange arrange2 = new Arrange();
                arrange2.setActionName("forward");
                arrange2.setPicAddress(String.valueOf(R.mipmap.aa_forward));
                arrangeList.add(arrange2);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_left_flight:
                Arrange arrange3 = new Arrange();
                arrange3.setActionName("left_flight");
                arrange3.setPicAddress(String.valueOf(R.mipmap.aa_left_flight));
                arrangeList.add(arrange3);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_left_deviation:
                Arrange arrange4 = new Arrange();
                arrange4.setActionName("left_deviation");
                arrange4.setPicAddress(String.valueOf(R.mipmap.aa_left_deviation));
                arrangeList.add(arrange4);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_forward_turn:
                Arrange arrange5 = new Arrange();
                arrange5.setActionName("forward_turn");
                arrange5.setPicAddress(String.valueOf(R.mipmap.aa_forward_turn));
                arrangeList.add(arrange5);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_turn_left:
                Arrange arrange6 = new Arrange();
                arrange6.setActionName("turn_left");
                arrange6.setPicAddress(String.valueOf(R.mipmap.aa_turn_left));
                arrangeList.add(arrange6);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_landing:
                Arrange arrange7 = new Arrange();
                arrange7.setActionName("landing");
                arrange7.setPicAddress(String.valueOf(R.mipmap.aa_landing));
                arrangeList.add(arrange7);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_turn_down:
                Arrange arrange8 = new Arrange();
                arrange8.setActionName("turn_down");
                arrange8.setPicAddress(String.valueOf(R.mipmap.aa_turn_down));
                arrangeList.add(arrange8);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_back:
                Arrange arrange9 = new Arrange();
                arrange9.setActionName("back");
                arrange9.setPicAddress(String.valueOf(R.mipmap.aa_back));
                arrangeList.add(arrange9);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_right_flight:
                Arrange arrange10 = new Arrange();
                arrange10.setActionName("right_flight");
                arrange10.setPicAddress(String.valueOf(R.mipmap.aa_right_flight));
                arrangeList.add(arrange10);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_right_deviation:
                Arrange arrange11 = new Arrange();
                arrange11.setActionName("right_deviation");
                arrange11.setPicAddress(String.valueOf(R.mipmap.aa_right_deviation));
                arrangeList.add(arrange11);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_tip_back:
                Arrange arrange12 = new Arrange();
                arrange12.setActionName("tip_back");
                arrange12.setPicAddress(String.valueOf(R.mipmap.aa_tip_back));
                arrangeList.add(arrange12);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_turn_right:
                Arrange arrange13 = new Arrange();
                arrange13.setActionName("turn_right");
                arrange13.setPicAddress(String.valueOf(R.mipmap.aa_turn_right));
                arrangeList.add(arrange13);
                arrangeAdapter.notifyDataSetChanged();
                break;
            case R.id.btn_iscontrolView:
                // Shows or hides the manual control panel and swaps the on/off icon; isControlView
                // holds the opposite of visibility.
                if (isControlView) {
                    layoutContentControl.setVisibility(View.VISIBLE);
                    btn_iscontrolView.setImageResource(R.mipmap.aa_on);
                    isControlView = false;
                }else {
                    layoutContentControl.setVisibility(View.INVISIBLE);
                    btn_iscontrolView.setImageResource(R.mipmap.aa_off);
                    isControlView = true;
                }
                break;
            // btn_menu opens the slots in load mode (isAddOrSave true), and btn_save opens them in
            // save mode. The editor buttons are disabled while the menu is open. Like clearing,
            // loading only happens while nothing is executing.
            case R.id.btn_menu:
                if (!isExecute) break;
                setEnable(false);
                layout_menubar.setVisibility(View.VISIBLE);
                isMenuBar = true;
                isAddOrSave = true;
                break;
            case R.id.farui_btn_exit:
                // The farui exit plays the click sound and finishes immediately, without the
                // two-press check used by the back key.
                playVoice();
                finish();
                break;
            case R.id.farui_btn_takePic:
            case R.id.farui_btn_takePic2:
            case R.id.farui_btn_takePic3:
                // All three photo buttons are disabled for 1 s. The re-enable is posted first so
                // that it still runs when the connection check below returns early.
                faruiBtnTakePic.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faruiBtnTakePic.setEnabled(true);
                        faruiBtnTakePic2.setEnabled(true);
                        faruiBtnTakePic3.setEnabled(true);
                    }
                }, 1000);
                faruiBtnTakePic.setEnabled(false);
                faruiBtnTakePic2.setEnabled(false);
                faruiBtnTakePic3.setEnabled(false);
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Creates the snapshot folder on demand before the picture is written into it.
                File fileTake = new File(Const.PHONE_SNAPSHOT_PATH);
                if (!fileTake.exists()) {
                    fileTake.mkdirs();
                }
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                // The name has second precision. The .jpg extension is added below when the scan
                // path is built.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String tmpName = formatter.format(curDate);
                try {
                    mVideoView.takePicture(fileTake.getAbsolutePath(), tmpName, -1, -1, 1);
                    Log.d("mVideoView", "file: file://" + Const.PHONE_SNAPSHOT_PATH + "/" + tmpName + ".jpg");
                    // Queues the file for a media scan twice, once through the logging callback
                    // and once without a callback.
                    scanFile(Const.PHONE_SNAPSHOT_PATH + "/" + tmpName + ".jpg", this);
                    String fileSD_file = Const.PHONE_SNAPSHOT_PATH + "/" + tmpName + ".jpg";
                    MediaScannerConnection.scanFile(this, new String[]{fileSD_file}, null, null);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Shutter sound 2 plays only when the ring preference is on, and only after the
                // connection check has passed.
                if (isRing) {
                    SoundPlayUtils.play(2);
                }
                break;
            case R.id.farui_btn_video:
            case R.id.farui_btn_video2:
            case R.id.farui_btn_video3:
                // Starts or stops recording depending on the recording state. The result arrives
                // through videoRecordCallBack, which updates the buttons and timers.
                faruiBtnVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faruiBtnVideo.setEnabled(true);
                    }
                }, 1000);
                playVoice();
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }

                Date curDate1 = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                String tmpName1 = formatter1.format(curDate1);
                File fileVideo = new File(Const.PHONE_RECORD_PATH);
                if (!fileVideo.exists()) {
                    fileVideo.mkdirs();
                }
                // recPath is built only while it is null. videoRecordCallBack then uses it for the
                // media refresh when recording stops.
                if (recPath == null) {
                    recPath = String.format("%s/%s.avi", Const.PHONE_RECORD_PATH, tmpName1);
                }
                if (recording) {
                    mVideoView.stopRecordVideo();
                } else {
                    try {
                        mVideoView.startRecordVideo(Const.PHONE_RECORD_PATH, tmpName1, 1920, 1080);
                        scanFile(Const.PHONE_SNAPSHOT_PATH + "/" + tmpName1 + ".mp4", this);
                        String fileSD_file = Const.PHONE_SNAPSHOT_PATH + "/" + tmpName1 + ".mp4";
                        MediaScannerConnection.scanFile(this, new String[]{fileSD_file}, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.farui_btn_folder:
            case R.id.farui_btn_folder2:
            case R.id.farui_btn_folder3:
                // Opens the file browser only when neither stick is being touched. VR mode is
                // switched off when leaving from 3D.
                if (!JoystickControlViewLeft.isTouch && !JoystickControlViewRight.isTouch) {
                    playVoice();
                    Intent intentPhoto = new Intent(this, FileFromPickActivity.class);
                    intentPhoto.putExtra("activityName", "fpv");
                    startActivity(intentPhoto);
                    if (is3Dmode) {
                        mVideoView.setVrMode(false);
                    }
                }
                break;
            case R.id.farui_btn_height:
                playVoice();
                // Toggles height hold. The bottom bar and the voice button follow it only while
                // powered on; while off, the power button applies this state when it is turned on.
                boolean isHeight = !(boolean) faruiBtnHeight.getTag();
                faruiBtnHeight.setTag(isHeight);
                faruiBtnHeight.setSelected(isHeight);
                JoystickControlViewLeft.setCanReset(isHeight);
                Log.d("boo", "isHeight=" + isHeight);
                if ((boolean) faruiBtnOff.getTag()) {//处于开机模式时才有定高模式
                    if (isHeight) {
                        layoutContentBottom.setVisibility(View.VISIBLE);
                        faruiBtnVoice.setVisibility(View.VISIBLE);
                    } else {
                        layoutContentBottom.setVisibility(View.GONE);
                        faruiBtnVoice.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.farui_btn_more:
                playVoice();
                // Shows or hides the second row of buttons and keeps the tag and highlight in
                // step.
                boolean state = (boolean) faruiBtnMore.getTag();
                if (state) {
                    layoutContentSecond.setVisibility(View.INVISIBLE);
                } else {
                    layoutContentSecond.setVisibility(View.VISIBLE);
                }
                faruiBtnMore.setTag(!state);
                faruiBtnMore.setSelected(!state);
                break;
            case R.id.farui_btn_light:
                playVoice();
                // Toggles the light and sends the new state to ControlUtil.
                state = !(boolean) faruiBtnLight.getTag();
                faruiBtnLight.setTag(state);
                faruiBtnLight.setSelected(state);
                ControlUtil.setLight(state);
                break;
            case R.id.farui_btn_speed:
                // Cycles the speed tag 1, 2, 3, 1 and maps it to currentSpeed 0.3, 0.6 or 1 along
                // with its icon. For example, tag 3 becomes 4, which wraps to 1 and gives 0.3.
                int speed = (int) faruiBtnSpeed.getTag();
                speed += 1;
                if (speed >= 4) {
                    speed = 1;
                }
                faruiBtnSpeed.setTag(speed);
                playVoice();
                switch (speed) {
                    case 1:
                        faruiBtnSpeed.setImageResource(R.mipmap.btn_three);
                        currentSpeed = 0.3f;
                        break;
                    case 2:
                        faruiBtnSpeed.setImageResource(R.mipmap.btn_six);
                        currentSpeed = 0.6f;
                        break;
                    case 3:
                        faruiBtnSpeed.setImageResource(R.mipmap.btn_ten);
                        currentSpeed = 1f;
                        break;
                }
                break;
            case R.id.farui_btn_gravity:
                playVoice();
                // Tilt, path and voice control all drive the right stick. So turning tilt on first
                // turns off path or voice, then locks the stick against touch and starts the
                // sensor. Turning it off unlocks and recentres the stick.
                if (!mGSensor.isOpen()) {//打开体感操作
                    if ((boolean) faruiBtnPath.getTag()) {
                        faruiBtnPath.setSelected(false);
                        faruiBtnPath.setTag(false);
                        isPath = false;
                        layoutContentJoyRight.setVisibility(View.VISIBLE);
                        layoutContentSeekbarRightUp.setVisibility(View.VISIBLE);
                        faruiTrackView.setVisibility(View.INVISIBLE);
                        faruiTrackView.reset();
                    } else if ((boolean) faruiBtnVoice.getTag()) {
                        faruiBtnVoice.setSelected(false);
                        faruiBtnVoice.setTag(false);
                        JoystickControlViewRight.setCanTouch(true);
                        JoystickControlViewRight.reset();
                        recognizerUtil.stopRecognize();
                        faruiRecognizeText.setVisibility(View.GONE);
                    }
                    JoystickControlViewRight.setCanTouch(false);
                    mGSensor.onResume();
                    faruiBtnGravity.setSelected(true);
                } else {//关闭体感操作
                    JoystickControlViewRight.setCanTouch(true);
                    JoystickControlViewRight.reset();
                    mGSensor.onPause();
                    faruiBtnGravity.setSelected(false);
                }
                break;
            case R.id.farui_btn_off:
                playVoice();
                // Power toggle. Off hides the control bar, the bottom bar and the flip and voice
                // buttons, and stops the sender through isOn. On shows the control bar and flip
                // button, plus the voice button and bottom bar when height hold is on.
                state = (boolean) faruiBtnOff.getTag();
                if (state) {//关闭飞机
                    faruiBtnOff.setImageResource(R.mipmap.btn_off);
                    layoutContentControl.setVisibility(View.GONE);
                    layoutContentBottom.setVisibility(View.GONE);
                    isOn = false;
                    faruiBtnFlip.setVisibility(View.INVISIBLE);
                    faruiBtnVoice.setVisibility(View.INVISIBLE);//语音控制只在开机并且定高时才显示
                } else {
                    faruiBtnOff.setImageResource(R.mipmap.btn_on);
                    faruiBtnFlip.setVisibility(View.VISIBLE);
                    layoutContentControl.setVisibility(View.VISIBLE);
                    isOn = true;
                    if ((boolean) faruiBtnHeight.getTag()) {//定高模式
                        faruiBtnVoice.setVisibility(View.VISIBLE);//语音控制只在开机并且定高时才显示
                        layoutContentBottom.setVisibility(View.VISIBLE);
                    }
                }
                faruiBtnOff.setTag(!state);
                break;
            case R.id.farui_btn_fix:
                // Calibration is sent only when connected and with neither stick being touched.
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!JoystickControlViewLeft.isTouch && !JoystickControlViewRight.isTouch) {
                    playVoice();
                    ControlUtil.setFlyCalibration();
                }

                break;
            case R.id.farui_btn_nohead:
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                playVoice();
                // Toggles headless mode on the button and in ControlUtil.
                boolean isNoHead = !(boolean) faruiBtnNohead.getTag();
                faruiBtnNohead.setSelected(isNoHead);
                faruiBtnNohead.setTag(isNoHead);

                ControlUtil.setFlyNoHead(isNoHead);
                break;
            case R.id.farui_btn_flyback:
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Fly-back is refused during flip mode, in path mode or in voice mode.
                if ((boolean) faruiBtnFlip.getTag()) return;//处于360翻滚时不可点击
                if (isPath) return;//处于路径模式时不可点击
                if ((boolean) faruiBtnVoice.getTag()) return;//处于语音模式时不可点击
                // It also needs the throttle stick above 40 on a 0 to 100 scale; at lower throttle
                // a tap does nothing.
                if (JoystickControlViewLeft.getYValue(0, 100) > 40) {//高度大于某个百分比时才有效
                    playVoice();
                    state = !(boolean) faruiBtnFlyback.getTag();
                    faruiBtnFlyback.setTag(state);
                    faruiBtnFlyback.setSelected(state);
                    ControlUtil.setFlyBack(state);
                }
                break;
            case R.id.farui_btn_flip:
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((boolean) faruiBtnFlyback.getTag()) return;//处于返航时不可点击
                if (isPath) return;//处于路径模式时不可点击
                playVoice();
                // Turning flip mode on sets currentSpeed to 1, the full range; the roll itself
                // starts from the right-stick listener. Turning it off cancels the roll in
                // ControlUtil and restores the speed from the speed tag.
                boolean isOpen = !(boolean) faruiBtnFlip.getTag();
                faruiBtnFlip.setTag(isOpen);
                faruiBtnFlip.setSelected(isOpen);
                if (isOpen) {
                    currentSpeed = 1f;
                    Log.d("getInfo", "isOpen111: " + isOpen );
                }else {
                    ControlUtil.setFly360Roll(false);
                    Log.d("getInfo", "isOpen222: " + isOpen );
                    speed = (int) faruiBtnSpeed.getTag();
                    switch (speed){
                        case 1:
                            currentSpeed = 0.3f;
                            break;
                        case 2:
                            currentSpeed = 0.6f;
                            break;
                        case 3:
                            currentSpeed = 1f;
                            break;
                    }
                }
                break;
            case R.id.farui_btn_voice:
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                playVoice();
                // Toggles voice control; this requires a connection.
                state = !(boolean) faruiBtnVoice.getTag();
                faruiBtnVoice.setTag(state);
                faruiBtnVoice.setSelected(state);
                faruiBtnVoice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faruiBtnVoice.setEnabled(true);
                    }
                }, 1000);
                // Turning voice on first turns off tilt or path mode, then locks the right stick
                // and starts recognition. The tip text is blanked after 5 s, but the text view
                // stays visible until voice is turned off.
                if (state) {
                    if (mGSensor.isOpen()) {//关闭体感
                        JoystickControlViewRight.setCanTouch(true);
                        JoystickControlViewRight.reset();
                        mGSensor.onPause();
                        faruiBtnGravity.setSelected(false);
                    } else if (isPath) {//关闭路径控制
                        faruiBtnPath.setSelected(false);
                        faruiBtnPath.setTag(false);
                        isPath = false;
                        layoutContentJoyRight.setVisibility(View.VISIBLE);
                        layoutContentSeekbarRightUp.setVisibility(View.VISIBLE);
                        faruiTrackView.setVisibility(View.INVISIBLE);
                        faruiTrackView.reset();
                    }
                    JoystickControlViewRight.setCanTouch(false);
                    JoystickControlViewRight.reset();
                    recognizerUtil.startRecognize();
                    faruiRecognizeText.setVisibility(View.VISIBLE);
                    faruiRecognizeText.setText(R.string.ic_voice_tips);
                    faruiRecognizeText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            faruiRecognizeText.setText("");
                        }
                    }, 5000);
                } else {
                    JoystickControlViewRight.setCanTouch(true);
                    JoystickControlViewRight.reset();
                    recognizerUtil.stopRecognize();
                    faruiRecognizeText.setVisibility(View.GONE);
                }
                break;
            case R.id.farui_btn_stop:
                // Emergency stop: ends any playback, recentres both sticks, clears roll and
                // fly-back, then sends ControlUtil.setFlyStop.
                stop();
                if (faruiBtnFlip.isSelected()) {
                    ControlUtil.setFly360Roll(false);
                    faruiBtnFlip.setSelected(false);
                }
                ControlUtil.setFlyBack(false);
                faruiBtnFlyback.setTag(false);
                faruiBtnFlyback.setSelected(false);
                ControlUtil.setFlyStop();
                break;
            case R.id.farui_btn_3d:
            case R.id.farui_btn_3d2:
            case R.id.farui_btn_3d3:
                playVoice();
                // The three 3D buttons share one state, and all three show it. is3Dmode is taken
                // from the current mode of the video view, not from the tag. In 3D, the
                // placeholder background is hidden once the stream is playing.
                state = !(boolean) faruiBtn3d.getTag();
                faruiBtn3d.setTag(state);
                faruiBtn3d.setSelected(state);
                faruiBtn3d2.setSelected(state);
                faruiBtn3d3.setSelected(state);
                is3Dmode = !mVideoView.isVrMode();
                mVideoView.setVrMode(is3Dmode);
                Log.d("VrMode", "is3Dmode=" + is3Dmode);

                if (is3Dmode) {
                    layoutContent3d.setVisibility(View.VISIBLE);
                    layoutContent.setVisibility(View.GONE);
                    if (isLoadEnd) {
                        layoutContent3dBg.setVisibility(View.GONE);
                    } else {
                        layoutContent3dBg.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutContent3d.setVisibility(View.GONE);
                    layoutContent.setVisibility(View.VISIBLE);
                    layoutContent3dBg.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.farui_btn_path:
                if ((boolean) faruiBtnFlyback.getTag()) return;//处于返航时不可点击
                if ((boolean) faruiBtnFlip.getTag()) return;//处于360翻滚时不可点击
                playVoice();
                // The local isPath shadows the field and is copied into it below.
                boolean isPath = !(boolean) faruiBtnPath.getTag();
                faruiBtnPath.setTag(isPath);
                faruiBtnPath.setSelected(isPath);
                this.isPath = isPath;
                // Path mode hides the right stick and its trim bar and shows the track view, after
                // first turning off tilt or voice. Leaving path mode restores the stick and clears
                // the drawn track.
                if (isPath) {
                    if (mGSensor.isOpen()) {//关闭体感
                        JoystickControlViewRight.setCanTouch(true);
                        JoystickControlViewLeft.setCanTouch(true);
                        JoystickControlViewRight.reset();
                        mGSensor.onPause();
                        faruiBtnGravity.setSelected(false);
                    } else if ((boolean) faruiBtnVoice.getTag()) {
                        faruiBtnVoice.setSelected(false);
                        faruiBtnVoice.setTag(false);
                        JoystickControlViewRight.setCanTouch(true);
                        JoystickControlViewRight.reset();
                        recognizerUtil.stopRecognize();
                        faruiRecognizeText.setVisibility(View.GONE);
                    }
                    layoutContentJoyRight.setVisibility(View.INVISIBLE);
                    layoutContentSeekbarRightUp.setVisibility(View.INVISIBLE);
                    faruiTrackView.setVisibility(View.VISIBLE);
                } else {
                    layoutContentJoyRight.setVisibility(View.VISIBLE);
                    layoutContentSeekbarRightUp.setVisibility(View.VISIBLE);
                    faruiTrackView.setVisibility(View.INVISIBLE);
                    faruiTrackView.reset();
                }
                break;
            case R.id.farui_btn_up:
                playVoice();
                ControlUtil.setFlyUp();
                break;
            // Descending also cancels fly-back.
            case R.id.farui_btn_down:
                playVoice();
                ControlUtil.setFlyDown();
                ControlUtil.setFlyBack(false);
                faruiBtnFlyback.setTag(false);
                faruiBtnFlyback.setSelected(false);
                break;
            case R.id.farui_btn_rotate:
                playVoice();
                // The click sound plays even without a connection. After the check, the button is
                // locked for 1.5 s.
                if (!isLoadEnd) {
                    Toast.makeText(this,R.string.no_connect_device, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.d("isrotate", "isrotate=" + isrotate);

                faruiBtnRotate.setEnabled(false);
                faruiBtnRotate.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        faruiBtnRotate.setEnabled(true);
                    }
                }, 1500);
                // Without isrotate, the picture is rotated locally between 0 and 180 degrees: (0 +
                // 180) % 360 = 180, then (180 + 180) % 360 = 0. Otherwise, a fixed five-byte frame
                // is sent to the aircraft instead.
                if (!isrotate) {
                    videoRotationDegree = (videoRotationDegree + 180) % 360;
                    setVideoRotation(videoRotationDegree);
                } else {
                    // The values are written as ints and narrowed to bytes; values above 127
                    // become negative bytes with the same bit pattern.
                    int[] rcmd = new int[]{0x55, 0x01, 0x02, 0x03, 0xCC};
                    byte[] bytes = new byte[rcmd.length];
                    for (int i = 0; i < rcmd.length; i++) {
                        bytes[i] = (byte) rcmd[i];
                    }
                    sendFlyControllerData(bytes);
                    Log.d("rotate", Arrays.toString(rcmd));
                }
                break;
            case R.id.tv_custom_one:
                // Slot one. Load mode empties the current list before reading, so an empty slot
                // also leaves the editor empty. The stored list counts as empty when its string
                // form is [].
                if(isAddOrSave) {
                    arrangeList.clear();
                    arrangeAdapter.notifyDataSetChanged();
                    Log.d("dataSave1", "list: " + dataSave1.getDataList("datalist1").toString() + ", \n list = " + String.valueOf(dataSave1.getDataList("datalist1")));
                    if (dataSave1.getDataList("datalist1").toString().equals("[]")) {
                        Toast.makeText(this, "自定义一还未存储数据", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    try {
                        // Each entry must have actionName and picAddress. A JSONException ends the
                        // reading, and entries already added stay in the list.
                        JSONArray saveJSONArray = new JSONArray(dataSave1.getDataList("datalist1").toString());
                        for (int i = 0; i < saveJSONArray.length(); i++) {
                            JSONObject itemJSONObject = saveJSONArray.getJSONObject(i);
                            Arrange arrange = new Arrange();
                            arrange.setActionName(itemJSONObject.getString("actionName"));
                            arrange.setPicAddress(itemJSONObject.getString("picAddress"));
                            arrangeList.add(arrange);
                        }
                        Log.d("dataSave", "arrangeList: " + arrangeList.toString());

                        // A new adapter over the same static list is attached to the grid.
                        arrangeAdapter = new ArrangeAdapter(arrangeList, ArrangeActionActivity.this);
                        arrangeGridview.setAdapter(arrangeAdapter);
                        arrangeAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Save mode refuses an empty list and closes the menu without writing
                    // anything.
                    if(arrangeList.toString().equals("[]")){
                        Toast.makeText(this, "存储数据为空", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    // Overwrites whatever slot one held.
                    dataSave1.setDataList("datalist1", arrangeList);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                // Every path out of a slot handler closes the menu and re-enables the editor.
                setEnable(true);
                layout_menubar.setVisibility(View.GONE);
                isMenuBar = false;
                break;
            case R.id.tv_custom_two:
                // Slot two works like slot one but uses datalist2.
                if(isAddOrSave) {
                    arrangeList.clear();
                    arrangeAdapter.notifyDataSetChanged();
                    Log.d("dataSave2", "list: " + dataSave2.getDataList("datalist2").toString() + ", \n list = " + String.valueOf(dataSave2.getDataList("datalist2")));
                    if (dataSave2.getDataList("datalist2").toString().equals("[]")) {
                        Toast.makeText(this, "自定义二还未存储数据", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    try {
                        JSONArray saveJSONArray = new JSONArray(dataSave2.getDataList("datalist2").toString());
                        for (int i = 0; i < saveJSONArray.length(); i++) {
                            JSONObject itemJSONObject = saveJSONArray.getJSONObject(i);
                            Arrange arrange = new Arrange();
                            arrange.setActionName(itemJSONObject.getString("actionName"));
                            arrange.setPicAddress(itemJSONObject.getString("picAddress"));
                            arrangeList.add(arrange);
                        }
                        Log.d("dataSave", "arrangeList: " + arrangeList.toString());

                        arrangeAdapter = new ArrangeAdapter(arrangeList, ArrangeActionActivity.this);
                        arrangeGridview.setAdapter(arrangeAdapter);
                        arrangeAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    if(arrangeList.toString().equals("[]")) {
                        Toast.makeText(this, "存储数据为空", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    dataSave2.setDataList("datalist2", arrangeList);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                setEnable(true);
                layout_menubar.setVisibility(View.GONE);
                isMenuBar = false;
                break;
            case R.id.tv_custom_three:
                // Slot three works like slot one but uses datalist3.
                if(isAddOrSave) {
                    arrangeList.clear();
                    arrangeAdapter.notifyDataSetChanged();
                    Log.d("dataSave3", "list: " + dataSave3.getDataList("datalist3").toString() + ", \n list = " + String.valueOf(dataSave3.getDataList("datalist3")));
                    if (dataSave3.getDataList("datalist3").toString().equals("[]")) {
                        Toast.makeText(this, "自定义三还未存储数据", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    try {
                        JSONArray saveJSONArray = new JSONArray(dataSave3.getDataList("datalist3").toString());
                        for (int i = 0; i < saveJSONArray.length(); i++) {
                            JSONObject itemJSONObject = saveJSONArray.getJSONObject(i);
                            Arrange arrange = new Arrange();
                            arrange.setActionName(itemJSONObject.getString("actionName"));
                            arrange.setPicAddress(itemJSONObject.getString("picAddress"));
                            arrangeList.add(arrange);
                        }
                        Log.d("dataSave", "arrangeList: " + arrangeList.toString());

                        arrangeAdapter = new ArrangeAdapter(arrangeList, ArrangeActionActivity.this);
                        arrangeGridview.setAdapter(arrangeAdapter);
                        arrangeAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    if(arrangeList.toString().equals("[]")) {
                        Toast.makeText(this, "存储数据为空", Toast.LENGTH_SHORT).show();
                        setEnable(true);
                        layout_menubar.setVisibility(View.GONE);
                        isMenuBar = false;
                        break;
                    }
                    dataSave3.setDataList("datalist3", arrangeList);
                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                }
                setEnable(true);
                layout_menubar.setVisibility(View.GONE);
                isMenuBar = false;
                break;
            // Opens the slot menu in save mode. Unlike btn_menu it does not check isExecute, so
            // saving is allowed during playback.
            case R.id.btn_save:
                setEnable(false);
                layout_menubar.setVisibility(View.VISIBLE);
                isMenuBar = true;
                isAddOrSave = false;
                break;
            default:break;
        }
    }

    /**
     * Creates a button with the next sequential id. The name must parse as an integer, or a
     * NumberFormatException is thrown. That int goes to setText(int), which treats it as a string
     * resource id.
     */
    protected View createButton(final String name) {
        btn = new Button(this);
        btn.setId(index++);
        Log.d("removeViewAt", "id is = "+ btn.getId() + ", index = " + index);
        btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Log.d("removeViewAt", "createButton: " + Integer.valueOf(name));
        btn.setText(Integer.valueOf(name));
        return btn;
    }

    //region 发送控制指令
    boolean isOn;//开机
    /**
     * Background sender. About every 50 ms it builds an eight-byte frame and passes it to
     * sendFlyControllerData, skipping frames while isStopSend is set, power is off or the stream
     * is not playing. Bytes 1 to 4 carry left-right, front-back, throttle and yaw, byte 5 the
     * ControlUtil flag, byte 6 an XOR check, and bytes 0 and 7 fixed markers.
     */
    private void sendCommand() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The arrays are reused for every frame, and each frame overwrites all eight
                // entries.
                int[] cmd = new int[8];
                byte[] bytes = new byte[cmd.length];
                while (!isStopThread) {
                    try {
                        // Interruption is swallowed; the loop ends only when isStopThread is set.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                    if (isStopSend) continue;
                    if (!isOn || !isLoadEnd) continue;
                    cmd[0] = 0x66;
                    // During a roll, the snapped values are sent for 300 ms, then 128 until the
                    // roll flag is cleared.
                    if (is360RollResetModeReseting) {//执行360翻滚中，使摇杆故意回到中间
                        cmd[1] = mX360;//aile,左右

                        cmd[2] = mY360;//elev,前后
                    } else {
                        cmd[1] = adjust(getAileValue());//aile,左右

                        cmd[2] = adjust(getElevValue());//elev,前后
                    }
                    // Throttle comes from the left stick on a 1 to 255 scale, and adjustTHR turns
                    // 1 and 2 into 0.
                    cmd[3] = adjustTHR(JoystickControlViewLeft.getYValue(1, 255));//油门,前后

                    // Yaw is the dead-zoned left-stick X plus the turn trim offset, clamped to 0
                    // to 255.
                    cmd[4] = adjust(antiShake() + sbLeftDown.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN);//rub,方向量,偏航

                    cmd[5] = ControlUtil.CONTROL_FLAG;//标志位

                    // The check byte is the XOR of bytes 1 to 5. For example, 128, 128, 0, 128 and
                    // flag 0 give 128 ^ 128 ^ 0 ^ 128 ^ 0 = 128.
                    cmd[6] = (cmd[1] ^ cmd[2] ^ cmd[3] ^ cmd[4] ^ cmd[5]) & 0xff;
                    cmd[7] = 0x99;
                    for (int i = 0; i < cmd.length; i++) {
                        // Values up to 255 are narrowed to signed bytes with the same low eight
                        // bits.
                        bytes[i] = (byte) cmd[i];
                    }
                    sendFlyControllerData(bytes);
                    Log.d("test", Arrays.toString(cmd));
                }
            }
        }).start();
    }

    /**
     * Left-right value before clamping. In path mode, while the track is touched, the point's x is
     * scaled by currentSpeed and mapped to 0 to 255: x = 1 at speed 0.3 gives (0.3 + 1) / 2 × 255
     * = 165.75, rounded to 166. Otherwise, the right stick's X is read within 127.5 ± currentSpeed
     * × 127.5 (89 to 166 at 0.3) and the trim offset is added; adjust in the sender clamps the
     * sum.
     */
    private int getAileValue() {
        int value;
        if (isPath && faruiTrackView.isMove()) {
            PointF point = faruiTrackView.getCurrentTouchPoint();
            float v = (point.x * currentSpeed + 1) / 2;
            value = Math.round(v * 255);
        } else {
            value = JoystickControlViewRight.getXValue(Math.round(127.5f - currentSpeed * 127.5f),
                    Math.round(currentSpeed * 127.5f + 127.5f))
                    + sbRightDown.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN;
        }
        return value;
    }

    /**
     * Front-back counterpart of getAileValue, using the Y of the track point or the right stick
     * and the front-back trim.
     */
    private int getElevValue() {
        int value;
        if (isPath && faruiTrackView.isMove()) {
            PointF point = faruiTrackView.getCurrentTouchPoint();
            float v = (point.y * currentSpeed + 1) / 2;
            value = Math.round(v * 255);
        } else {
            value = JoystickControlViewRight.getYValue(Math.round(127.5f - currentSpeed * 127.5f),
                    Math.round(currentSpeed * 127.5f + 127.5f))
                    + sbRightUp.getCurrentProgress() + ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN;
        }
        return value;
    }

    /**
     * Treats throttle values of 2 or less as 0, so a stick resting at the bottom sends zero.
     * Larger values pass unchanged.
     */
    private int adjustTHR(int num) {
        if (num <= 2) {
            num = 0;
        }
        return num;
    }

    /**
     * Clamps to 0 to 255: 270 becomes 255 and −5 becomes 0.
     */
    private int adjust(int num) {
        if (num > 255) {
            num = 255;
        }
        if (num < 0) {
            num = 0;
        }
        return num;
    }

    /**
     * Adds a centre dead zone to the left stick's X. The stick is read on a wider 0 to 319 scale:
     * 255 / 0.8 = 318.75, cast to 318, then raised to the odd 319. middleValue = 319 / 2 + 1 = 160
     * and floatValue = (319 − 255) / 2 = 32. So readings from 128 to 192 send 128, readings above
     * 192 shift down by 64 (319 becomes 255), and readings below 128 pass unchanged.
     */
    private int antiShake() {
        double shakePercent = 0.2;//设抖动值占0-255值所占的百分比
        int maxValue = (int) (255 / (1 - shakePercent));//安全区的最大值
        if (maxValue % 2 != 1) {
            maxValue++;//防止中间值取不到，最大值应为奇数
        }
        int middleValue = maxValue / 2 + 1;//中间值
        int floatValue = (maxValue - 255) / 2;//安全区的左右范围
        int num = JoystickControlViewLeft.getXValue(0, maxValue);
        if (num >= middleValue - floatValue && num <= middleValue + floatValue) {
            num = 128;
        } else if (num > middleValue + floatValue) {
            num -= floatValue * 2;
        }
        return num;
    }

    /**
     * Trim feedback when the ring preference is on: silent at both ends of the range, sound 3 at
     * the middle value and sound 1 anywhere else.
     */
    private void playVoice(int progress, Control control) {
        if (isRing) {
            if (progress != control.MAX && progress != control.MIN) {
                if (progress == control.MID) {
                    SoundPlayUtils.play(3);
                } else {
                    SoundPlayUtils.play(1);
                }
            }
        }
    }

    /**
     * Plain button click sound, played only when the ring preference is on.
     */
    private void playVoice() {
        if (isRing) {
            SoundPlayUtils.play(4);
        }
    }

    /**
     * Requests a media scan of one path and logs when it finishes; it does not use the persistent
     * connection.
     */
    private void scanFile(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("TAG", "Finished scanning " + path);
                    }
                });
    }

    /**
     * Scans through the connection opened in onCreate, with the MIME type chosen by isVideo.
     */
    private void scanFile(String filePath, boolean isVideo) {
        if (mMediaScannerConnection != null) {
            if (isVideo) {
                mMediaScannerConnection.scanFile(filePath, "video/mp4");
            } else {
                mMediaScannerConnection.scanFile(filePath, "image/jpg");
            }
        }
    }

    /**
     * Press-and-hold stepping for one trim bar. Each button of the pair carries tag 1 (minus) or
     * tag 2 (plus), set in bindCsbhEvent.
     */
    class OnTouchClickListener implements View.OnTouchListener {
        private boolean touch = false;
        private SeekBarControlView csbh;

        public OnTouchClickListener(SeekBarControlView csbh) {
            this.csbh = csbh;
        }

        /**
         * Pressing down starts a repeat thread. Lifting or cancelling clears touch, which ends the
         * thread after its current sleep. Returning true consumes the whole gesture, so no
         * ordinary click fires.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下事件
                    touch = true;
                    onAutoTouch(v);
                    break;
                case MotionEvent.ACTION_UP://抬起事件
                case MotionEvent.ACTION_CANCEL:
                    touch = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * Steps every 100 ms while the button is held, posting each step to the UI thread. The
         * first step comes after 100 ms, so a tap shorter than that changes nothing; holding for 1
         * s gives about ten steps.
         */
        public void onAutoTouch(final View v) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (touch) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        v.post(new Runnable() {
                            @Override
                            public void run() {
                                click(v);
                            }
                        });
                    }
                }
            }).start();
        }

        /**
         * Moves the bar one step within 0 to max, then plays the feedback and, when auto-save is
         * on, persists the raw progress. The sound check uses progress plus MIN, the same value
         * the sender adds.
         */
        private void click(View v) {
            int cp = csbh.getCurrentProgress();
            switch ((int) v.getTag()) {
                case 1:
                    if (cp > 0) {
                        csbh.setCurrentProgress(cp - 1);
                    }
                    break;
                case 2:
                    if (cp < csbh.getMax()) {
                        csbh.setCurrentProgress(cp + 1);
                    }
                    break;
            }
            // The bar is matched by identity; any bar other than the two right bars is treated as
            // the turn trim.
            if (csbh == sbRightDown) {
                int progress = sbRightDown.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_LEFT_RIGHT);
                System.out.println("左右方向微调:" + progress);
                if (isAutoSave) {
                    SaveData.setCsbhLR(sbRightDown.getCurrentProgress());
                }
            } else if (csbh == sbRightUp) {
                int progress = sbRightUp.getCurrentProgress() + ControlUtil.FINE_TUNING_BEFORE_AFTER.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_BEFORE_AFTER);
                System.out.println("前后方向微调:" + progress);
                if (isAutoSave) {
                    SaveData.setCsbhUD(sbRightUp.getCurrentProgress());
                }
            } else {
                int progress = sbLeftDown.getCurrentProgress() + ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN.MIN;
                playVoice(progress, ControlUtil.FINE_TUNING_LEFT_RIGHT_TURN);
                System.out.println("转向微调:" + progress);
                if (isAutoSave) {
                    SaveData.setCsbhSP(sbLeftDown.getCurrentProgress());
                }
            }
        }
    }

    /**
     * Expects the bar's parent to hold the minus button at index 0 and the plus button at index 2.
     * Each button gets its own listener, so the two share the bar but track their own hold.
     */
    private void bindCsbhEvent(SeekBarControlView csbh) {
        ViewGroup vg = (ViewGroup) csbh.getParent();

        View left = vg.getChildAt(0);
        View right = vg.getChildAt(2);

        left.setTag(1);
        right.setTag(2);

        left.setOnTouchListener(new OnTouchClickListener(csbh));
        right.setOnTouchListener(new OnTouchClickListener(csbh));
    }

    /**
     * Code 1 reports success and refreshes the media store for the file, a negative code reports
     * failure, and any other code is ignored.
     */
    @Override
    public void takePhotoCallBack(int resultCode, String fileName) {
        if (resultCode == 1) {
            Toast.makeText(this, R.string.take_picture_success, Toast.LENGTH_SHORT).show();
            SystemUtils.mediaFrush(getApplication(), fileName);
            Log.d("test", "fileName=" + fileName);
        } else {
            if (resultCode < 0) {
                Toast.makeText(this, R.string.take_picture_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The widget updates are posted with runOnUiThread, so the callback can arrive on any thread.
     * A negative code shows an error, 0 means recording started and resets and starts all three
     * REC timers, and any positive code means it stopped.
     */
    @Override
    public void videoRecordCallBack(final int resultCode, String fileName) {
        super.videoRecordCallBack(resultCode, fileName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (resultCode < 0) {
                    Toast.makeText(getApplicationContext(), R.string.error, Toast.LENGTH_SHORT).show();
                } else if (resultCode == 0) {//开始录像
                    faruiTvRecTime3.setVisibility(View.VISIBLE);
                    faruiTvRecTime2.setVisibility(View.VISIBLE);
                    faruiTvRecTime.setVisibility(View.VISIBLE);
                    faruiTvRecTime2.setText("REC 00:00:00");
                    faruiTvRecTime3.setText("REC 00:00:00");
                    faruiTvRecTime.setText("REC 00:00:00");
                    faruiTvRecTime.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime2.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime3.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime.setFormat("REC %s");
                    faruiTvRecTime2.setFormat("REC %s");
                    faruiTvRecTime3.setFormat("REC %s");
                    faruiBtnVideo.setSelected(true);
                    faruiBtnVideo2.setSelected(true);
                    faruiBtnVideo3.setSelected(true);
                    faruiTvRecTime.start();
                    faruiTvRecTime2.start();
                    faruiTvRecTime3.start();
                } else {//录像结束
                    faruiBtnVideo.setSelected(false);
                    faruiBtnVideo2.setSelected(false);
                    faruiBtnVideo3.setSelected(false);
                    faruiTvRecTime.setVisibility(View.INVISIBLE);
                    faruiTvRecTime2.setVisibility(View.INVISIBLE);
                    faruiTvRecTime3.setVisibility(View.INVISIBLE);
                    faruiTvRecTime.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime2.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime3.setBase(SystemClock.elapsedRealtime());
                    faruiTvRecTime.stop();
                    faruiTvRecTime2.stop();
                    faruiTvRecTime3.stop();
                    // Refreshes the media store for recPath once recording stops.
                    SystemUtils.mediaFrush(getApplication(), recPath);
                }
            }
        });
    }

    /**
     * Runs one roll: the snapped values are sent for 300 ms, then centred to 128. The flag
     * is360RollResetModeReseting is cleared only when the posted UI runnable runs, so the sender
     * keeps sending 128 until then. After that, the flip state is switched off and the speed is
     * restored from the speed tag.
     */
    private void resetDefaultSpeed(int nowX, int nowY) {
        // The sender thread reads these values, so they are set before the flag is raised. That
        // way the first roll frame already carries the snapped values.
        mX360 = nowX;//用于执行过程中，故意恢复正常中心值的阀值
        mY360 = nowY;//用于执行过程中，故意恢复正常中心值的阀值
        is360RollResetModeReseting = true;//执行360翻滚中
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The snapped push is held for 300 ms, about six sender frames.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The centre values are written from this worker thread, so the sender sends 128
                // from here until the posted runnable clears the roll flag.
                mX360 = 128;
                mY360 = 128;
                faruiBtnFlip.post(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.setFly360Roll(false);
                        faruiBtnFlip.setSelected(false);
                        faruiBtnFlip.setTag(false);//此时跑完了movement，将flip的tag设为false
                        is360RollResetModeReseting = false;//执行360翻滚已结束
                        int speed = (int) faruiBtnSpeed.getTag();
                        switch (speed) {
                            case 1:
                                currentSpeed = 0.3f;
                                break;
                            case 2:
                                currentSpeed = 0.6f;
                                break;
                            case 3:
                                currentSpeed = 1f;
                                break;
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Snaps a stick value to an end once it passes a threshold: 200 becomes 255, 50 becomes 0 and
     * 130 stays 130.
     */
    private int maxFilter(int value){
        double maxMove50 = 255 * 0.75;     //判断是否作出了有效加速动作的方向移动阈值
        double minMove50 = 255 * 0.25;     //判断是否作出了有效加速动作的方向移动阈值
        if(value >= maxMove50) {
            value = 255;
        }else if(value <= minMove50) {
            value = 0;
        }
        return value;
    }

    /**
     * 启动加载动画
     */
    public void loading() {
        // Marks the stream as not playing, which pauses the sender and blocks the flight buttons.
        // The cover view is shown only on the first call after onStart.
        isLoadEnd = false;
        if (isFirstLoad) {
            isFirstLoad = false;
            faruiBtnBackground.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs when playback starts. It enables sending and the flight buttons and hides the cover.
     */
    @Override
    public void onStartPlayback() {
        super.onStartPlayback();
        isLoadEnd = true;
        isFirstLoad = false;
        faruiBtnBackground.setVisibility(View.GONE);
    }

    //endregion

    /**
     * 暂停
     */
    @Override
    protected void onStop() {
        // Leaving the screen stops transmissions and turns off voice and tilt control, handing the
        // right stick back to touch. The 3D flag is cleared, and onStart later switches the view's
        // VR mode off.
        super.onStop();
        Log.d("getInfo", "onStop: " );
        isOn = false;
        if ((boolean) faruiBtnVoice.getTag()) {//语音控制开启
            if (recognizerUtil != null) {
                recognizerUtil.stopRecognize();
                JoystickControlViewRight.setCanTouch(true);
                JoystickControlViewRight.reset();
            }
            faruiBtnVoice.setTag(false);
        }
        if (mGSensor != null && mGSensor.isOpen()) {//体感控制开启
            mGSensor.onPause();
            JoystickControlViewRight.setCanTouch(true);
            JoystickControlViewRight.reset();
        }
        if (is3Dmode) {//暂时关闭vr模式(3d模式)｜
            is3Dmode = false;
        }
    }

    /**
     * 关闭
     */
    @Override
    protected void onDestroy() {
        // The static map and arrangeList outlive the activity, so they are cleared here.
        // isStopThread ends the sender loop after its current 50 ms wait. endExecution stops the
        // execution thread and blocks any later run.
        super.onDestroy();
        // Besides the cleanup described above, this also closes the command connection, the
        // sensor, the recognizer and the media scanner connection.
        Log.d("getInfo", "onDestroy: " );
        map.clear();
        // Interrupts playback before arrangeList is cleared below.
        endExecution();
        actionPresenter.dettach();
        arrangeList.clear();
        CMDSendUtil.disconnect();
        if (mGSensor != null) {
            mGSensor.onDestory();
        }
        if (recognizerUtil != null) {
            recognizerUtil.exitRecognize();
        }
        isOn = false;
        isStopThread = true;
        Log.d("test", "MainActivity  onDestroy");
        System.gc();
        if (mMediaScannerConnection != null) {
            mMediaScannerConnection.disconnect();
        }

    }

    //返回按钮双击监听事件
    double exitTime;

    /**
     * Back needs two presses within 2 s: the first shows a hint and records the time, and the
     * second finishes. exitTime starts at 0, so the first press always shows the hint. Other keys
     * return false, which marks them as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
            if((System.currentTimeMillis()-exitTime) > 2000) {
                exitTime = System.currentTimeMillis();
                Toast.makeText(ArrangeActionActivity.this,getString(R.string.press_back_again_to_exit),
                        Toast.LENGTH_SHORT).show();
            }else{
                finish();
            }
            flag = true;
        }
        return flag;
    }

    /**
     * Gives the presenter this activity as its context.
     */
    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    public void callBack_videoFolder(String dir) {

    }

    /**
     * Presenter callback. The adapter update is posted to the UI thread, and a null or empty list
     * leaves the adapter unchanged.
     */
    @Override
    public void callBack_loadVideos(final ArrayList<File> files) {
        if(files!=null&&adapter!=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (files.size() != 0) {
                        adapter.setFileArrayList(files);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Wi-Fi service obtained in onCreate.
     */
    private WifiManager wifiManager;

    /**
     * 线程：依次执行动作列表
     */
    private void start() {
        // Runs the arranged actions in list order, waiting 1.5 s before each one, so n steps take
        // about 1.5 * n seconds. Each stick push inside arrangeAction is held for 1 s, which
        // leaves a short gap before the next step. Nothing runs once isThread is false. stop()
        // clears mWorking and interrupts the thread, and an interrupt ends the loop. When the loop
        // ends, isExecute returns to true and auto-scrolling stops.
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With isThread false, the run skips every step but still resets isExecute and
                // stops scrolling.
                if (isThread) {
                    Log.d("arrangeList", "size: " + arrangeList.size() + ", list = " + arrangeList.toString());
                    for (int i = 0; i < arrangeList.size(); i++) {
                        Log.d("arrangeList", "打开定高: " + arrangeList.get(i).getActionName());
                        try {
                            Thread.sleep(1500);
                            // Checked after each wait, so no new step starts once stop() has
                            // cleared mWorking.
                            if (mWorking) {
                                arrangeAction(arrangeList.get(i).getActionName());
                                final int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reuses the grid's click listener to highlight the step
                                        // just started. The view argument is null because the
                                        // listener only uses the position.
                                        AdapterView.OnItemClickListener listener =
                                                arrangeGridview.getOnItemClickListener();
                                        if (listener != null)
                                            listener.onItemClick(arrangeGridview, null, finalI, 0);
                                    }
                                });
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
                // Runs however the loop ended, so the clean and menu buttons and a new start work
                // again.
                isExecute = true;
                mHandler.removeCallbacks(scrollRunnable);
                Log.d("getInfo", "打开定高1111111111111111111111: " );
            }
        });
        mThread.start();
    }
    //start_execution，执行定时器
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls the list 130 px every 1.5 s while the content is taller than the viewport,
            // until the bottom is reached. It is removed by the execution thread when the run ends.
            int off = llAddView.getMeasuredHeight() - mScrollView.getHeight();//计算出滚动的高度
            // Content 1000 px tall in a 400 px viewport gives off = 600. At 130 px per step, the
            // fifth step brings scrollY to 600 or more and the repeats stop. Content that fits the
            // viewport is not scrolled and is not rescheduled.
            if (off > 0) {
                mScrollView.scrollBy(0, 130);
                if (mScrollView.getScrollY() >= off) {
                    mHandler.removeCallbacks(this);
                } else
                    mHandler.postDelayed(this, 1500);
            }
        }
    };
    /**
     * Final stop used by onDestroy. It interrupts a live playback thread and clears isThread, so
     * any later start() runs no steps. Calling it again has no effect.
     */
    public void endExecution() {
        if (isThread) {
            if (mThread != null && mThread.isAlive()) {
                mThread.interrupt();
                mThread = null;
            }
            isThread = false;

        }
    }
    /**
     * Sets the flags, centres the sticks and interrupts the execution thread, which ends its loop.
     */
    private void stop() {
        mWorking = false;
        isExecute = true;
        if (mThread != null) mThread.interrupt();
        JoystickControlViewLeft.reset();
        JoystickControlViewRight.reset();
        // Also makes the clean button visible.
        btn_clean.setVisibility(View.VISIBLE);
    }

    /**
     * Logs the map entries stored under the integer keys 1 to size(), one line each.
     */
    private void getInfo() {
        Log.d("getInfo", "size: " + map.size());
        for (int i = 1; i <= map.size(); i++) {

            Log.d("getInfo", "getInfo" + ": " + map.get(i) + ", map1 = " + map.get(i));
        }
    }
    /**
     * Walks every network interface and returns the first address that is neither loopback nor
     * link-local, which may be IPv4 or IPv6. Returns null when none is found or the interface list
     * cannot be read.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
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

    /**
     * Formats an int that holds an IPv4 address with its lowest byte first, so the least
     * significant byte becomes the first dotted part. Zero is treated as no address and falls back
     * to getLocalIpAddress.
     */
    public String intToIp(int ipInt) {
        if (ipInt != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(ipInt & 0xFF).append(".");
            sb.append((ipInt >> 8) & 0xFF).append(".");
            sb.append((ipInt >> 16) & 0xFF).append(".");
            sb.append((ipInt >> 24) & 0xFF);
            return sb.toString();
        } else
            return getLocalIpAddress();
    }

    /**
     * 设置按钮是否可用
     * @param bool
     */
    private void setEnable(boolean bool){
        // Enables or disables the editor, menu, save and stop buttons together and dims the
        // disabled ones to 60 percent opacity. The slot entries and btn_exit stay usable so the
        // menu can still be closed.
        btn_start_execution.setEnabled(bool);
        btn_clean.setEnabled(bool);
        btn_take_off.setEnabled(bool);
        btn_rise.setEnabled(bool);
        btn_forward.setEnabled(bool);
        btn_left_flight.setEnabled(bool);
        btn_left_deviation.setEnabled(bool);
        btn_forward_turn.setEnabled(bool);
        btn_turn_left.setEnabled(bool);
        btn_landing.setEnabled(bool);
        btn_turn_down.setEnabled(bool);
        btn_back.setEnabled(bool);
        btn_right_flight.setEnabled(bool);
        btn_right_deviation.setEnabled(bool);
        btn_tip_back.setEnabled(bool);
        btn_turn_right.setEnabled(bool);
        faruiBtnStop.setEnabled(bool);
        btn_iscontrolView.setEnabled(bool);
        btn_menu.setEnabled(bool);
        btn_save.setEnabled(bool);
        if (bool) {
            btn_start_execution.setAlpha(1f);
            btn_clean.setAlpha(1f);
            btn_take_off.setAlpha(1f);
            btn_rise.setAlpha(1f);
            btn_forward.setAlpha(1f);
            btn_left_flight.setAlpha(1f);
            btn_left_deviation.setAlpha(1f);
            btn_forward_turn.setAlpha(1f);
            btn_turn_left.setAlpha(1f);
            btn_landing.setAlpha(1f);
            btn_turn_down.setAlpha(1f);
            btn_back.setAlpha(1f);
            btn_right_flight.setAlpha(1f);
            btn_right_deviation.setAlpha(1f);
            btn_tip_back.setAlpha(1f);
            btn_turn_right.setAlpha(1f);
            faruiBtnStop.setAlpha(1f);
            btn_iscontrolView.setAlpha(1f);
            btn_menu.setAlpha(1f);
            btn_save.setAlpha(1f);
        }else{
            btn_start_execution.setAlpha(0.6f);
            btn_clean.setAlpha(0.6f);
            btn_take_off.setAlpha(0.6f);
            btn_rise.setAlpha(0.6f);
            btn_forward.setAlpha(0.6f);
            btn_left_flight.setAlpha(0.6f);
            btn_left_deviation.setAlpha(0.6f);
            btn_forward_turn.setAlpha(0.6f);
            btn_turn_left.setAlpha(0.6f);
            btn_landing.setAlpha(0.6f);
            btn_turn_down.setAlpha(0.6f);
            btn_back.setAlpha(0.6f);
            btn_right_flight.setAlpha(0.6f);
            btn_right_deviation.setAlpha(0.6f);
            btn_tip_back.setAlpha(0.6f);
            btn_turn_right.setAlpha(0.6f);
            faruiBtnStop.setAlpha(0.6f);
            btn_iscontrolView.setAlpha(0.6f);
            btn_menu.setAlpha(0.6f);
            btn_save.setAlpha(0.6f);
        }
    }

    /**
     * Writes the map to name.json in the files directory as a JSON array holding one object with
     * the keys action1 to actionN. Entries are read with the integer keys 1 to size(). Because
     * JSONObject.put with a null value removes the name, an absent key leaves that action out.
     */
    private void addAction(String name) {
        File testFile = new File(getFilesDir(), name + ".json");
        Log.d(TAG, "addAction: " + testFile);
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            Log.d("getInfo", "size: " + map.size());
            for (int i = 1; i <= map.size(); i++) {
                Log.d("getInfo", "getInfo" + ": " + map.get(i) + ", map1 = " + map.get(i));
                jsonObject.put("action" + i, map.get(i));
            }
            jsonArray.put(jsonObject);
            FileOutputStream fos = new FileOutputStream(testFile);
            fos.write(jsonArray.toString().getBytes());
            Log.d(TAG, "addAction123: " + jsonArray.toString().getBytes().length);
            Log.d(TAG, "addAction456: " + jsonArray.toString());
            fos.close();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one step by moving the on-screen sticks, which the sender thread then transmits.
     * Both sticks are first centred, then one stick is pushed to a point one sixth of its width
     * from an edge and posted back to centre after 1 s. take_off and landing call ControlUtil
     * directly instead, and an unknown name does nothing.
     */
    private void arrangeAction(String action) {
        JoystickControlViewLeft.move(JoystickControlViewLeft.getCenterX(), JoystickControlViewLeft.getCenterY());
        // With a 300 px wide stick, widthLeft is 50, so rise moves the left stick to y = 50 near
        // the top and turn_down moves it to y = 250.
        int widthLeft = JoystickControlViewLeft.getWidth() / 6;
        JoystickControlViewRight.move(JoystickControlViewRight.getCenterX(), JoystickControlViewRight.getCenterY());
        int widthRight = JoystickControlViewRight.getWidth() / 6;
        switch (action) {
            case "take_off":
                Log.d("getInfo", "take_off11111111: " );
                ControlUtil.setFlyUp();
                break;
            case "rise":
                Log.d("getInfo", "rise222222222: " );
                // rise keeps the current X and raises the throttle for 1 s.
                JoystickControlViewLeft.move(JoystickControlViewLeft.getPositionX(), widthLeft);
                JoystickControlViewLeft.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewLeft.reset();
                    }
                }, 1000);
                break;
            case "forward":
                Log.d("getInfo", "forward333333333: " );
                JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), widthRight);
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                break;
            case "left_flight":
                JoystickControlViewRight.move(widthRight, JoystickControlViewRight.getCenterY());
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                break;
            case "left_deviation":
                JoystickControlViewLeft.move(widthLeft, JoystickControlViewLeft.getCenterY());
                JoystickControlViewLeft.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewLeft.reset();
                    }
                }, 1000);
                break;
            case "forward_turn":
                JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), widthRight);
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                // forward_turn, turn_left, tip_back and turn_right pair the stick push with roll
                // mode. currentSpeed is set to 1, and roll is switched on in ControlUtil for 1 s.
                currentSpeed = 1f;
                ControlUtil.setFly360Roll(true);
                faruiBtnFlip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.setFly360Roll(false);
                    }
                }, 1000);
                break;
            case "turn_left":
                JoystickControlViewRight.move(widthRight, JoystickControlViewRight.getCenterY());
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                currentSpeed = 1f;
                ControlUtil.setFly360Roll(true);
                faruiBtnFlip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.setFly360Roll(false);
                    }
                }, 1000);
                break;
            case "landing":
                ControlUtil.setFlyDown();
                break;
            case "turn_down":
                JoystickControlViewLeft.move(JoystickControlViewLeft.getPositionX(), JoystickControlViewLeft.getWidth() - widthLeft);
                JoystickControlViewLeft.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewLeft.reset();
                    }
                }, 1000);
                break;
            case "back":
                JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), JoystickControlViewRight.getWidth() - widthRight);
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                break;
            case "right_flight":
                JoystickControlViewRight.move(JoystickControlViewRight.getWidth() - widthRight, JoystickControlViewRight.getCenterY());
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                break;
            case "right_deviation":
                JoystickControlViewLeft.move(JoystickControlViewLeft.getWidth() - widthLeft, JoystickControlViewLeft.getCenterY());
                JoystickControlViewLeft.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewLeft.reset();
                    }
                }, 1000);
                break;
            case "tip_back":
                JoystickControlViewRight.move(JoystickControlViewRight.getPositionX(), JoystickControlViewRight.getWidth() - widthRight);
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                currentSpeed = 1f;
                ControlUtil.setFly360Roll(true);
                faruiBtnFlip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.setFly360Roll(false);
                    }
                }, 1000);
                break;
            case "turn_right":
                JoystickControlViewRight.move(JoystickControlViewRight.getWidth() - widthRight, JoystickControlViewRight.getCenterY());
                JoystickControlViewRight.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JoystickControlViewRight.reset();
                    }
                }, 1000);
                currentSpeed = 1f;
                ControlUtil.setFly360Roll(true);
                faruiBtnFlip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ControlUtil.setFly360Roll(false);
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }
}
