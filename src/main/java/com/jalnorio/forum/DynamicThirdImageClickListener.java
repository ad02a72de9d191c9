/*
 * Opens the image pager on a dynamic's third picture, index 2. It passes the isLocal flag, the
 * original urls and the square thumbnail list.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.ImagePagerActivity;
import com.jalnorio.fzxxnew.domain.Dynamic;

//点击第三张图片的处理
class DynamicThirdImageClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private Dynamic dynamic;

	DynamicThirdImageClickListener(DynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent2 = new Intent(adapter.fragment.getActivity(), ImagePagerActivity.class);
		intent2.putExtra("isLocal", dynamic.isLocal);
		intent2.putExtra("images", dynamic.originalUrls);
		// There is no picture-count check, so smallSquareUrls is sent whatever the number of
		// images.
		intent2.putExtra("scaleImages", dynamic.smallSquareUrls);
		intent2.putExtra("image_index", 2);
		adapter.fragment.startActivity(intent2);
	}
}
