package com.aldatro.asel_b;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.asel_b.util.ApplyTheme;
import com.aldatro.asel_b.util.Launchers;

import java.util.Arrays;

/**
 * Shows the launcher named by the "extra_name" title. When "extra_installed" is true its button
 * applies the icon pack through Launchers; otherwise it opens the launcher's store page.
 */
public class ApplyActivity extends AppCompatActivity {

    String mName;
    boolean mInstalled;
    String mPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplyTheme.applyThemeMain(this);
        super.onCreate(savedInstanceState);

        mName = getIntent().getStringExtra("extra_name");
        mInstalled = getIntent().getBooleanExtra("extra_installed", false);

        // The title's index in launcher_titles picks its package and icon from the parallel arrays.
        int index = Arrays.asList(getResources().getStringArray(R.array.launcher_titles)).indexOf(mName);
        mPackage = getResources().getStringArray(R.array.launcher_packages)[index];

        setContentView(R.layout.activity_apply);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mName);
        }

        TypedArray icons = getResources().obtainTypedArray(R.array.launcher_icons);
        ((ImageView) findViewById(R.id.apply_icon)).setImageResource(icons.getResourceId(index, 0));
        icons.recycle();
        ((TextView) findViewById(R.id.apply_title)).setText(mName);
        ((TextView) findViewById(R.id.apply_installed)).setText(mInstalled ? R.string.installed : R.string.notinstalled);

        Button button = (Button) findViewById(R.id.apply_button);
        button.setText(mInstalled ? R.string.apply_apply : R.string.apply_download);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mInstalled) {
                        Launchers.applyTheme(ApplyActivity.this, mName);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mPackage)));
                    }
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(findViewById(android.R.id.content), mInstalled ? R.string.apply_failed : R.string.playstore, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
