/*
 * Lays out a video player screen (a video area, a rotating view and a sliding drawer) for
 * portrait, landscape and a full-screen mode, and handles its buttons, swipes and back key.
 * onCreate wires views and listeners, sizes the video once with startLoading, and applies the
 * landscape layout if the activity starts sideways. Later rotations and the size button rebuild
 * the layout through groupItemsByLevel unless full screen is on. screenWidth and screenHeight are
 * shared by these methods and rewritten by each pass, not always with the same meaning. The layout
 * passes, the size toggle and rotations all queue message 30 one second later.
 */
package com.jalnorio.fzxxnew.player;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.ims.view.CYRotateView;
import com.jalnorio.ims.view.CYRotateView.CYRotateViewTouchUpListener;
import com.jalnorio.ims.view.CustomVideoView;
import com.jalnorio.wtxplayer.JNIClass;

public class WtxActivity extends WtxBaseActivity implements OnClickListener,
        CYRotateViewTouchUpListener {
    /**
     * startLoading leaves the longer side in screenWidth, layoutPortrait puts the display width in
     * screenHeight, and layoutLandscape and a full-screen rotation store the metrics as reported.
     */
    private int screenWidth;
    private int screenHeight;
    private ImageView videoSizeButton;
    TextView downloadPercent;
    ProgressBar arrangeProgressBar;
    /**
     * Set by the videosize button; while true, a rotation only resizes the video and leaves the
     * rest of the layout as it is.
     */
    private boolean isFullScreen=false;
    boolean isPortrait = true;
    View rootView;
    View seekLayout;
    TextView totalText;
    /**
     * Any orientation other than landscape, including an undefined one, gets the portrait layout.
     */
    private void groupItemsByLevel() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            layoutLandscape();
        } else {
            layoutPortrait();
        }
    }

    /**
     * Sizes the video box at 4:3 from the width as first read. Example: 720x1280 gives i=720 and
     * k=540, so the box is 720x540 and the video 716x536, while screenWidth becomes 1280 and
     * screenHeight 720.
     */
    private void startLoading() {

        DisplayMetrics is = getResources().getDisplayMetrics();
        screenWidth = is.widthPixels;
        screenHeight = is.heightPixels;
        // i keeps the unswapped width, so the box follows the current width even after the swap
        // below.
        int i = screenWidth;
        if (screenWidth < screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;

        }
        int k = (int) (i * 0.75);
        LayoutParams ap = new LayoutParams(i, k);
        videoLayout.setLayoutParams(ap);
        videoLayout.setPadding(2, 2, 2, 2);

        // Four pixels less in each direction to leave room for the 2 px padding on every side.
        videoView.changeVideoSize(i - 4, k - 4);

    }

    int lastWidth, lastHeight;
    int lastX, lastY;

    /**
     * The rotating view fills the screen, the video box is itemHeight by itemWidth (in that order,
     * with 2 px less for the video), and the drawer takes the right half.
     */
    private void layoutLandscape() {
        isPortrait=false;
        DisplayMetrics is = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(is);
        screenWidth = is.widthPixels;
        screenHeight = is.heightPixels;
        LayoutParams ap = new LayoutParams(
                LayoutParams.FILL_PARENT,       LayoutParams.FILL_PARENT);
        rotateView.setLayoutParams(ap);

        ap = new LayoutParams(itemHeight, itemWidth);
        videoLayout.setLayoutParams(ap);
        videoView.changeVideoSize(itemHeight - 2, itemWidth - 2);
        videoLayout.bringToFront();

        // Half the current width, for example 640 px on a 1280x720 display.
        ap = new LayoutParams(screenWidth / 2, LayoutParams.FILL_PARENT);

        ap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ap.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawer.setLayoutParams(ap);
        drawer.bringToFront();


        handler.sendEmptyMessageDelayed(30, 1000);
    }

    /**
     * The video box spans the display width at 4:3, with the rotating view and the drawer placed
     * below it. Example: width 720 gives a 720x540 box and a 718x538 video.
     */
    private void layoutPortrait() {
        isPortrait=true;
        DisplayMetrics is = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(is);
        // in portrait the shorter side (width) is kept in screenHeight
        screenHeight = is.widthPixels;
        screenWidth = is.heightPixels;
        int xh = (int) (screenHeight * 0.75);
        LayoutParams ap = new LayoutParams(screenHeight, xh);
        videoLayout.setLayoutParams(ap);

        videoView.changeVideoSize(screenHeight - 2, xh - 2);
        videoLayout.bringToFront();

        ap = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // New params drop the landscape settings, and BELOW keeps the rotating view from covering
        // the video.
        ap.addRule(RelativeLayout.BELOW, R.id.video_layout);

        rotateView.setLayoutParams(ap);


        ap = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        ap.addRule(RelativeLayout.BELOW, R.id.video_layout);
        ap.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ap.addRule(RelativeLayout.CENTER_IN_PARENT);
        drawer.setLayoutParams(ap);


        handler.sendEmptyMessageDelayed(30, 1000);
    }

    @Override
    public void TouchUpListener(int whichscreen) {
        if (whichscreen == 0) {

            if (downloadLayout.getVisibility() != View.VISIBLE) {
                downloadLayout.setVisibility(View.VISIBLE);
                downloadLayout.bringToFront();
                handler.sendEmptyMessageDelayed(20, 5000);
            }
        } else if (whichscreen == -1) {
            if (listItems.isEmpty()) {
                return;
            }
            int nextIndex = currentIndex - 1;
            if (nextIndex >= 0) {
                seekToItem(nextIndex);
            }

        } else if (whichscreen == 1) {
            if (listItems.isEmpty()) {
                return;
            }
            int nextIndex = currentIndex + 1;
            if (nextIndex < listItems.size()) {
                seekToItem(nextIndex);
            }
        }
    }
    TextView rotateLabel;
    SlidingDrawer drawer;
    int DOWN_TIME = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                togglePlayback();
                break;
            case R.id.pause_btn:
                togglePauseResume();
                break;
            case R.id.videosize:

                // Leaving full screen restores the icon and the blue background, then rebuilds the
                // normal layout for the current orientation.
                if (isFullScreen) {
                    isFullScreen = false;
                    videoSizeButton.setImageResource(R.drawable.actrl2_20_20);
                    videoLayout.setBackgroundColor(Color.BLUE);
                    groupItemsByLevel();
                } else {
                    isFullScreen = true;
                    videoSizeButton.setImageResource(R.drawable.actrl1_20_20);
                    // In landscape, 50 px are kept free and the width is about 4:3; screenHeight
                    // 720 gives k=670 and a 891x670 video. In portrait, screenHeight holds the
                    // display width here, so 720 gives 720x540.
                    RelativeLayout.LayoutParams aps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // 横屏
                        int k=screenHeight-50;
                        videoView.changeVideoSize((int) (k*1.33), k);

                    } else {
                        videoView.changeVideoSize(screenHeight, (int) (screenHeight * 0.75));

                    }
                    videoLayout.setBackgroundColor(Color.BLACK);
                    videoLayout.setLayoutParams(aps);

                }
                handler.sendEmptyMessageDelayed(30, 1000);

                break;
            default:

                break;
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(!isFullScreen) {
            groupItemsByLevel();
        }else {
            DisplayMetrics is = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(is);
            screenWidth = is.widthPixels;
            screenHeight = is.heightPixels;
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                int k=screenHeight-50;
                videoView.changeVideoSize((int) (k*1.33), k);

            } else {
                videoView.changeVideoSize(screenWidth, (int) (screenWidth * 0.75));

            }
        }
        handler.sendEmptyMessageDelayed(30, 1000);
    }
    ImageButton panelHandle;
    View videoLayout;
    private EditText searchEdit;
    View downloadLayout;
    TextView speedText;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_main_wtx);

        handler = new ActivityHandler(this);
        JNIClass.setHandler(handler);
        speedText = (TextView) findViewById(R.id.speed);
       videoSizeButton = (ImageView) findViewById(R.id.videosize);
        videoSizeButton.setOnClickListener(this);
        videoLayout = findViewById(R.id.video_layout);
      videoLayout.setBackgroundColor(Color.BLUE);
      videoView = (CustomVideoView) findViewById(R.id.video);
      videoView.setType(1);
      startLoading();
        rootView = findViewById(R.id.root);
        panelHandle = (ImageButton) findViewById(R.id.panelHandle);
        seekLayout = findViewById(R.id.seek_layout);
        seekLayout.setBackgroundColor(Color.WHITE);
        seekLayout.bringToFront();
        searchEdit = (EditText) findViewById(R.id.search);
        searchEdit.setBackgroundColor(0xff000040);
        searchEdit.addTextChangedListener(searchWatcher);
        timeView = (TextView) findViewById(R.id.current);
        totalText = (TextView) findViewById(R.id.totle);
        rotateView = (CYRotateView) findViewById(R.id.rotate);
        rotateView.setRotateViewTouchUpListener(this);
        thumbnailView = new ImageView(this);
        rotateView.addView(thumbnailView);
        rotateView.rorateToNext();
        rotateView.rorateToPre();
        rotateView.setRoateAngle(80);
        rotateView.setIsNeedCirculate(false);
        rotateLabel = new TextView(this);
        rotateLabel.setText("\ufffd\ufffd\u04bb\u04b3");
        rotateLabel.setBackgroundColor(Color.LTGRAY);
        rotateLabel.setTextColor(Color.BLACK);
        rotateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rotateLabel.setGravity(Gravity.CENTER);
        rotateView.addView(rotateLabel);
        // The field is reused: it ends up pointing at this second label, which is inserted at
        // index 0 ahead of the thumbnail and the first label.
        rotateLabel = new TextView(this);
        rotateLabel.setBackgroundColor(Color.LTGRAY);
        rotateLabel.setTextColor(Color.BLACK);
        rotateLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        rotateLabel.setGravity(Gravity.CENTER);
        rotateView.addView(rotateLabel,0);
        startButton = (Button) findViewById(R.id.start_btn);
        pauseButton = (Button) findViewById(R.id.pause_btn);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seek);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        videoView.setOnTouchListener(new DragTouchListener(this));
        setupVideoView();
        listView = (ExpandableListView) findViewById(R.id.list);
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(Color.BLACK));
        listView.setGroupIndicator(null);
        listView.setDividerHeight(1);
        listView.setOnChildClickListener(
                new ChildClickListener(this));
        listView.setOnGroupClickListener(
                new GroupClickListener(this));
        arrangeProgressBar=(ProgressBar) findViewById(R.id.arrange_ProgressBar);
        arrangeProgressBar.setMax(100);
        downloadPercent = (TextView) findViewById(R.id.downloadpercent);
        downloadLayout = findViewById(R.id.downlayout);
        drawer = (SlidingDrawer) findViewById(R.id.scrollole);
        drawer.bringToFront();
        drawer.setOnDrawerOpenListener(new DrawerOpenListener(this));
        drawer.setOnDrawerCloseListener(new DrawerCloseListener(this));
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutLandscape();
        }else {
            // Portrait only sets the flag, so the startLoading size stands and the rotating view
            // and drawer keep their layout-file params until the next rebuild.
            isPortrait=true;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean tag;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && drawer != null
                && drawer.isOpened()) {
            drawer.close();
            tag = true;
        }  else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;
    }
}
