package com.zalvitra.KITIL.WebServices;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.zalvitra.KITIL.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads fileURL into the file given as directory. The execute arguments are not read. The
 * result is null on success, "NotOK" for a non-200 reply, or the exception's text.
 */
public class FileDownloader extends AsyncTask<String, Integer, String> {
	
	private final Context context;
	private String donwloadFileDetination;
	private String downloadingUrl;
	private ProgressDialog progressDialog;
	private String fileURL;
	private File directory;
	private boolean shoudlBeRun;

	public FileDownloader(Context context, ProgressDialog progressDialog,
			String fileURL, File directory) {
		this.context = context;
		this.progressDialog = progressDialog;
		this.fileURL = fileURL;
		this.directory = directory;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			java.net.URL url = new URL(fileURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			// expect HTTP 200 OK, so we don't mistakenly save error report
			// instead of the file
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NotOK";
			}

			// this will be useful to display download percentage
			// might be -1: server did not report the length
			int fileLength = connection.getContentLength();

			// download the file
			input = connection.getInputStream();
			// The target is opened, and truncated if it exists, only after a 200 reply. An error
			// reply therefore leaves an earlier file as it was.
			output = new FileOutputStream(directory);

			byte data[] = new byte[4096];
			long total = 0;
			int count;
			while ((count = input.read(data)) != -1) {

				// stop when the task has been cancelled
				if (isCancelled()) {
					// A cancelled task leaves the partial file on disk. The finally block closes
					// the output.
					input.close();
					return null;
				}
				total += count;
				// publishing the progress....
				if (fileLength > 0) // only if total length is known
					publishProgress((int) (total * 100 / fileLength));
				output.write(data, 0, count);
			}
		} catch (Exception e) {
			return e.toString();
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException ignored) {
			}

			if (connection != null)
				connection.disconnect();
		}
		return null;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if (progressDialog != null) {
        	// The back key cannot dismiss the dialog while a download runs.
        	progressDialog.setCancelable(false);
			progressDialog.show();
		}

    }
	
	@Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog == null)
            return;
        // if we get here, length is known, now set indeterminate to false
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgress(progress[0]);
    }

	
	@Override
	protected void onPostExecute(String result) {
		if (progressDialog != null)
			progressDialog.dismiss();
		// null on success; otherwise "NotOK" or the exception's text
		if (result == null)
			Toast.makeText(context, "فایل دانلود شد.", Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, context.getString(R.string.failed_tryAgain), Toast.LENGTH_LONG).show();

	}


	

}
