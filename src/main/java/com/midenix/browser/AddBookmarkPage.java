package com.midenix.browser;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.midenix.browser.provider.BookmarkStore;

/**
 * Adds a bookmark: the name and address (given as the extras "title" and "url") can be edited; OK
 * stores it, Cancel leaves.
 */
public class AddBookmarkPage extends Activity {

    private EditText titleEdit;
    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.browser_add_bookmark);
        titleEdit = (EditText) findViewById(R.id.title);
        addressEdit = (EditText) findViewById(R.id.address);
        titleEdit.setText(getIntent().getStringExtra("title"));
        addressEdit.setText(getIntent().getStringExtra("url"));
        findViewById(R.id.OK).setOnClickListener(new SaveBookmarkClickListener(this));
        findViewById(R.id.cancel).setOnClickListener(new CancelButtonClickListener(this));
    }

    /** Stores the bookmark; false, with the field's error shown, when the name or address is missing. */
    boolean saveBookmark() {
        String title = titleEdit.getText().toString().trim();
        String url = addressEdit.getText().toString().trim();
        if (title.length() == 0) {
            titleEdit.setError(getString(R.string.bookmark_needs_title));
            return false;
        }
        if (url.length() == 0) {
            addressEdit.setError(getString(R.string.bookmark_needs_url));
            return false;
        }
        if (TextUtils.isEmpty(android.net.Uri.parse(url).getScheme())) {
            url = URLUtil.guessUrl(url);
        }
        BookmarkStore.addBookmark(this, getContentResolver(), url, title, null, true);
        return true;
    }
}
