/*
 * Sliding menu fragment that loads a channel tree from the server on a background thread, stores
 * the raw response in a TreeDao and shows up to three levels in a TreeViewList. onCreateView
 * builds the view, tree state manager, builder and handler once. It then either starts
 * SlidLoadThread or, if slidInfos is already set, populates the tree immediately. The thread runs
 * loadSlidInfos, which posts the parsed result (what 0) or an error text (what 4) to the handler
 * and returns the value that becomes slidInfos.
 */
package com.jalnorio.fzxxnew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.adapter.PageInfo;
import com.jalnorio.fzxxnew.adapter.TreeMenuAdapter;
import com.jalnorio.fzxxnew.cache.TreeDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.fzxxnew.domain.SlidInfo;
import com.jalnorio.fzxxnew.domain.SlidInfos;
import com.jalnorio.fzxxnew.json.SlidingParser;
import com.jalnorio.tree.treeview.InMemoryTreeStateManager;
import com.jalnorio.tree.treeview.TreeBuilder;
import com.jalnorio.tree.treeview.TreeStateManager;
import com.jalnorio.tree.treeview.TreeViewList;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

public class SlidFragment extends Fragment {
    private View rootView;
    private TreeViewList treeView;
    SlidInfos slidInfos;//侧滑菜单的节点信息
    /**
     * Non-null while a load is running; SlidLoadThread sets it back to null when done, and
     * startLoad reads it to avoid a second load.
     */
    Thread loadThread = null; 
    private TreeStateManager stateManager;//树状态管理器
    private TreeBuilder treeBuilder;//树的构造器
    /**
     * Created in onCreateView; loadSlidInfos posts to it from the worker thread, so the view must
     * exist before a load starts.
     */
    private Handler handler;
    /**
     * Created by whichever of onCreateView and onActivityCreated runs first with an activity
     * attached.
     */
    TreeDao infoCache;
    
    /**
     * Walks three nested levels of items. Top items get depth 0, their children depth 1 and
     * grandchildren depth 2, added in depth-first order. Items below the third level are not read.
     * Each PageInfo carries title, type, id, url and image url.
     */
    final void populateTree(SlidInfos slidInfos) {
        List lv1List;
        if (slidInfos != null) {
            lv1List = slidInfos.getItems();
            // A null or empty top list skips node building but still reaches the adapter setup
            // below.
            if (lv1List != null && lv1List.size() > 0) {
               Iterator iterator = lv1List.iterator();
                while (iterator.hasNext()) {
                    SlidInfo lv1 = (SlidInfo) iterator.next();
                    String title = lv1.getTitle();
                    PageInfo pageFactory = new PageInfo(0);
                    pageFactory.setTitle(title);                    
                    pageFactory.setMessage(lv1.getType());
                    pageFactory.setStatus(lv1.getId());
                    pageFactory.url = lv1.getUrl();
                    pageFactory.summary = lv1.getImgUrl();
                    // Each parent is added before its children, so the depth-first order matches
                    // the depth passed here.
                    treeBuilder.sequentiallyAddNextNode(pageFactory, 0);
                    List<SlidInfo> lv2List = lv1.getItems();                   
                    if (lv2List != null && lv2List.size() > 0) {
                    	// Only nodes with children are given the two arrow drawables; leaves are
                    	// not given them here.
                    	pageFactory.setPageNumber(R.drawable.greyarr_88_88);
                        pageFactory.setPageSize(R.drawable.whitearr_88_88);
                        
                    	for(SlidInfo lv2 : lv2List){
                    		PageInfo pageFactory1 = new PageInfo(1);
                            pageFactory1.setTitle(lv2.getTitle());
                            pageFactory1.setMessage(lv2.getType());
                            pageFactory1.setStatus(lv2.getId());
                            // Level-2 nodes get pageTotal 88, level-3 nodes 138; level-1 nodes are
                            // not given one.
                            pageFactory1.pageTotal = 88;
                            pageFactory1.url = lv2.getUrl();
                            pageFactory1.summary = lv2.getImgUrl();
                            treeBuilder.sequentiallyAddNextNode(pageFactory1, 1);
                            List<SlidInfo> lv3List = lv2.getItems();                   
                            if (lv3List != null && lv3List.size() > 0) {
                            	pageFactory1.setPageNumber(R.drawable.greyarr_88_88);
                                pageFactory1.setPageSize(R.drawable.whitearr_88_88);
                            	for(SlidInfo lv3 : lv3List){
                            		PageInfo pageFactory2 = new PageInfo(2);
                                    pageFactory2.setTitle(lv3.getTitle());
                                    pageFactory2.setMessage(lv3.getType());
                                    pageFactory2.setStatus(lv3.getId());
                                    pageFactory2.url = lv3.getUrl();
                                    pageFactory2.summary = lv3.getImgUrl();
                                    pageFactory2.pageTotal = 138;
                                    treeBuilder.sequentiallyAddNextNode(pageFactory2, 2);
                            	}
                            }
                    	}
                    }
                }
            }
        }
        // Reached even when slidInfos is null or empty, so the list always receives an adapter.
        FragmentActivity fragmentActivity = getActivity();
        TreeMenuAdapter adapter = new TreeMenuAdapter(fragmentActivity, stateManager, 2);
        treeView.setAdapter(adapter);
        // Runs after the adapter is bound, collapsing children starting from the null node.
        stateManager.collapseChildren(null);
    }   

