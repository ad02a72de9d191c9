/*
 * Applies background results to a CourseListFragment, switching on msg.what. It holds the fragment
 * only weakly: once the reference is cleared, queued messages are dropped instead of touching a
 * destroyed fragment. Several codes hide the loading bar and end the pull list's refresh before
 * rebuilding rows through addRecommendedCourses and filterCourses. Other codes patch one course's
 * description, save a study record or fill the choice lists. Any exception during handling is
 * logged under the tag CourseListFragment and swallowed.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.CourseController;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.domain.MyCourseType;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

class CourseListHandler extends Handler
{
    private WeakReference fragmentRef;

    CourseListHandler(CourseListFragment fragment)
    {
        fragmentRef = new WeakReference(fragment);
    }

    @Override
    public void handleMessage(Message msg)
    {
        CourseListFragment fragment;
        fragment = (CourseListFragment)fragmentRef.get();
        if(fragment == null)
            return;
        super.handleMessage(msg);
        String record[];
        try
        {
            switch(msg.what)
            {
            default:
                break;

            case 0:
            {
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.onRefreshComplete();
                // Creates the shared controller when none exists yet, because the loop below reads
                // getExtras from it.
                if(AppSession.sessionInfo == null)
                    AppSession.sessionInfo = new CourseController(fragment.getActivity());
                LinkedHashMap map;
                // Each extra course becomes a row map with select "f" and a null thread. The body
                // adds the map to filteredCourses and the loop update adds the same map to
                // allCourseItems, so both lists share the row objects.
                for(Iterator iter = AppSession.sessionInfo.getExtras().entrySet().iterator(); iter.hasNext(); fragment.allCourseItems.add(map))
                {
                    java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
                    CourseInfo temp = (CourseInfo)entry.getValue();
                    map = new LinkedHashMap();
                    map.put("course", temp);
                    map.put("select", "f");
                    map.put("thread", null);
                    fragment.filteredCourses.add(map);
                }

                // Recommended courses from cachedCourses are appended before filterCourses applies
                // the current major and site selections.
                fragment.addRecommendedCourses(fragment.cachedCourses);
                fragment.filterCourses(fragment.selectedMajor, fragment.selectedSite);
                break;
            }

            case 1:
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.onRefreshComplete();
                fragment.addRecommendedCourses(fragment.cachedCourses);
                fragment.filterCourses(fragment.selectedMajor, fragment.selectedSite);
                break;

            // Ends loading like case 3 but also shows a short toast.
            case 2:
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.onRefreshComplete();
                Toast.makeText(fragment.getActivity(), "\u7F51\u7EDC\u4E0D\u7ED9\u529B\u54E6", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.onRefreshComplete();
                break;

            case 7:
            {
                // Finds the first shown row whose key equals the key in msg.obj, copies only its
                // description and refreshes the adapter once. The break leaves any later row with
                // the same key unchanged.
                CourseInfo info = (CourseInfo)msg.obj;
                int count = fragment.filteredCourses.size();
                for(int i = 0; i < count; i++)
                {
                    LinkedHashMap map = (LinkedHashMap)fragment.filteredCourses.get(i);
                    CourseInfo temp = (CourseInfo)map.get("course");
                    if(temp.key.equals(info.key))
                    {
                        temp.description = info.description;
                        fragment.courseAdapter.notifyDataSetChanged();
                        break;
                    }
                }

                break;
            }

            case 8:
                record = (String[])msg.obj;
                // The record is saved only when it has exactly two entries and the first is
                // non-blank and not the literal "[]". loadingFlag is cleared either way.
                if(record != null && record.length == 2 && StringUtils.isNotBlank(record[0]) && !"[]".equals(record[0]))
                    fragment.saveStudyRecord(record[0], record[1]);
                fragment.loadingFlag = false;
                break;

            case 4:
                fragment.loadingBar.setVisibility(View.GONE);
                fragment.pullRefreshList.onRefreshComplete();
                // Both row lists are emptied before filterCourses runs, so the filtered view is
                // rebuilt from no data.
                if(fragment.filteredCourses != null)
                    fragment.filteredCourses.clear();
                if(fragment.allCourseItems != null)
                    fragment.allCourseItems.clear();

                fragment.filterCourses(fragment.selectedMajor, fragment.selectedSite);
                break;

            case 101:
            {
                // Appends the names of checkCourseTypes to recordList and of mustCourses to
                // itemList. Nothing clears the lists first, so each repeated 101 appends the names
                // again.
                for(int i = 0; i < fragment.checkCourseTypes.size(); i++)
                    fragment.recordList.add(((MyCourseType)fragment.checkCourseTypes.get(i)).name);

                for(int i = 0; i < fragment.mustCourses.size(); i++)
                    fragment.itemList.add(((MyCourseType)fragment.mustCourses.get(i)).name);

                break;
            }

            case 111:
                fragment.addCourse((CourseInfo)msg.obj);
                break;

            case 112:
                fragment.cancelRefreshTimer();
                break;
            }
        }
        catch(Exception e)
        {
            // A failure such as a ClassCastException from an unexpected msg.obj is logged, and the
            // rest of that message is skipped.
            Log.e("CourseListFragment", e.toString());
            return;
        }
        return;
    }
}
