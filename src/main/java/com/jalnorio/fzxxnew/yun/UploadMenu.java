package com.jalnorio.fzxxnew.yun;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tsinghua.helper.R;

/**
 * A menu that forwards its "path" extra to the chosen picker and then closes.
 */
public class UploadMenu extends Activity implements View.OnClickListener {
    private String path;

    /**
     * DocListActivity receives a "type" per button: doc 0, apk 1, music 2, video 3. finish() runs
     * after every click, so text and cancel, which have no case, simply close the menu.
     */
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.photo:
                Intent intent = new Intent(this, PhotoListActivity.class);
                intent.putExtra("path", this.path);
                startActivity(intent);
                break;
            case R.id.doc:
                Intent localIntent1 = new Intent(this, DocListActivity.class);
                localIntent1.putExtra("path", this.path);
                localIntent1.putExtra("type", 0);
                startActivity(localIntent1);
                break;
            case R.id.video:
                Intent localIntent2 = new Intent(this, DocListActivity.class);
                localIntent2.putExtra("path", this.path);
                localIntent2.putExtra("type", 3);
                startActivity(localIntent2);
                break;
            case R.id.music:
                Intent localIntent3 = new Intent(this, DocListActivity.class);
                localIntent3.putExtra("path", this.path);
                localIntent3.putExtra("type", 2);
                startActivity(localIntent3);
                break;
            case R.id.apk:
                Intent localIntent4 = new Intent(this, DocListActivity.class);
                localIntent4.putExtra("path", this.path);
                localIntent4.putExtra("type", 1);
                startActivity(localIntent4);
                break;
            case R.id.file:
                Intent localIntent5 = new Intent(this, FileBrowser.class);
                localIntent5.putExtra("path", this.path);
                startActivity(localIntent5);
                break;
        }

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the intent has no extras, so this screen must be started
        // with a "path" extra.
        this.path = getIntent().getExtras().getString("path");
        setContentView(R.layout.activity_upload_menu);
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
