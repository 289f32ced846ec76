package com.midenix.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the installed apps; the one chosen becomes a local card of the home page. The first
 * entry is the prompt and has no card.
 */
public class AddNativeAppActivity extends Activity {

    ArrayList cards = new ArrayList();
    EditMode listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = BrowserActivity.getInstance().editMode;

        PackageManager pm = getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        List apps = pm.queryIntentActivities(main, 0);
        ArrayList<String> names = new ArrayList<String>();
        cards.add(null);
        names.add(getString(R.string.add_native_app_prompt));
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = (ResolveInfo) apps.get(i);
            Card card = new Card();
            card.name = String.valueOf(info.loadLabel(pm));
            card.data = info;
            cards.add(card);
            names.add(card.name);
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                names));
        spinner.setOnItemSelectedListener(new AppSelectListener(this));
        layout.addView(spinner);
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new FinishClickListener(this));
        layout.addView(cancel);
        setContentView(layout);
    }
}