    /**
     * Runs on the worker thread. It sends a form request with no parameters and parses a non-blank
     * response. The raw text is stored in the cache under the tree id, updating an existing entry
     * or inserting a new one. It then posts what 0 with the result. Timeouts post what 4 with a
     * retry text; other exceptions post what 4 with the exception text appended. Every failure
     * path returns null.
     */
    final SlidInfos loadSlidInfos() {
      try {
        List<NameValuePair> formParams = new ArrayList<NameValuePair>();

        String res= HttpUtil.sendFormRequest(InsideServerUrls.getChannelTreeUrl, formParams, getActivity(),true);
        SlidInfos channelInfos = null;
        Message msg = null;
        
        // A blank response sends no message and returns null; slidInfos stays null, so a later
        // startLoad can try again.
        if (StringUtils.isNotBlank(res)) {
          channelInfos = SlidingParser.parseSlidInfos(res, getActivity());
          if (infoCache != null) {
        	  // The existence check picks between update and insert, so the cache keeps one entry
        	  // per tree id.
        	  if(infoCache.existsTree(channelInfos.getId())){//已存在则更新
        		  boolean flag = infoCache.updateTree(channelInfos.getId(), res) > 0;
        		  AppLog.info("SlidFragment","update:"+flag);
        	  }else{//否则插入记录
        		  infoCache.insertTree(channelInfos.getId(), res);
        	  }
          }
          if(channelInfos!=null){
              msg = Message.obtain();             
              msg.what = 0;
              msg.obj=channelInfos;
              handler.sendMessage(msg);
        	
          }else{
        	  msg=new Message();
              msg.what = 4;
              msg.obj="网络超时，请稍后重试";
              handler.sendMessage(msg);      	  
          }
            
        }
        
        return channelInfos;
      }catch (ConnectTimeoutException e) {
    	  Message msg=new Message();
          msg.what = 4;
          msg.obj="网络超时，请稍后重试";
          handler.sendMessage(msg);
      }catch (SocketTimeoutException e) {
    	  Message msg=new Message();
          msg.what = 4;
          msg.obj="网络超时，请稍后重试";
          handler.sendMessage(msg);    	  
      }catch (Exception ex) {
    	  Message msg=new Message();
          msg.what = 4;
          msg.obj="获取数据失败，请稍后重试, " + ex.toString();
          handler.sendMessage(msg);
      } 
      return null;     
    }

    /**
     * Starts at most one load: it does nothing while a thread is running or once slidInfos has
     * been set.
     */
    public void startLoad() {
        if (loadThread == null&&slidInfos==null) {
        	loadThread = new SlidLoadThread(this);
        	loadThread.start();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView runs before onActivityCreated, so the TreeDao may already exist; the null
        // check keeps the single instance.
        if (getActivity() != null && infoCache == null) {
            infoCache = new TreeDao(getActivity());
        }
    }

    @Override 
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    	
        // The first call inflates the view and builds the tree state, builder and handler. Later
        // calls reuse rootView, so the loaded tree and handler are kept.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.sliding_layout, null);
            this.treeView = (TreeViewList) this.rootView.findViewById(R.id.lv_slid);
            LinearLayout backLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_back);
            if (getActivity() != null && infoCache == null) {
                infoCache = new TreeDao(getActivity());
            }
            backLayout.setOnClickListener(new SlidBackClickListener(this));
            this.stateManager = new InMemoryTreeStateManager();
            this.treeBuilder = new TreeBuilder(this.stateManager);
            this.handler = new SlidFragmentHandler(this);
            if (slidInfos == null) {
                // No data yet, so start the background load; the handler fills the tree later.
                startLoad();
            } else {
            	populateTree(slidInfos);
            }
        } else {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                // Detaches rootView from its previous parent, clearing all that parent's children,
                // so it can be returned and attached again.
                parentView.removeAllViewsInLayout();
            }
        }        
        return rootView;
    }
    
 

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume, timing the page named SlidFragment for analytics.
        MobclickAgent.onPageEnd("SlidFragment"); 
    }

	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SlidFragment"); 
    }
    
    
}
