/*
 * Binds a list of downloadable courses to rows showing cover, name, sizes, speed and a vertical
 * progress bar, reading each course's live TorStat from AppSession on every bind. items and
 * children are parallel lists by position: items holds one map per course, and children holds that
 * course's chapter maps, each with its CourseInfo under "course". Courses whose name contains
 * "_wats" are shown as the sum of their chapters; others use their own stat or, when local, their
 * stored file size. Group pausing runs on the timer thread through RefreshTask and returns through
 * resumeIncomplete and AdapterHandler.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AsyncBitmapLoader;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.view.VerticalProgressbar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class DownloadManageAdapter extends BaseAdapter
{
    /**
     * Created with Handler's no-argument form, so it is bound to the looper of the thread that
     * builds the adapter. resumeIncomplete posts through it from the timer thread.
     */
    private Handler handler;

    private ArrayList children;

    private ArrayList items;

    Context context;

    /**
     * Shared with DownloadClickListener, which schedules RefreshTask on it and keeps the running
     * task in refreshTask so the next tap can cancel it.
     */
    Timer timer;

    TimerTask refreshTask;

    private int lastPosition;

    /**
     * Reassigned on every getView, so it points at the image view of the most recently bound row.
     * loadCoverImage and loadCoverImageUrl draw into whichever view it holds at that moment.
     */
    private SmartImageView courseImage;

    /**
     * When true, rows show a checkbox that mirrors course.finished in place of the play and more
     * buttons.
     */
    private boolean selectMode;

    /**
     * Checked together with network type 2, both in getView and in DownloadClickListener's
     * single-course path.
     */
    boolean allow3G;

    public DownloadManageAdapter(Context context, ArrayList items, ArrayList children)
    {
        handler = new AdapterHandler(this);
        timer = new Timer();
        lastPosition = 0;
        this.context = context;
        this.items = items;
        this.children = children;
        // Mode 0 is Context.MODE_PRIVATE. A missing allow3G key reads as true.
        SharedPreferences sharedPreferences = context.getSharedPreferences("allowPush", 0);
        allow3G = sharedPreferences.getBoolean("allow3G", true);
    }

    private TorStat getStat(String torKey)
    {
        return AppSession.sessionInfo.getTorStat(torKey);
    }

    /**
     * Shows the cover decoded from courseInfo.jpgPath. When decoding yields no bitmap, it shows
     * the default image and, if jpgPath and torrentUrl are both non-empty, starts an
     * AsyncBitmapLoader with the handler and this position.
     */
    void loadCoverImage(int position)
    {
        LinkedHashMap item = (LinkedHashMap)items.get(position);
        CourseInfo courseInfo = (CourseInfo)item.get("course");
        Bitmap bitmap = BitmapFactory.decodeFile(courseInfo.jpgPath);
        if (bitmap != null)
        {
            courseImage.setImageBitmap(bitmap);
        } else
        {
            courseImage.setImageResource(R.drawable.image_default_195_130);
            if (courseInfo.jpgPath != null && courseInfo.jpgPath.length() > 0 && courseInfo.torrentUrl != null && !courseInfo.torrentUrl.isEmpty())
            {
                AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader(handler, position, true);
                asyncBitmapLoader.loadBitmapFromUrl(courseInfo.torrentUrl, courseInfo.courseVersion);
            }
        }
    }

    /**
     * Reached from AdapterHandler when the message carries a non-blank bitmapURL. It follows the
     * same steps as loadCoverImage: decode jpgPath, otherwise show the default and load from
     * torrentUrl.
     */
    final void loadCoverImageUrl(int position, String url)
    {
        LinkedHashMap item = (LinkedHashMap)items.get(position);
        CourseInfo courseInfo = (CourseInfo)item.get("course");
        Bitmap bitmap = BitmapFactory.decodeFile(courseInfo.jpgPath);
        if (bitmap != null)
        {
            courseImage.setImageBitmap(bitmap);
        } else
        {
            courseImage.setImageResource(R.drawable.image_default_195_130);
            if (courseInfo.jpgPath != null && courseInfo.jpgPath.length() > 0 && courseInfo.torrentUrl != null && !courseInfo.torrentUrl.isEmpty())
            {
                AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader(handler, position, true);
                asyncBitmapLoader.loadBitmapFromUrl(courseInfo.torrentUrl, courseInfo.courseVersion);
            }
        }
    }

    /**
     * Pauses every course in the list that is unfinished and has activity 4 or 3. It then posts
     * message what 88 with the same list, so AdapterHandler tests isAllDone on the handler's
     * thread and dismisses the dialog. RefreshTask calls it from the timer thread every second.
     */
    void resumeIncomplete(ArrayList items)
    {
        int length = items.size();
        for (int i = 0; i < length; i++)
        {
            LinkedHashMap item = (LinkedHashMap)items.get(i);
            CourseInfo courseInfo = (CourseInfo)item.get("course");
            TorStat stat = AppSession.sessionInfo.getTorStat(courseInfo.torKey);
            if (stat != null && stat.percentDone < 1.0F && (stat.activity == 4 || stat.activity == 3))
            {
                AppSession.sessionInfo.pauseDownload(courseInfo);
            }
        }

        Message message = Message.obtain();
        message.what = 88;
        message.obj = items;
        handler.sendMessage(message);
    }

    /**
     * Returns false as soon as one course has a stat below 1.0 done with activity 4 or 3, and true
     * otherwise. An empty list counts as done, and so do courses with no stat yet. For example,
     * stats (0.5, activity 4) and (1.0, activity 4) give false because of the first one.
     */
    final boolean isAllDone(ArrayList items)
    {
        int length = items.size();
        int i = 0;
        do
        {
            if (i >= length)
            {
                return true;
            }
            LinkedHashMap courseInfo = (LinkedHashMap)items.get(i);
            CourseInfo course = (CourseInfo)courseInfo.get("course");

            TorStat stat = AppSession.sessionInfo.getTorStat(course.torKey);
            if (stat != null && stat.percentDone < 1.0F && (stat.activity == 4 || stat.activity == 3))
            {
                return false;
            }
            i++;
        } while (true);
    }

    /**
     * Rebinds the visible rows so they switch between the checkbox layout and the button layout.
     */
    public void setSelectMode(boolean selectMode)
    {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int position)
    {
        return items.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Each call sets again every visibility, text and icon it touches, because convertView may
     * still carry another course's state. Binding can itself start a download when a non-local
     * course has no stat yet.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.item_course_download, null);
        }
        if (selectMode)
        {
            convertView.setBackgroundResource(R.drawable.message_list_click);
        } else
        {
            convertView.setBackgroundColor(0xffF9F9F9);
        }
        courseImage = (SmartImageView) convertView.findViewById(R.id.iv_course);
        VerticalProgressbar downloadProgressbar = (VerticalProgressbar) convertView.findViewById(R.id.pb_download);
        ImageButton ib_play = (ImageButton) convertView.findViewById(R.id.ib_play);
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_download);
        TextView courseName = (TextView) convertView.findViewById(R.id.tv_course_name);
        TextView downloadStatus = (TextView) convertView.findViewById(R.id.tv_status);
        ImageButton downloadBtn = (ImageButton) convertView.findViewById(R.id.ib_more);
        TextView currentSize = (TextView) convertView.findViewById(R.id.current);
        TextView totalSize = (TextView) convertView.findViewById(R.id.total);
        // position indexes items and children alike. chapters is handed to the click listener and
        // to isAllDone.
        LinkedHashMap item = (LinkedHashMap) items.get(position);
        final CourseInfo course = (CourseInfo) item.get("course");
        final TorStat stat = getStat(course.torKey);
        final ArrayList chapters = (ArrayList) children.get(position);
        // The checkbox ignores direct taps. Its checked state only follows course.finished when
        // the row is bound.
        checkBox.setClickable(false);
        if (selectMode)
        {
            checkBox.setVisibility(View.VISIBLE);
            ib_play.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.GONE);
            checkBox.setChecked(course.finished);
        } else
        {
            checkBox.setVisibility(View.GONE);
            ib_play.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.VISIBLE);
        }
        // Gives one decimal place and at least one integer digit; for example, 1536 / 1000.0 =
        // 1.536 formats as "1.5".
        DecimalFormat decimalFormat = new DecimalFormat("######0.0");
        // courseVersion serves as the cover's image URL here, and the default drawable is used
        // when it is blank.
        if (StringUtils.isNotBlank(course.courseVersion))
        {
            courseImage.setImageUrl(course.courseVersion);
        } else
        {
            courseImage.setImageResource(R.drawable.image_default_195_130);
        }
        ib_play.setOnClickListener(new DownloadClickListener(DownloadManageAdapter.this, course, chapters, stat));
        courseName.setText(course.title);
        if (course.courseName.contains("_wats"))
        {
            downloadBtn.setVisibility(View.VISIBLE);
            // No stat means the group hasn't been parsed yet, so placeholder texts are shown. The
            // download is started from inside the bind, and each rebind repeats the startDownload
            // call until a stat appears.
            if (stat == null)
            {
                ib_play.setImageResource(R.drawable.continuedownload_50_50);
                currentSize.setText("0MB");
                totalSize.setText("正在解析");
                downloadStatus.setText("0KB");
                downloadProgressbar.setProgress(0);
                AppSession.sessionInfo.startDownload(course, "", true);
            } else if (stat.percentDone >= 1.0F)
            {
                // The group's own entry is complete, so the row shows totals summed over its
                // chapters instead.
                float totalLength = 0.0F;
                float sum = 0.0F;
                float totalSpeed = 0;
                ArrayList linkedHashMaps = (ArrayList) children.get(position);
                int length = linkedHashMaps.size();
                int finished = 0;
                // finished counts chapters that have a stat, not chapters that are complete. A
                // chapter without a stat sets placeholder texts, but the loop keeps summing the
                // rest.
                for (int i = 0; i < length; i++)
                {
                    LinkedHashMap itemsCopy = (LinkedHashMap) linkedHashMaps.get(i);
                    CourseInfo info = (CourseInfo) itemsCopy.get("course");
                    TorStat childStat = getStat(info.torKey);
                    if (childStat == null)
                    {
                        ib_play.setImageResource(R.drawable.continuedownload_50_50);
                        currentSize.setText("0MB");
                        totalSize.setText("正在解析");
                        downloadProgressbar.setProgress(0);
                    } else
                    {
                        finished++;
                        totalLength += childStat.sizeWhenDone;
                        // Bytes done for a chapter are percentDone times sizeWhenDone; for
                        // example, 0.5 × 400,000,000 = 200,000,000.
                        sum = childStat.percentDone * childStat.sizeWhenDone + sum;
                        totalSpeed = childStat.speed + totalSpeed;
                    }
                }
                // Sizes are shown only when every chapter has a stat. Take two chapters of
                // 600,000,000 bytes at 1.0 and 400,000,000 bytes at 0.5: currentSizeM is 800.0 and
                // totalSizeM is 1000.0. The total stays "1000.0MB", because the switch to GB needs
                // more than 1000, and the bar shows 80.
                if (finished == length)
                {

                    float currentSizeM = sum / 1000000.0f;
                    float totalSizeM = totalLength / 1000000.0f;
                    // When done bytes reach the total, the play button and the bar are hidden and
                    // both size labels show the total.
                    if(currentSizeM >= totalSizeM){
                        String totalSizeString;
                        if (totalSizeM > 1000.0f)
                        {
                            totalSizeString = decimalFormat.format(totalSizeM / 1000.0f) + "GB";
                        } else
                        {
                            totalSizeString = decimalFormat.format(totalSizeM) + "MB";
                        }
                        ib_play.setVisibility(View.GONE);
                        currentSize.setText(totalSizeString);
                        totalSize.setText(totalSizeString);
                        downloadStatus.setText("0KB");
                        downloadProgressbar.setProgress(100);
                        downloadProgressbar.setVisibility(View.GONE);
                    }else{
                        String status;
                        // A speed above 1000 is divided by 1000 and labelled MB; otherwise it is
                        // shown as is with a KB label. So 2500 shows "2.5MB" and 640 shows
                        // "640.0KB".
                        if (totalSpeed > 1000.0)
                        {
                            status = decimalFormat.format(totalSpeed / 1000.0) + "MB";
                        } else
                        {
                            status = decimalFormat.format(totalSpeed) + "KB";
                        }
                        String currentString;
                        if (currentSizeM > 1000.0f)
                        {
                            currentString = decimalFormat.format(currentSizeM / 1000.0f) + "GB";
                        } else
                        {
                            currentString = decimalFormat.format(currentSizeM) + "MB";
                        }
                        String totalString;
                        if (totalSizeM > 1000.0f)
                        {
                            totalString = decimalFormat.format(totalSizeM / 1000.0f) + "GB";
                        } else
                        {
                            totalString = decimalFormat.format(totalSizeM) + "MB";
                        }
                        ib_play.setImageResource(R.drawable.pausedownload_50_50);
                        currentSize.setText(currentString);
                        totalSize.setText(totalString);
                        downloadStatus.setText(status);
                        // The percentage is truncated to an int, so 79.9 shows 79; only a value
                        // that reaches 100 hides the bar.
                        downloadProgressbar.setProgress((int) (currentSizeM / totalSizeM * 100.0f));
                        if ((int) (currentSizeM / totalSizeM * 100.0f) >= 100)
                        {
                            downloadProgressbar.setVisibility(View.GONE);
                        } else
                        {
                            downloadProgressbar.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (totalSpeed > 0)
                {
                    // When some chapter still lacks a stat, only the summed speed is updated, and
                    // only if it is positive; the size labels keep their placeholders.
                    String statusText;
                    if (totalSpeed > 1000.0)
                    {
                        statusText = decimalFormat.format(totalSpeed / 1000.0) + "MB";
                    } else
                    {
                        statusText = decimalFormat.format(totalSpeed) + "KB";
                    }
                    downloadStatus.setText(statusText);
                }
            } else if (course.enabled)
            {
                // course.enabled follows the stat one bind behind. This branch shows the pause
                // icon and live speed, and clears enabled once activity is no longer 4, so the
                // next bind uses the paused layout below.
                if (stat.activity != 4)
                {
                    course.enabled = false;
                }
                // sizeWhenDone is in bytes and is divided by 1,000,000 for MB. This branch never
                // switches to GB.
                float totalmb = stat.sizeWhenDone / 1000000.0f;
                String speed;
                if (stat.speed > 1000.0)
                {
                    speed = decimalFormat.format(stat.speed / 1000.0) + "MB";
                } else
                {
                    speed = decimalFormat.format(stat.speed) + "KB";
                }
                ib_play.setImageResource(R.drawable.pausedownload_50_50);
                currentSize.setText(decimalFormat.format(totalmb * stat.percentDone) + "MB");
                totalSize.setText(decimalFormat.format(totalmb) + "MB");
                downloadStatus.setText(speed);
                downloadProgressbar.setProgress((int) (stat.percentDone * 100.0F));
                if ((int) (stat.percentDone * 100.0F) >= 100)
                {
                    downloadProgressbar.setVisibility(View.GONE);
                    downloadStatus.setText("已完成");
                } else
                {
                    downloadProgressbar.setVisibility(View.VISIBLE);
                }
            } else
            {
                // A row in the paused layout whose activity has become 4 sets enabled, so the next
                // bind shows the live layout.
                if (stat.activity == 4)
                {
                    course.enabled = true;
                }
                float totalmb = stat.sizeWhenDone / 1000000.0f;
                ib_play.setImageResource(R.drawable.continuedownload_50_50);
                currentSize.setText(decimalFormat.format(totalmb * stat.percentDone) + "MB");
                totalSize.setText(decimalFormat.format(totalmb) + "MB");
                downloadStatus.setText("0KB");
                downloadProgressbar.setProgress((int) (stat.percentDone * 100.0F));
                if ((int) (stat.percentDone * 100.0F) >= 100)
                {
                    downloadStatus.setText("已完成");
                    downloadProgressbar.setVisibility(View.GONE);
                } else
                {
                    downloadProgressbar.setVisibility(View.VISIBLE);
                }
            }
        } else
        {
            downloadBtn.setVisibility(View.GONE);
            // For other courses, a missing stat on a non-local course starts the download from
            // inside the bind. A local course with no stat falls through to the completed layout,
            // so stat is non-null wherever it is read below.
            if (stat == null && !course.local)
            {
                ib_play.setImageResource(R.drawable.continuedownload_50_50);
                currentSize.setText("0MB");
                totalSize.setText("正在解析");
                downloadStatus.setText("0KB");
                downloadProgressbar.setProgress(0);
                AppSession.sessionInfo.startDownload(course, "", true);
            } else if (!course.local && !(stat.percentDone >= 1.0F))
            {
                float totalmb = stat.sizeWhenDone / 1000000.0f;
                // Activity 4 shows live progress with the pause icon. If allow3G is off and the
                // network type is 2, the download is stopped by torKey, but this bind still shows
                // the current numbers.
                if (stat.activity == 4)
                {
                    if (!allow3G && 2 == HttpUtil.getNetworkType(context))
                    {
                        AppSession.sessionInfo.stopDownload(course.torKey);
                    }
                    float mb = totalmb * stat.percentDone;
                    String currentString;
                    if (mb > 1000.0f)
                    {
                        currentString = decimalFormat.format(mb / 1000.0f) + "GB";
                    } else
                    {
                        currentString = decimalFormat.format(mb) + "MB";
                    }
                    String totalString;
                    if (totalmb > 1000.0f)
                    {
                        totalString = decimalFormat.format(totalmb / 1000.0f) + "GB";
                    } else
                    {
                        totalString = decimalFormat.format(totalmb) + "MB";
                    }
                    String percentString = decimalFormat.format(stat.percentDone * 100.0f) + "%";
                    String speed;
                    if (stat.speed > 1000.0)
                    {
                        speed = decimalFormat.format(stat.speed / 1000.0) + "MB";
                    } else
                    {
                        speed = decimalFormat.format(stat.speed) + "KB";
                    }
                    currentSize.setText(currentString);
                    totalSize.setText(totalString);
                    downloadStatus.setText(speed);
                    downloadProgressbar.setProgress((int) (stat.percentDone * 100.0F));
                    if ((int) (stat.percentDone * 100.0F) >= 100)
                    {
                        downloadProgressbar.setVisibility(View.GONE);
                        downloadStatus.setText("已完成");
                    } else
                    {
                        downloadProgressbar.setVisibility(View.VISIBLE);
                    }
                    ib_play.setImageResource(R.drawable.pausedownload_50_50);
                } else if (stat.activity == 3)
                {
                    // Activity 3 shows the "正在排队" placeholder with zero progress and stops the
                    // download under the same network rule.
                    if (!allow3G && 2 == HttpUtil.getNetworkType(context))
                    {
                        AppSession.sessionInfo.stopDownload(course.torKey);
                    }
                    ib_play.setImageResource(R.drawable.continuedownload_50_50);
                    currentSize.setText("0MB");
                    totalSize.setText("正在排队");
                    downloadStatus.setText("0KB");
                    downloadProgressbar.setProgress(0);
                } else
                {
                    // Any other activity shows the stored progress with the continue icon and a
                    // zero speed.
                    float mb = totalmb * stat.percentDone;
                    String currentString;
                    if (mb > 1000.0f)
                    {
                        currentString = decimalFormat.format(mb / 1000.0f) + "GB";
                    } else
                    {
                        currentString = decimalFormat.format(mb) + "MB";
                    }
                    String totalString;
                    if (totalmb > 1000.0f)
                    {
                        totalString = decimalFormat.format(totalmb / 1000.0f) + "GB";
                    } else
                    {
                        totalString = decimalFormat.format(totalmb) + "MB";
                    }
                    String percentString = decimalFormat.format(stat.percentDone * 100.0f) + "%";
                    ib_play.setImageResource(R.drawable.continuedownload_50_50);
                    currentSize.setText(currentString);
                    totalSize.setText(totalString);
                    downloadStatus.setText("0KB");
                    downloadProgressbar.setProgress((int) (stat.percentDone * 100.0F));
                    if ((int) (stat.percentDone * 100.0F) >= 100)
                    {
                        downloadProgressbar.setVisibility(View.GONE);
                        downloadStatus.setText("已完成");
                    } else
                    {
                        downloadProgressbar.setVisibility(View.VISIBLE);
                    }
                }
            } else
            {
                float totalmb;
                // A local course takes its size from fileSize, read as a byte count. A value
                // Float.parseFloat can't read throws NumberFormatException out of getView.
                if (course.local)
                {
                    totalmb = Float.parseFloat(course.fileSize) / 1000000.0f;
                } else
                {
                    totalmb = stat.sizeWhenDone / 1000000.0f;
                }
                String totalString;
                if (totalmb > 1000.0f)
                {
                    totalString = decimalFormat.format(totalmb / 1000.0f) + "GB";
                } else
                {
                    totalString = decimalFormat.format(totalmb) + "MB";
                }
                currentSize.setText(totalString);
                totalSize.setText(totalString);
                downloadStatus.setText("0KB");
                // Completed rows hide both the bar and the play button.
                downloadProgressbar.setProgress(100);
                downloadStatus.setText("已完成");
                downloadProgressbar.setVisibility(View.GONE);
                ib_play.setVisibility(View.GONE);
            }
        }
        // For group courses, the play icon set above is overridden by the group state: continue
        // when isAllDone holds, pause otherwise. This matches the choice DownloadClickListener
        // makes on tap.
        if (course.courseName.contains("_wats"))
        {
            if (isAllDone(chapters))
            {
                ib_play.setImageResource(R.drawable.continuedownload_50_50);
            } else
            {
                ib_play.setImageResource(R.drawable.pausedownload_50_50);
            }
        }
        return convertView;
    }
}
