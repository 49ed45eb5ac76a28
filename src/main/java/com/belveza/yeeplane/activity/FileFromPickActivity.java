/*
 * Screen offering two media sources, each of which opens FileMediaPickActivity with a boolean
 * isLocal extra: false for the storage-card button and true for the phone button. Click sounds
 * play only when the saved ring setting was on at creation. SoundPlayUtils is initialised under
 * the same flag, so in this screen play is never reached without init. finish is overridden so
 * that leaving this screen reopens a screen named by the caller in the activityName extra.
 */
package com.belveza.yeeplane.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.belveza.yeeplane.R;
import com.belveza.yeeplane.activity.fpvHT.ControlActivity;
import com.belveza.yeeplane.utils.SaveData;
import com.belveza.yeeplane.utils.SoundPlayUtils;

/**
 * 功能描述： 文件media选择
 */

public class FileFromPickActivity extends Activity implements View.OnClickListener{

    private ImageView sdCard;
    private ImageView folder;
    private ImageView back;
    /**
     * Read once in initData, so changing the ring setting while this screen is open has no effect
     * here.
     */
    private boolean isRing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_pick);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        back = findViewById(R.id.back);
        sdCard = findViewById(R.id.iv_local_photo);
        folder = findViewById(R.id.iv_local_video);

        folder.setImageResource(R.mipmap.btn_local);
        sdCard.setImageResource(R.mipmap.btn_card);

        // Scaling draws both icons at 70 percent of their size without changing the space their
        // layout reserves.
        folder.setScaleX(0.7f);folder.setScaleY(0.7f);
        sdCard.setScaleX(0.7f);sdCard.setScaleY(0.7f);

    }

    private void initEvent() {

    }

    /**
     * The click listeners are attached here rather than in initEvent; all three views share the
     * one onClick, which dispatches on view id.
     */
    private void initData() {
        back.setOnClickListener(this);
        folder.setOnClickListener(this);
        sdCard.setOnClickListener(this);
        //声音是否开启
        isRing = SaveData.getRing();
        if (isRing) {
            SoundPlayUtils.init(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                playVoice();
                finish();
                break;
            // For both picker buttons the activity is started before the sound call, while the
            // back button plays the sound first and then finishes.
            case R.id.iv_local_photo://存储卡(端末)
                Intent intentCard = new Intent(this, FileMediaPickActivity.class);
                intentCard.putExtra("isLocal",false);
                startActivity(intentCard);
                playVoice();
                break;
            case R.id.iv_local_video://本地(手机)
                Intent intentPhone = new Intent(this, FileMediaPickActivity.class);
                intentPhone.putExtra("isLocal",true);
                startActivity(intentPhone);
                playVoice();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish(){
        // This runs for every call to finish, not only the back button's. An activityName of rt
        // reopens MainActivity, ht-fpv reopens ControlActivity, and a missing or other value
        // simply closes this screen.
        super.finish();
        String activityName = getIntent().getStringExtra("activityName");
        Log.d("filefrompick", "finish: activityName = " + activityName);
        if(activityName != null){
            if(activityName.equals("rt")){
                startActivity(new Intent(this,MainActivity.class));
            } else if (activityName.equals("ht-fpv")){
                startActivity(new Intent(this,ControlActivity.class));
            }
        }
    }

    private void playVoice() {
        if (isRing) { SoundPlayUtils.play(4);     }
    }
}
