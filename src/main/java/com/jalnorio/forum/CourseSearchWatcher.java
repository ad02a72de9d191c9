/*
 * Reruns the course list fragment's search each time the keyword field changes, passing the
 * trimmed, lower-cased text; the before and on change callbacks do nothing.
 */
package com.jalnorio.forum;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnorio.fzxxnew.course.AppLog;

import java.util.Locale;

/**
 * 搜索文本变化监听器
 * 
 */
class CourseSearchWatcher implements TextWatcher {
  final CourseListFragment fragment;

  CourseSearchWatcher(CourseListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Locale.US makes lower-casing the same on every device locale, so " Java " is searched as
    // "java".
    String keyword =
        fragment.keywordInput.getText().toString().trim().toLowerCase(Locale.US);
    AppLog.debug("CourseListFragment", "Search: " + keyword);
    fragment.searchCourses(keyword);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
