/*
 * Lists the session's courses as expandable groups with their sub-courses as children, and drives
 * their transfers through AppSession.sessionInfo. groups and groupChildren are parallel lists:
 * entry i of groupChildren holds the child rows of group i, and each row is a map with its
 * CourseInfo under "course". For a "_wats" group whose transfer is complete, a DownloadThread2
 * loads paths.xml from the local server, parses the children and stores them at that index. A
 * Timer runs RefreshTask every second to post code 2 to the DownloadHandler while refreshEnabled
 * is set. The click listeners and the start button start or stop transfers.
 */
package com.jalnorio.forum;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.adapter.DownloadListAdapter;
import com.jalnorio.fzxxnew.cache.ChildTorDbUtil;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.CourseXmlHandler2;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.PageFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DownloadFragment extends Fragment implements android.view.View.OnClickListener
{

    /**
     * Passes isPad through the arguments Bundle, which the framework keeps when it re-creates the
     * fragment; onCreate reads it back.
     */
    public static DownloadFragment newInstance(boolean isPad)
    {
        DownloadFragment f = new DownloadFragment();
        Bundle args = new Bundle();
        args.putBoolean("isPad", isPad);
        f.setArguments(args);
        return f;
    }

    /**
     * Returns free space as text on the storage named by the "path" preference, or on external
     * storage when that is empty. Megabytes are available blocks times block size over 1048576,
     * and values above 1024 MB switch to G. Example: 3,000,000 free blocks of 4096 bytes is
     * 11718.75 MB, shown as "11.44G". Any exception, including a path not yet read by
     * onCreateView, yields null.
     */
    final String getFreeSpace()
    {
        String space = null;
        try
        {
            DecimalFormat df = new DecimalFormat("######0.00");
            File sdcardDir;
            if(path.isEmpty())
                sdcardDir = Environment.getExternalStorageDirectory();
            else
                sdcardDir = new File(path);
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            double availSize = (double)(availCount * blockSize) / 1048576D;
            if(availSize > 1024D)
                space = (new StringBuilder(String.valueOf(df.format(availSize / 1024D)))).append("G").toString();
            else
                space = (new StringBuilder(String.valueOf(df.format(availSize)))).append("MB").toString();
        }
        catch(Exception exception) { }
        return space;
    }

    /**
     * Reads a string from the "Settings" preferences file in mode 0, defaulting to the empty
     * string. It goes through getActivity, so the fragment must be attached.
     */
    private String getPref(String name)
    {
        Activity activity = getActivity();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(prefsName, 0);
        return sharedPreferences.getString(name, "");
    }

    /**
     * Runs on a DownloadThread2 worker and fetches the group's paths.xml from the local server. A
     * non-empty response is parsed by a CourseXmlHandler2 given childrenList, and a failure posts
     * code 10 with the exception text. The list then replaces groupChildren at index, so that
     * index must still exist, and code 1 is posted. Each child's torKey is then recorded through
     * ChildTorDbUtil.
     */
    final void loadGroupPaths(CourseInfo course, int index)
    {
        String path = PageFetcher.fetchTextOrEmpty((new StringBuilder("http://127.0.0.1:")).append(WebServerManager.getNginxPort()).append("/WHATYP2PDATA/wats/").append(course.courseName).append("/paths.xml").toString());
        ArrayList childrenList = new ArrayList();
        if(path.length() > 0)
            try
            {
                SAXParser sAXParser = SAXParserFactory.newInstance().newSAXParser();
                XMLReader reader = sAXParser.getXMLReader();
                // Keep external entities of the downloaded file from being resolved.
                try
                {
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                }
                catch(Exception unsupported) { }
                CourseXmlHandler2 pxh = new CourseXmlHandler2(childrenList, course);
                reader.setContentHandler(pxh);
                reader.parse(new InputSource(new ByteArrayInputStream(path.getBytes())));
                pxh.getDefaultText();
            }
            catch(Exception ee)
            {
                Message msg = new Message();
                msg.what = 10;
                msg.obj = ee.toString();
                handler.sendMessage(msg);
            }
        groupChildren.set(index, childrenList);
        handler.sendEmptyMessage(1);
        int size = childrenList.size();
        if(size > 0)
        {
            ChildTorDbUtil db = ChildTorDbUtil.getInstance(getActivity());
            db.open();
            for(int i = 0; i < size; i++)
            {
                String sTmp = ((CourseInfo)((LinkedHashMap)childrenList.get(i)).get("course")).torKey;
                // Example: "abc.wat" is stored as "abc". A key without ".wat", or one that starts
                // with it, is stored unchanged.
                int ntmpIdx = sTmp.indexOf(".wat");
                if(ntmpIdx > 0)
                    sTmp = sTmp.substring(0, ntmpIdx);
                db.addTor(sTmp);
            }

            db.close();
        }
    }

    /**
     * Loads children only when the TorStat exists and reports percentDone of at least 1.0;
     * otherwise nothing happens.
     */
    final void downloadGroup(CourseInfo course, int groupPosition, TorStat ts)
    {
        if(ts != null && (double)ts.percentDone >= 1.0D)
            (new DownloadThread2(this, course, groupPosition)).start();
    }

    /**
     * Same scheme as getFreeSpace, but for used space: (total blocks − available blocks) × block
     * size. Example: 10,000,000 total and 3,000,000 free blocks of 4096 bytes give 27343.75 MB,
     * shown as "26.70G".
     */
    final String getUsedSpace()
    {
        String space = null;
        try
        {
            DecimalFormat df = new DecimalFormat("######0.00");
            File sdcardDir;
            if(path.isEmpty())
                sdcardDir = Environment.getExternalStorageDirectory();
            else
                sdcardDir = new File(path);
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long totalCount = sf.getBlockCount();
            double useSize = (double)((totalCount - availCount) * blockSize) / 1048576D;
            if(useSize > 1024D)
                space = (new StringBuilder(String.valueOf(df.format(useSize / 1024D)))).append("G").toString();
            else
                space = (new StringBuilder(String.valueOf(df.format(useSize)))).append("MB").toString();
        }
        catch(Exception exception) { }
        return space;
    }

    /**
     * Computes used blocks × 100 / total blocks. Example: 7,000,000 used of 10,000,000 gives 70.0.
     * Stays −1 when the storage cannot be read.
     */
    final float getUsedPercent()
    {
        float percent = -1F;
        try
        {
            File sdcardDir;
            if(path.isEmpty())
                sdcardDir = Environment.getExternalStorageDirectory();
            else
                sdcardDir = new File(path);
            StatFs sf = new StatFs(sdcardDir.getPath());
            long availCount = sf.getAvailableBlocks();
            long totalCount = sf.getBlockCount();
            percent = (float)((totalCount - availCount) * 100L / (double)totalCount * 1.0D);
        }
        catch(Exception exception) { }
        return percent;
    }

    // Rebuilds the groups only when the session's courses differ from the shown ones.
    private boolean refreshCourses()
    {
        LinkedHashMap courseList = AppSession.sessionInfo.getCourses();
        // Only the count and key membership are compared, so the same keys in another order count
        // as unchanged.
        if(courseList.size() == groups.size())
        {
            int count = groups.size();
            boolean equal = true;
            for(int i = 0; i < count; i++)
            {
                CourseInfo temp = (CourseInfo)((LinkedHashMap)groups.get(i)).get("course");
                if(!courseList.containsKey(temp.key))
                {
                    equal = false;
                    break;
                }
            }

            if(equal)
                return false;
        }
        Iterator iterator = courseList.entrySet().iterator();
        // Each old child list is cleared before it is removed. groups and groupChildren are then
        // refilled together, so every group gets one child list, possibly empty, at the same
        // index.
        groups.clear();
        for(; !groupChildren.isEmpty(); groupChildren.remove(0))
            ((ArrayList)groupChildren.get(0)).clear();

        while(iterator.hasNext())
        {
            Map.Entry entry = (Map.Entry)iterator.next();
            CourseInfo temp = (CourseInfo)entry.getValue();
            // A course whose torKey is "local" gets neither a group nor a child list.
            if(temp.torKey != null && temp.torKey.equals("local"))
                continue;
            LinkedHashMap map = new LinkedHashMap();
            map.put("course", temp);
            map.put("select", "f");
            groups.add(map);
            ArrayList children = new ArrayList();
            groupChildren.add(children);
            // For "_wats" courses, children start loading right away, using the index the new
            // group has just received.
            if(temp.courseName.contains("_wats"))
            {
                TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
                downloadGroup(temp, groups.size() - 1, ts);
            }
        }

        // Code 1 is posted only after a rebuild; the unchanged case returned false earlier without
        // posting.
        handler.sendEmptyMessage(1);
        return true;
    }

    /**
     * Starts every unfinished group and child not already at activity 4. Groups are started with
     * an empty name and children with their own courseName. When allowCellular is false and
     * HttpUtil.getNetworkType reports 2, only a toast is shown and nothing starts.
     */
    private void startAll()
    {
        if(!allowCellular && 2 == HttpUtil.getNetworkType(getActivity()))
        {
            Toast.makeText(getActivity(), "3G\u7F51\u7EDC\u4E0D\u5141\u8BB8\u4E0B\u8F7D\uFF0C\u53EF\u5728\u8BBE\u7F6E\u4E2D\u5F00\u542F", Toast.LENGTH_SHORT).show();
            return;
        }
        int count = groups.size();
        for(int i = 0; i < count; i++)
        {
            CourseInfo temp = (CourseInfo)((LinkedHashMap)groups.get(i)).get("course");
            TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
            if(ts != null && (double)ts.percentDone < 1.0D && ts.activity != 4)
                AppSession.sessionInfo.startCourse(temp, "", false);
        }

        count = groupChildren.size();
        for(int i = 0; i < count; i++)
        {
            ArrayList children = (ArrayList)groupChildren.get(i);
            int childCount = children.size();
            for(int j = 0; j < childCount; j++)
            {
                CourseInfo temp = (CourseInfo)((LinkedHashMap)children.get(j)).get("course");
                TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
                if(ts != null && (double)ts.percentDone < 1.0D && ts.activity != 4)
                    AppSession.sessionInfo.startCourse(temp, temp.courseName, false);
            }

        }

    }

    /**
     * Sums the speed of every unfinished group and child at activity 4. A total above 1000 is
     * divided by 1000 and labelled MBps, otherwise KBps. Example: 2500 gives "2.5 MBps", and 800
     * gives "800.0 KBps".
     */
    final String getSpeed()
    {
        int totalSpeed = 0;
        DecimalFormat df = new DecimalFormat("######0.0");
        int count = groups.size();
        for(int i = 0; i < count; i++)
        {
            CourseInfo temp = (CourseInfo)((LinkedHashMap)groups.get(i)).get("course");
            TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
            if(ts != null && (double)ts.percentDone < 1.0D && ts.activity == 4)
                totalSpeed += ts.speed;
        }

        count = groupChildren.size();
        for(int i = 0; i < count; i++)
        {
            ArrayList children = (ArrayList)groupChildren.get(i);
            int childCount = children.size();
            for(int j = 0; j < childCount; j++)
            {
                CourseInfo temp = (CourseInfo)((LinkedHashMap)children.get(j)).get("course");
                TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
                if(ts != null && (double)ts.percentDone < 1.0D && ts.activity == 4)
                    totalSpeed += ts.speed;
            }

        }

        if((double)totalSpeed > 1000D)
            return (new StringBuilder(String.valueOf(df.format((double)totalSpeed / 1000D)))).append(" MBps").toString();
        else
            return (new StringBuilder(String.valueOf(df.format(totalSpeed)))).append(" KBps").toString();
    }

    /**
     * Stops every unfinished group and child at activity 4 or 3, the same cases the click
     * listeners stop.
     */
    private void pauseAll()
    {
        int count = groups.size();
        for(int i = 0; i < count; i++)
        {
            CourseInfo temp = (CourseInfo)((LinkedHashMap)groups.get(i)).get("course");
            TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
            if(ts != null && (double)ts.percentDone < 1.0D && (ts.activity == 4 || ts.activity == 3))
                AppSession.sessionInfo.stopCourse(temp);
        }

        count = groupChildren.size();
        for(int i = 0; i < count; i++)
        {
            ArrayList children = (ArrayList)groupChildren.get(i);
            int childCount = children.size();
            for(int j = 0; j < childCount; j++)
            {
                CourseInfo temp = (CourseInfo)((LinkedHashMap)children.get(j)).get("course");
                TorStat ts = AppSession.sessionInfo.getTorStat(temp.torKey);
                if(ts != null && (double)ts.percentDone < 1.0D && (ts.activity == 4 || ts.activity == 3))
                    AppSession.sessionInfo.stopCourse(temp);
            }

        }

    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        // On a pad layout the button only starts transfers. Otherwise it toggles downloading: it
        // starts all and swaps the label, or pauses all and swaps the label back.
        case R.id.start: 
            if(isPad)
            {
                startAll();
                break;
            }
            downloading = !downloading;
            if(downloading)
            {
                startAll();
                startButton.setText("\u5168\u90e8\u6682\u505c");
            } else
            {
                pauseAll();
                startButton.setText("\u5168\u90e8\u5f00\u59cb\u02bc");
            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to true when the argument is absent, for example when the fragment was built
        // without newInstance.
        isPad = getArguments().getBoolean("isPad", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View onCreateView;
        // Without a session controller, the activity is finished and no view is returned, because
        // every list operation reads AppSession.sessionInfo.
        if(AppSession.sessionInfo == null)
        {
            getActivity().finish();
            onCreateView = null;
        } else
        {
            // path is reread on every call, so the space figures follow the current preference.
            path = getPref("path");
            // The views, handler, listeners and timer are set up only once. On later calls the
            // cached rootView's old parent has its children removed, since a view can have only
            // one parent.
            if(rootView == null)
            {
                rootView = inflater.inflate(R.layout.download_fragment_phone, container, false);
                handler = new DownloadHandler(this);
                speedText = (TextView)rootView.findViewById(R.id.speed);
                usageText = (TextView)rootView.findViewById(R.id.use);
                leftText = (TextView)rootView.findViewById(R.id.left);
                progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
                startButton = (Button)rootView.findViewById(R.id.start);
                startButton.setOnClickListener(this);
                listView = (ExpandableListView)rootView.findViewById(R.id.list);
                listView.setGroupIndicator(null);
                listView.setBackgroundColor(0);
                listView.setCacheColorHint(0);
                listView.setOnChildClickListener(new ChildClickListener(this));
                listView.setOnGroupClickListener(new GroupClickListener(this));
                // Groups are built before the timer's first run, which comes after 1 second and
                // then repeats every second.
                refreshCourses();
                // A TimerTask can be scheduled only once, and the rootView check keeps this call
                // to the first view creation.
                timer.schedule(refreshTask, 1000L, 1000L);
            } else
            {
                ViewGroup parent = (ViewGroup)rootView.getParent();
                if(parent != null)
                    parent.removeAllViewsInLayout();
            }
            onCreateView = rootView;
        }
        return onCreateView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pairs with onPageStart in onResume so analytics records how long the page was shown.
        MobclickAgent.onPageEnd("DownloadFragment");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart("DownloadFragment");
    }

    @Override
    public void onDestroy()
    {
        // A cancelled Timer cannot be rescheduled, so a destroyed instance stops refreshing for
        // good.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Read by the click listeners and startAll before starting a transfer; false from the
     * constructor.
     */
    boolean allowCellular;
    /**
     * Read by RefreshTask on the timer thread before each post.
     */
    boolean refreshEnabled;
    Handler handler;
    ExpandableListView listView;
    DownloadListAdapter adapter;
    private Button startButton;
    TextView usageText;
    TextView leftText;
    TextView speedText;
    boolean isPad;
    ProgressBar progressBar;
    private String path;
    private View rootView;
    private boolean downloading;
    private Timer timer;
    private TimerTask refreshTask;
    /**
     * Entry i is the ArrayList of child row maps for group i, kept the same length as groups.
     */
    ArrayList groupChildren;
    ArrayList groups;
    private String prefsName;

    public DownloadFragment()
    {
        allowCellular = false;
        refreshEnabled = true;
        downloading = false;
        timer = new Timer();
        refreshTask = new RefreshTask(this);
        groupChildren = new ArrayList();
        groups = new ArrayList();
        prefsName = "Settings";
    }
}
