/*
 * Click handler for a dynamic's delete control that asks the adapter's fragment to show its delete
 * prompt with the dynamic's userId, id and "0".
 */
package com.jalnorio.forum;

import android.view.View;

import com.jalnorio.fzxxnew.domain.Dynamic;

/**
 * 删除动态的点击事件监听器
 * 
 */
class DeleteDynamicListener implements View.OnClickListener {
  final DynamicAdapter adapter;
  final Dynamic dynamic;

  DeleteDynamicListener(DynamicAdapter adapter, Dynamic dynamic) {
    this.adapter = adapter;
    this.dynamic = dynamic;
  }

  @Override
  public void onClick(View v) {
    adapter.fragment.showDeletePrompt(dynamic.userId, dynamic.id, "0");
  }
}
