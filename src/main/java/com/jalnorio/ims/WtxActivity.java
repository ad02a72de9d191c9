/*
 * Runs a video playback screen: a bordered video container, a CYRotateView holding a cover image
 * and two text panes, a sliding drawer with an expandable chapter list, and seek, play and
 * download controls. onCreate wires the views and listeners, registers a WtxMessageHandler with
 * JNIClass, and sizes the video to 4:3 of the screen width. If the device starts in landscape,
 * onCreate then switches to the landscape layout. Orientation changes and the size button re-run
 * applyLandscapeLayout or applyPortraitLayout through buildChapterGroups, or only resize the video
 * while isFullScreen is set; all of these share screenWidth and screenHeight. Each layout change
 * after onCreate posts message 30 to the handler one second later.
 */
package com.jalnorio.ims;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.keyboard.InputMethodUtils;
import com.jalnorio.ims.view.CYRotateView;
import com.jalnorio.ims.view.CYRotateView.CYRotateViewTouchUpListener;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.wtxplayer.JNIClass;

/**
 * Listens to its own buttons and to carousel touch releases; videoView, loadingView, handler,
 * items, currentIndex, itemWidth and itemHeight are not declared here and come from
 * WtxBaseActivity.
 */
public class WtxActivity extends WtxBaseActivity implements View.OnClickListener,CYRotateViewTouchUpListener{


    private ImageView videoSizeButton;
    View rootView;
    /**
     * startLoading and applyPortraitLayout keep screenWidth as the long side and screenHeight as
     * the short side; applyLandscapeLayout and the fullscreen branch of onConfigurationChanged
     * store the raw display metrics instead.
     */
    private int screenWidth,screenHeight;

    View videoLayout,seekLayout,downloadLayout;

    SlidingDrawer slidingDrawer;
    ImageButton panelHandle;


    private EditText searchEdit;
    private Button searchButton;
    /**
     * While set, onConfigurationChanged only resizes the video instead of rebuilding the layout.
     */
    private boolean isFullScreen=false;
    TextView resultText;
    TextView downloadPercent;
    TextView speedText;
    TextView totalText;
    ProgressBar arrangeProgress;

    int savedVideoWidth,savedVideoHeight,savedLayoutWidth,savedLayoutHeight,playbackIndex=0;


    boolean isPortrait = true;

