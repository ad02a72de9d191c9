/*
 * Opens the image pager at index 0 over a dynamic's pictures. It passes the isLocal flag and the
 * original urls, then picks a thumbnail list by how many pictures there are.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;

import com.jalnorio.fzxxnew.ImagePagerActivity;
import com.jalnorio.fzxxnew.domain.Dynamic;

//点击第一张图片的处理
class DynamicFirstImageClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private Dynamic dynamic;

	DynamicFirstImageClickListener(DynamicAdapter adapter, Dynamic dynamic) {
		this.adapter = adapter;
		this.dynamic = dynamic;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent2 = new Intent(adapter.fragment.getActivity(), ImagePagerActivity.class);
		intent2.putExtra("isLocal", dynamic.isLocal);
		intent2.putExtra("images", dynamic.originalUrls);
		// With no image list, scaleImages is left out of the intent. One image sends
		// smallScaleUrls, and two or more send smallSquareUrls.
		if(null!=dynamic.images)
		{
			if(dynamic.images.size()==1)
			{
				intent2.putExtra("scaleImages", dynamic.smallScaleUrls);
			}
			else
			{
				intent2.putExtra("scaleImages", dynamic.smallSquareUrls);
			}
		}
		intent2.putExtra("image_index", 0);
		adapter.fragment.startActivity(intent2);
	}
}
