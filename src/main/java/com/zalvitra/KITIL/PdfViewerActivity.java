package com.zalvitra.KITIL;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zalvitra.KITIL.helper.BaseActivity;

import java.io.File;

/**
 * Opens the PDF named by the "PDFName" extra from the public Downloads directory, where the callers
 * save it, in the device's PDF viewer app. The file is shared through GenericFileProvider with a
 * read grant; this screen closes straight after the hand-off, or after telling the user the file or
 * a viewer app is missing.
 */
public class PdfViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                getIntent().getStringExtra("PDFName"));
        if (!file.exists()) {
            Toast.makeText(this, getResources().getString(R.string.pdfFileNotFound), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // The authority is the one GenericFileProvider is declared with in the manifest; its
        // external-path entry covers the Downloads directory.
        Uri uri = FileProvider.getUriForFile(this, "com.zalvitra.KITIL.provider", file);
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setDataAndType(uri, "application/pdf");
        // The read grant lets the viewer open this content URI without its own storage permission.
        viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getResources().getString(R.string.noPdfViewerApp), Toast.LENGTH_LONG).show();
        }
        // Reached on both paths. This screen has no layout of its own to stay on.
        finish();
    }
}
