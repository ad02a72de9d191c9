/*
 * Passes background results to a SlidFragment that is held only weakly, so messages that arrive
 * after the fragment is collected are dropped. Message 0 carries ready SlidInfos for populateTree.
 * Message 4 shows a network toast and rebuilds the tree from the fragment's cached tree text.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.fzxxnew.json.SlidingParser;
import com.jalnorio.fzxxnew.domain.SlidInfos;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;

class SlidFragmentHandler extends Handler {

	private final WeakReference fragmentRef;

	SlidFragmentHandler(SlidFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	@Override
	public void handleMessage(Message msg) {
		SlidFragment fragment = (SlidFragment) fragmentRef.get();
		if (fragment == null) {
			return;
		} else {
			super.handleMessage(msg);
			// Errors from the casts, the parsing or populateTree are caught here and never reach
			// the looper.
			try {
				switch (msg.what) {
				case 0:
					fragment.populateTree((SlidInfos) msg.obj);
					break;
				case 4:
					String errorMsg = (String) msg.obj;
					Toast.makeText(fragment.getActivity(), "当前网络不给力哦", Toast.LENGTH_SHORT)
							.show();
					// A blank or null cache leaves the tree as it was; only non-blank text is
					// parsed with SlidingParser.
					String cachedData = fragment.infoCache.getLatestTreeContent();
					if (StringUtils.isNotBlank(cachedData)) {
						SlidInfos res = SlidingParser.parseSlidInfos(
								cachedData, fragment.getActivity());
						Log.i("SlidFragment", "infos:-----" + res.toString());
						fragment.populateTree(res);
					}
				default:
				}
			} catch (Exception e) {
			}
		}
	}
}
