/*
 * Deletes chosen courses on the device. The prompt dialog's PromptConfirmListener fills
 * coursesToDelete from selectedItems and starts a DeleteTask, whose thread calls
 * removeSelectedCourses. That method syncs or unregisters each course, removes its child torrents
 * and files, clears the list and sends message 100 to handler. deleteLocalCourses only removes
 * files and torrents and resets course flags. The listener classes read and change skippedCount,
 * selectedItems and coursesToDelete directly through the package-private fields.
 */
package com.jalnorio.fzxxnew.course;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.BaseAdapter;

import com.tsinghua.helper.R;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.cache.ChildTorDbUtil;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.view.PromptDialog;
import com.jalnorio.ims.PageFetcher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CourseDeleter {
	private ArrayList courseList;
    private final String logTag = "DeleteCourse";
    public CourseDeleter(Context context, Handler handler, ArrayList courseList, ArrayList selectedItems, BaseAdapter adapter) {
		this.context = context;
		this.handler = handler;
		this.selectedItems = selectedItems;
		this.courseList = courseList;
		// coursesToDelete is the very list passed as courseList, so courses the listeners add and
		// the clear() in removeSelectedCourses act on the caller's list.
		this.coursesToDelete = courseList;
		this.adapter = adapter;
	}
    
	private BaseAdapter adapter;
    ArrayList selectedItems;
    ArrayList coursesToDelete;
	Handler handler;
	Context context;
	/**
	 * Count of selected courses skipped because their key is still in syncingCourses;
	 * PromptConfirmListener resets it on each confirm.
	 */
	int skippedCount;
	/**
	 * Removes the files of each course in coursesToDelete, leaving the database and the list as
	 * they are, then sends message 100.
	 */
	final void deleteLocalCourses() {
        ArrayList tempList = coursesToDelete;

        int size = tempList.size();
        for (int i = 0; i < size; i++) {
            CourseInfo course = (CourseInfo) tempList.get(i);
            deleteLocalCourse(course);
        }
        handler.sendEmptyMessage(100);
    }
    
    /**
     * A non-local course's torrent is stopped and removed, and its files sit under
     * ServerUrls.extraUrl; a local course sits under wats/jalnorioWats on external storage. A
     * folder is deleted recursively; otherwise a local course's .wat, .txt and .jpg files are
     * deleted.
     */
    private void deleteLocalCourse(CourseInfo course) {
        if (!course.local)
            AppSession.sessionInfo.stopTor(course.torKey);
        String coursePath;
        if (!course.local) {
            AppSession.sessionInfo.removeTor(course.torKey);
            coursePath = ServerUrls.extraUrl + "/html/jalnorioData/wats/" + course.courseName;
        } else {
            coursePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/wats/jalnorioWats/"
                    + course.courseName;
        }
        Log.i(logTag, "delete path" + coursePath);

        File file = new File(coursePath);
        if (file.isDirectory() && file.exists()) {
            deleteDirectory(coursePath);
        } else if (course.local) {
            file = new File(coursePath + ".wat");
            file.delete();

            file = new File(coursePath + ".txt");
            file.delete();
            
            file = new File(coursePath + ".jpg");
            if (file.exists())
            	file.delete();
        }
        // The caller's CourseInfo is then marked pinned and not finished.
        course.pinned = true;
        course.finished = false;
    }
	
	/**
	 * Called once per course with the database that removeSelectedCourses opened. A non-local
	 * course is synced first, and a sync failure is only printed, so deletion goes on; a local
	 * course is just removed from the session's course map by key.
	 */
	private void deleteCourseAndRecords(CourseInfo course, CourseDbUtil courseDatabase) {
		if (!course.local) {
			try {
				AppSession.sessionInfo.syncCourse(course.key, courseDatabase);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppSession.sessionInfo.getCourses().remove(course.key);
		}
		Cursor mCursor = null;
		
		//1.删除child课程
		String packURI = "";
		// Only names containing "_wats" have child courses, listed in a paths.xml fetched through
		// the local nginx port.
		if (course.courseName.contains("_wats") && (mCursor == null || mCursor.getCount() == 0)) {
			if (course.local) {
				packURI = "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/wats/jalnorioWats/"
						+ course.courseName + "/paths.xml";
			} else {
				packURI = "http://127.0.0.1:" + WebServerManager.getNginxPort() + "/WHATYP2PDATA/wats/"
						+ course.courseName + "/paths.xml";
			}
			String strXML;
			strXML = PageFetcher.fetchTextOrEmpty(packURI);
			ArrayList<LinkedHashMap<String, Object>> childPathsList = new ArrayList<LinkedHashMap<String, Object>>();

			// An empty reply skips parsing and leaves childPathsList empty; a parse error is
			// caught, keeping the children read so far.
			if (strXML.length() > 0) {
				try {
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser parser = spf.newSAXParser();
					XMLReader reader;
					reader = parser.getXMLReader();
					CourseXmlHandler contentHandler = null;
					contentHandler = new CourseXmlHandler(childPathsList,
							course);
					reader.setContentHandler(contentHandler);
					InputSource is = new InputSource(new ByteArrayInputStream(
							strXML.getBytes()));

					reader.parse(is);
					contentHandler.getDescription();

				} catch (Exception e) {
				}
			}

			int childSize = childPathsList.size();
			if (childSize > 0) {
				// Each child's torrent is stopped, removed from the session and deleted from the
				// child torrent table within one open/close.
				ChildTorDbUtil dbTor = ChildTorDbUtil
						.getInstance(context);
				dbTor.open();
				for (int j = 0; j < childSize; j++) {
					LinkedHashMap<String, Object> MapCourseChild = childPathsList
							.get(j);

					CourseInfo courseChild = (CourseInfo) MapCourseChild.get("course");
					AppSession.sessionInfo.stopTor(courseChild.torKey);

					AppSession.sessionInfo.removeTor(courseChild.torKey);

					dbTor.removeTor(courseChild.torKey);
				}
				dbTor.close();
			}

		}

		//2.删除课程文件夹
		if (mCursor == null || !(mCursor.getCount() != 0)) {
			// Same file removal as deleteLocalCourse, without touching pinned or finished.
			if (!course.local) {
				AppSession.sessionInfo.stopTor(course.torKey);
			}
			String coursePath;
			if (!course.local) {
				AppSession.sessionInfo.removeTor(course.torKey);
				coursePath = ServerUrls.extraUrl + "/html/jalnorioData/wats/" + course.courseName;
			} else {
				coursePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/wats/jalnorioWats/"
						+ course.courseName;
			}
			Log.i(logTag, "delete path" + coursePath);

			File file = new File(coursePath);
			if (file.isDirectory() && file.exists()) {
				deleteDirectory(coursePath);
			} else if (course.local) {
				file = new File(coursePath + ".wat");
				file.delete();

				file = new File(coursePath + ".txt");
				file.delete();
				
				file = new File(coursePath + ".jpg");
				if (file.exists())
					file.delete();
			}
		}

		if ( mCursor != null) {
			mCursor.close();
		}
		
        Log.i(logTag, "delete one course");
		return;
	}
    
    /**
     * Empties strPath depth first and leaves the folder itself: files are deleted, and subfolders
     * are emptied and removed via deleteDirectory. A missing path, a plain file or a null listing
     * does nothing.
     */
    private void deleteDirectoryContents(String strPath) {
    	File dirFile = new File(strPath);
		if ( (!dirFile.exists()) || (!dirFile.isDirectory()) ) {
			return;
		}
		
		String[] fileList = dirFile.list();
		if ( fileList == null ) {
			return;
		}
		
		File temp = null;
		for ( int i = 0; i < fileList.length; i++ ) {
			// Avoids a doubled separator, e.g. "a/" with child "b" gives "a/b" rather than "a//b".
			if ( strPath.endsWith(File.separator) ) {
				temp = new File(strPath + fileList[i]);
			} else {
				temp = new File(strPath + File.separator + fileList[i] );
			}
			
			if ( temp.isFile() ) {
				temp.delete();
			}
			
			if ( temp.isDirectory() ) {
				deleteDirectoryContents(strPath + "/" + fileList[i]);
				deleteDirectory(strPath + "/" + fileList[i]);
			}
		}
    	
    }
    
    /**
     * With an empty list it only sends message 100. Otherwise it opens the course database under
     * this class's name, deletes each course and its records, clears coursesToDelete and closes
     * the database under the same name.
     */
    final void removeSelectedCourses() {
        ArrayList tempList = coursesToDelete;
        int size = tempList.size();
        if (size > 0) {
            CourseDbUtil courseDatabase = CourseDbUtil.getInstance(context);
            courseDatabase.open(getClass().getName());
            for (int i = 0; i < size; i++) {
                CourseInfo course = (CourseInfo) tempList.get(i);
                int selectedSize = selectedItems.size();
                // Drops only the first selected entry whose course key matches (a chapter has no
                // key: its own entry), so the list no longer shows the deleted course.
                for (int s = 0; s < selectedSize; s++) {
                    CourseInfo selectedCourse = (CourseInfo) ((LinkedHashMap)selectedItems.get(s)).get("course");
                    if (course.key == null ? selectedCourse == course : course.key.equals(selectedCourse.key)) {
                        selectedItems.remove(s);
                        break;
                    }
                }
                deleteCourseAndRecords(course, courseDatabase);
            }
            tempList.clear();
            courseDatabase.close(getClass().getName());
        }
        handler.sendEmptyMessage(100);
    }
    
    /**
     * Contents go first because File.delete removes only an empty directory; any exception is
     * logged and not passed on.
     */
    private void deleteDirectory(String strPath) {
    	
		try {
			deleteDirectoryContents(strPath);
			String filePath = strPath.toString();
			File myFilePath = new File(filePath);
			myFilePath.delete();
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

    /**
     * Mode 0 shows the fixed warning that deletion loses learning records, and any other mode
     * shows txt; confirm goes to PromptConfirmListener and cancel gets no listener.
     */
    public void showConfirmDialog(int mode, String txt) {
        String strMessage = "";
        if (mode == 0) {
            strMessage = "删除课程将会删除学习记录，请同步记录后再删除\n确定删除选中课程？";
        } else {
            strMessage = txt;
        }
		
		PromptDialog mDialog = new PromptDialog(context,
				R.style.dialog);
		mDialog.setTitle("提示");
		mDialog.setMessage(strMessage);
		mDialog.setPositiveButton("确定", new PromptConfirmListener(this));
		mDialog.setNegativeButton("取消", null);
        mDialog.show();
        return;
    }
    
    /**
     * Same message choice, shown in a platform AlertDialog whose confirm goes to
     * AlertConfirmListener.
     */
    public void showAlertConfirmDialog(int mode, String txt) {
    	AlertDialog.Builder mDialog = new AlertDialog.Builder(context);
    	String strMessage = "";
    	if (mode == 0) {
    		strMessage = "删除课程将会删除学习记录，请同步记录后再删除\n确定删除选中课程？";
    	} else {
    		strMessage = txt;
    	}
    	mDialog.setTitle("提示");
    	mDialog.setMessage(strMessage);
    	mDialog.setIcon(android.R.drawable.ic_dialog_alert);
    	mDialog.setPositiveButton("确定", new AlertConfirmListener(this));
    	mDialog.setNegativeButton("取消", new DialogClickListener(this));
    	mDialog.create().show();
    	return;
    }	
}
