/*
 * Receives the outcome of a score load on the handler's thread and applies it to the score
 * selection fragment. The fragment is held through a weak reference, so a queued message does not
 * keep a destroyed fragment alive. Each message first ends both pull-to-refresh animations and
 * hides the progress bar. message.what then chooses the path: 7 shows an empty list; 0 caches the
 * fetched list, upserts each score into scoreStore and shows the filtered result; 4 warns about
 * the network and falls back to the scores saved in scoreStore.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Score;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

class ScoreHandler2 extends Handler {
    /**
     * Kept weak so the fragment can be collected while messages are still queued; once it is gone,
     * handleMessage does nothing.
     */
    private WeakReference fragmentRef;

    ScoreHandler2(ScoreSelectFragment scoreFragment) {
        fragmentRef = new WeakReference(scoreFragment);
    }

    @Override
    public void handleMessage(Message message) {
        ScoreSelectFragment fragment = (ScoreSelectFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(message);
            fragment.mustRefreshList.onRefreshComplete();
            fragment.checkRefreshList.onRefreshComplete();
            fragment.progressBar.setVisibility(View.GONE);
            // Any exception thrown while a result is being applied is printed and logged instead
            // of reaching the looper.
            try {
                switch (message.what) {
                    case 7:
                        ArrayList<Score> result = new ArrayList<Score>();
                        fragment.onScoresLoaded(result);
                        break;

                    case 0:
                        // message.obj must be an ArrayList of Score. It replaces the cached list
                        // that the filter checkboxes filter again later.
                        fragment.allScores = (ArrayList) message.obj;
                        if (fragment.scoreStore != null) {
                            Iterator<Score> itor = ((ArrayList<Score>) fragment.allScores).iterator();
                            // Upserts by course id: scores already stored are updated and new ones
                            // are inserted. This keeps the offline fallback (what 4) reading the
                            // latest fetch.
                            do {
                                if (!itor.hasNext()) {
                                    break;
                                }

                                Score score = itor.next();
                                if (fragment.scoreStore.existsScore(score.getCId())) {
                                    fragment.scoreStore.updateScore(score);
                                } else {
                                    fragment.scoreStore.insertScore(score);
                                }
                            } while (true);
                        }
                        // Filtering uses the flags stored on the fragment, not the checkboxes'
                        // live state.
                        fragment.onScoresLoaded(fragment.filterScores(fragment.allScores, fragment.semesterOnly, fragment.failOnly));
                        break;

                    case 4:
                        Toast.makeText(fragment.getActivity(), "当前网络不给力哦", Toast.LENGTH_SHORT).show();
                        // Without a scoreStore the toast is the only effect, and allScores keeps
                        // its previous value.
                        if (fragment.scoreStore != null) {
                            fragment.allScores = fragment.scoreStore.listScores();
                            fragment.onScoresLoaded(fragment.filterScores(fragment.allScores, fragment.semesterOnly, fragment.failOnly));
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.info("ScoreSelectFragment", ex.toString());
            }
        }
    }
}
