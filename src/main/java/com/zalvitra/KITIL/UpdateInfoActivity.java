/*
 * The screen has two parts: a label with the versionCode text and BuildConfig.VERSION_NAME, and a
 * button that hands AppConstant.DonwloadNewVersionLink to whatever app handles ACTION_VIEW for
 * that link.
 */
package com.zalvitra.KITIL;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.zalvitra.KITIL.Data.AppConstant;
import com.zalvitra.KITIL.helper.BaseActivity;

/**
 * Shows the installed version and opens the new-version download page in the browser.
 */
public class UpdateInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_info_activity);

        AppCompatTextView versionTextView = findViewById(R.id.versionTextView_updateInfoActivity);
        // The label is the localized prefix, one space, then the build's version name.
        versionTextView.setText(getResources().getString(R.string.versionCode) + " " + BuildConfig.VERSION_NAME);

        MaterialButton downloadBtn = findViewById(R.id.downloadBtn_updateInfoActivity);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // When no app can view the link, startActivity throws
                    // ActivityNotFoundException, which is caught below so the screen stays open
                    // and shows a Toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstant.DonwloadNewVersionLink)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(UpdateInfoActivity.this, getResources().getString(R.string.noBrowserApp), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
