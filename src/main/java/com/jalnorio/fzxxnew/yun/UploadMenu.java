/*
 * Menu that passes the cloud folder from its "path" extra to one picker screen and then closes.
 * The photo button opens PhotoListActivity, which the path puts in upload mode. The doc, apk,
 * music and video buttons all open DocListActivity, and the file button opens FileBrowser.
 */
package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tsinghua.helper.R;

public class UploadMenu extends Activity implements View.OnClickListener {
    private String path;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                Intent intent = new Intent(this, PhotoListActivity.class);
                intent.putExtra("path", this.path);
                startActivity(intent);
                break;
            case R.id.doc:
                Intent docIntent = new Intent(this, DocListActivity.class);
                docIntent.putExtra("path", this.path);
                // The type extra is what tells these four buttons apart: 0 for doc, 1 for apk, 2
                // for music and 3 for video.
                docIntent.putExtra("type", 0);
                startActivity(docIntent);
                break;
            case R.id.video:
                Intent videoIntent = new Intent(this, DocListActivity.class);
                videoIntent.putExtra("path", this.path);
                videoIntent.putExtra("type", 3);
                startActivity(videoIntent);
                break;
            case R.id.music:
                Intent musicIntent = new Intent(this, DocListActivity.class);
                musicIntent.putExtra("path", this.path);
                musicIntent.putExtra("type", 2);
                startActivity(musicIntent);
                break;
            case R.id.apk:
                Intent apkIntent = new Intent(this, DocListActivity.class);
                apkIntent.putExtra("path", this.path);
                apkIntent.putExtra("type", 1);
                startActivity(apkIntent);
                break;
            case R.id.file:
                Intent browserIntent = new Intent(this, FileBrowser.class);
                browserIntent.putExtra("path", this.path);
                startActivity(browserIntent);
                break;
        }

        // Runs after every click, so the menu closes whether or not a picker was started.
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is used directly, so the launching intent must carry extras.
        this.path = getIntent().getExtras().getString("path");
        setContentView(R.layout.activity_upload_menu);
        // text and cancel match no case in onClick, so tapping them only closes the menu.
        findViewById(R.id.text).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        findViewById(R.id.video).setOnClickListener(this);
        findViewById(R.id.music).setOnClickListener(this);
        findViewById(R.id.doc).setOnClickListener(this);
        findViewById(R.id.apk).setOnClickListener(this);
        findViewById(R.id.file).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }
}