    /**
     * Picks the landscape or portrait layout from the current configuration; used when leaving
     * fullscreen and on orientation changes outside fullscreen.
     */
    private void buildChapterGroups() {
        Configuration cf = this.getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == cf.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            applyPortraitLayout();
        }
    }

    private void startLoading(){
        //获取屏幕信息
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
        // the video layer is sized from the width read before the swap below
        int layoutWidth=screenWidth;
        // Swap so screenWidth holds the long side whatever the orientation.
        if(screenWidth<screenHeight){
            int i=screenWidth;
            screenWidth=screenHeight;
            screenHeight=i;
        }
        // Three quarters of the width gives a 4:3 box.
        int calVideoHeight=(int)(0.75*layoutWidth);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutWidth, calVideoHeight);//定义视频层容器
        videoLayout.setLayoutParams(lp);//设置视频层参数
        videoLayout.setPadding(2, 2, 2, 2);
        // Subtract 4 for the 2-pixel padding on both sides: a 1080-wide screen gives an 810-high
        // container and a 1076 by 806 video.
        videoView.changeVideoSize(layoutWidth-4, calVideoHeight-4);
    }

    /**
     * Reads loadingView and slidingDrawer, so it can only run after onCreate has found them; the
     * drawer takes the right half of the screen.
     */
    private void applyLandscapeLayout() {
        isPortrait=false;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingView.setLayoutParams(lp);
        // The width comes from itemHeight and the height from itemWidth; the video then gets 2
        // pixels less on each axis.
        lp = new RelativeLayout.LayoutParams(itemHeight, itemWidth);//设置视频层容器（重绘）
        videoLayout.setLayoutParams(lp);
        videoView.changeVideoSize(itemHeight-2, itemWidth-2);//按照手机尺寸重设播放画面尺寸
        videoLayout.bringToFront();//设置视频容器至顶层
        lp = new RelativeLayout.LayoutParams(screenWidth/2, RelativeLayout.LayoutParams.MATCH_PARENT);//侧边栏大小
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        slidingDrawer.setLayoutParams(lp);
        slidingDrawer.bringToFront();
        // Message 30 reaches the handler one second after the layout change, as on every re-layout
        // path.
        handler.sendEmptyMessageDelayed(30, 1000);
    }

    private void applyPortraitLayout() {
        isPortrait=true;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stored crosswise, so screenHeight holds the display width (the short side in portrait),
        // matching startLoading; onClick's portrait fullscreen branch relies on this.
        screenHeight=dm.widthPixels;
        screenWidth=dm.heightPixels;
        // A 720-wide display gives a 720 by 540 container and a 718 by 538 video.
        int calVideoHeight=(int)(0.75*screenHeight);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenHeight, calVideoHeight);//定义视频层容器
        videoLayout.setLayoutParams(lp);//设置视频层参数
        videoView.changeVideoSize(screenHeight-2, calVideoHeight-2);
        videoLayout.bringToFront();
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The carousel and the drawer sit below the video container, not over it.
        lp.addRule(RelativeLayout.BELOW,R.id.video_layout);
        loadingView.setLayoutParams(lp);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW,R.id.video_layout);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        slidingDrawer.setLayoutParams(lp);
        handler.sendEmptyMessageDelayed(30, 1000);
    }


    @Override
    public void TouchUpListener(int i) {
        // 0 shows the download panel, -1 and 1 step to the previous or next chapter, and any other
        // value does nothing.
        if(i==0){
            if(downloadLayout.getVisibility()!=View.VISIBLE){
                downloadLayout.setVisibility(View.VISIBLE);
                downloadLayout.bringToFront();
                // Message 20 follows five seconds later; the visibility check keeps repeated taps
                // from queueing more while the panel is shown.
                handler.sendEmptyMessageDelayed(20, 5000);
            }
        }else if(i==-1){
            // The emptiness and bounds checks stop stepping past the ends: at currentIndex 0, -1
            // is ignored.
            if(!items.isEmpty()&&currentIndex - 1 >=0){
                seekToChapter(currentIndex - 1);
            }
        }else if(i==1){
            if(!items.isEmpty()&&currentIndex + 1 <items.size()){
                seekToChapter(currentIndex + 1);
            }
        }
    }
    @Override
    public void onClick(View v) {
        // Dispatches by view id: pause_btn calls togglePlayPause and start_btn calls
        // togglePlayback, whatever field names onCreate gave those buttons.
        switch (v.getId()) {
            case R.id.ic_search_btn:
                filterChapters(searchEdit.getText().toString());
                InputMethodUtils.hideKeyboard(this);
                break;
            case R.id.videosize:
                if(isFullScreen){
                    isFullScreen=false;
                    videoSizeButton.setImageResource(R.drawable.actrl2_20_20);
                    videoLayout.setBackgroundColor(Color.RED);
                    // Leaving fullscreen rebuilds the normal layout for the current orientation.
                    buildChapterGroups();
                }else{
                    isFullScreen=true;
                    videoSizeButton.setImageResource(R.drawable.actrl1_20_20);
                    // Entering fullscreen, the container fills its parent while the video keeps
                    // 4:3 inside it.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                        // Landscape leaves 50 pixels of height: a 720-high screen gives 670 high
                        // and (int)(670*1.33)=891 wide.
                        videoView.changeVideoSize((int)((screenHeight-50)*1.33), screenHeight-50);
                    }else{
                        // screenHeight here is the display width set by applyPortraitLayout, so
                        // 720 gives 720 by 540.
                        videoView.changeVideoSize(screenHeight, (int)(screenHeight*0.75));
                    }
                    videoLayout.setBackgroundColor(Color.BLACK);
                    videoLayout.setLayoutParams(lp);
                }
                handler.sendEmptyMessageDelayed(30, 1000);
                break;
            case R.id.pause_btn:
                togglePlayPause();
                break;
            case R.id.start_btn:
                togglePlayback();
                break;
            default:
                break;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!isFullScreen){
            buildChapterGroups();
        }else{
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // These are raw metrics without the portrait swap, so the portrait branch uses
            // screenWidth as the display width; leaving fullscreen later re-runs a layout method
            // that sets both again.
            screenWidth=dm.widthPixels;
            screenHeight=dm.heightPixels;
            if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                videoView.changeVideoSize((int)((screenHeight-50)*1.33), screenHeight-50);
            }else{
                videoView.changeVideoSize(screenWidth, (int)(screenWidth*0.75));
            }
        }
        handler.sendEmptyMessageDelayed(30, 1000);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wtx);
        AppLog.error("Play","进入到播放页面的事件WTX:"+System.currentTimeMillis());
        // The handler is created and given to JNIClass before any view is set up, so JNIClass has
        // a target for messages from the start.
        handler = new WtxMessageHandler(this);
        JNIClass.setHandler(handler);

        speedText=(TextView) findViewById(R.id.speed);
        videoSizeButton=(ImageView) findViewById(R.id.videosize);
        videoSizeButton.setOnClickListener(this);
        videoLayout=findViewById(R.id.video_layout);
        videoLayout.setBackgroundColor(Color.RED);
        videoView=(CustomVideoView) findViewById(R.id.video);
        videoView.setType(1);
        // Needs videoLayout and videoView, found just above; this portrait sizing stands unless
        // the orientation check at the end switches to landscape.
        startLoading();

        rootView=findViewById(R.id.root);
        panelHandle=(ImageButton) findViewById(R.id.panelHandle);

        seekLayout=findViewById(R.id.seek_layout);
        seekLayout.setBackgroundColor(Color.WHITE);
        seekLayout.bringToFront();
        searchEdit=(EditText) findViewById(R.id.search);
        searchButton=(Button) findViewById(R.id.ic_search_btn);
        searchButton.setOnClickListener(this);
        timeText=(TextView) findViewById(R.id.current);
        totalText=(TextView) findViewById(R.id.totle);
        loadingView=(CYRotateView) findViewById(R.id.rotate);
        loadingView.setRotateViewTouchUpListener(this);
        // The carousel ends up with three children: this cover image, a labelled pane appended
        // after it, and a second pane inserted at index 0.
        coverView =new ImageView(this);
        loadingView.addView(coverView);
        loadingView.rorateToNext();
        loadingView.rorateToPre();
        loadingView.setRoateAngle(80.0f);
        loadingView.setIsNeedCirculate(false);
        resultText=new TextView(this);
        resultText.setText("结果");
        resultText.setBackgroundColor(0XFFCCCCCC);
        resultText.setTextColor(Color.BLACK);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resultText.setGravity(Gravity.CENTER);
        loadingView.addView(resultText);
        // resultText is reassigned, so the field refers to the pane inserted at index 0, not the
        // labelled one.
        resultText=new TextView(this);
        resultText.setBackgroundColor(0XFFCCCCCC);
        resultText.setTextColor(Color.BLACK);
        resultText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        resultText.setGravity(Gravity.CENTER);
        loadingView.addView(resultText,0);


        // pauseButton holds start_btn and playButton holds pause_btn.
        pauseButton = (Button) findViewById(R.id.start_btn);
        playButton = (Button) findViewById(R.id.pause_btn);
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(new WtxSeekBarListener(this));
        videoView.setOnTouchListener(new ControlBarTouchListener(this));
        setupPlayer();
        chapterList = (ExpandableListView) findViewById(R.id.list);
        // Gives the list a transparent cache hint, black 1-pixel dividers and no group arrow.
        chapterList.setCacheColorHint(0);
        chapterList.setDivider(new ColorDrawable(Color.BLACK));
        chapterList.setGroupIndicator(null);
        chapterList.setDividerHeight(1);
        chapterList.setOnChildClickListener(new WtxChildClickListener(this));
        chapterList.setOnGroupClickListener(new WtxGroupClickListener(this));
        arrangeProgress=(ProgressBar) findViewById(R.id.arrange_ProgressBar);
        arrangeProgress.setMax(100);
        downloadPercent=(TextView) findViewById(R.id.downloadpercent);
        downloadLayout=findViewById(R.id.downlayout);

        // The drawer must be found before applyLandscapeLayout runs below.
        slidingDrawer=(SlidingDrawer) findViewById(R.id.scrollole);
        slidingDrawer.bringToFront();
        slidingDrawer.setOnDrawerOpenListener(new WtxDrawerOpenListener(this));
        slidingDrawer.setOnDrawerCloseListener(new WtxDrawerCloseListener(this));
        Configuration cf = this.getResources().getConfiguration();
        int ori = cf.orientation;
        // Starting in landscape switches the layout; starting in portrait keeps the sizes from
        // startLoading and posts no message 30.
        if (ori == cf.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        } else {
            isPortrait = true;
        }
    }
    @Override
    protected void onDestroy() {
        // No teardown of its own beyond the base class; it only logs.
        super.onDestroy();
        AppLog.error("WTX", "OnDestroy");
    }
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if (event.getRepeatCount() == 0) {
                if(slidingDrawer!=null&&slidingDrawer.isOpened()){
                    slidingDrawer.close();
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    };
    @Override
    protected void onPause() {
        super.onPause();
        // Ends the Umeng page timer; the page name must match the one started in onResume.
        MobclickAgent.onPageEnd("WtxActivity");  
        MobclickAgent.onPause(this);
        AppLog.error("WTX", "OnPause");
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WtxActivity");  //统计时长
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onStop() {
        // Only logs after the base class stop.
        super.onStop();
        AppLog.error("WTX", "OnStop");
    }

}
