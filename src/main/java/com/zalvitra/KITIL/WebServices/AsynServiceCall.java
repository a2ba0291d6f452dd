/*
 * Runs one JSON web-service call off the UI thread and passes the raw reply back through a
 * WebServiceCallbackProxy. execute takes the request body, the service name and a ticket, in that
 * order. doInBackground appends the name to a fixed base URL, posts the body, or sends a GET when
 * the body is empty, and reads the whole UTF-8 response into a char array. It also sets the
 * service name, ticket, request type and success flag, which onPostExecute reads on the UI thread
 * when it closes the progress dialog and forwards everything to the proxy. Any failure reaches the
 * proxy as a null result with the flag false.
 */
package com.zalvitra.KITIL.WebServices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalvitra.KITIL.Utils.Logger;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class AsynServiceCall extends AsyncTask<String, Integer , char[]> {

	/**
	 * Optional; when null, no progress is shown. When a dialog is given, context must be an
	 * Activity, because onPreExecute and onPostExecute cast it.
	 */
	private ProgressDialog progressDialog;

	private String serviceName ;
	private String serivceTicket;
	private HttpRequestType requestType = HttpRequestType.POST;
	
	private String jsonStringer;
	private boolean isCommunicationSucced;
	private WebServiceCallbackProxy proxy;
	private Context context;
	
	public AsynServiceCall(WebServiceCallbackProxy proxy, ProgressDialog progressDialog, Context context) {
		super();
		this.proxy = proxy;
		this.progressDialog = progressDialog;
		this.context = context;
	}
	
    protected void onProgressUpdate(Integer... progress) {
        
    	if(progressDialog != null){
    		progressDialog.setProgress(progress[0]);
            super.onProgressUpdate(progress);
    	}
    	
    }

    protected void onPreExecute() {
        // Skips showing the dialog once the Activity is finishing, so no window is opened for a
        // screen that is closing.
        if(progressDialog != null && ((Activity) context).isFinishing() == false){
        	progressDialog.show();
        }
        
        super.onPreExecute();
    }

	
	
	@Override
	protected char[] doInBackground(String... params) {
		
		try{

		    // Arguments are read as body, service name, ticket. Fewer than three throws here, and
		    // the catch turns that into a null result.
		    jsonStringer = params[0];
		    serviceName = params[1];
		    this.serivceTicket = params[2];
			
			String url = "http://203.0.113.41:30009/service/service.svc/" + serviceName;
			
			Logger.i("Connecting to: " + url);
			Logger.i("Post data: " + jsonStringer);
			
			DefaultHttpClient client = new DefaultHttpClient();
			
			BasicHttpParams parameters = new BasicHttpParams();
	    	// Timeouts are in milliseconds: 12 s to connect and 13 s of silence between reads.
	    	HttpConnectionParams.setConnectionTimeout(parameters, 12000);
	    	HttpConnectionParams.setSoTimeout(parameters, 13000);
	    	
			 HttpResponse httpResponse;
			 // A null body becomes an empty entity, but the entity is only attached in the POST
			 // branch.
			 StringEntity postContent = new StringEntity(jsonStringer == null ? "" : jsonStringer, HTTP.UTF_8);

			 postContent.setContentEncoding( new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			 postContent.setContentType( new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			 
			 // A non-empty body is sent as POST, otherwise the service is called with GET
			 if(jsonStringer != null && !jsonStringer.isEmpty()){
				 requestType = HttpRequestType.POST;
				 
				HttpPost postMethod = WebServiceHelper.getHttpPost(url);
			 			
				postMethod.setEntity(postContent);
				postMethod.setParams(parameters);
				httpResponse = client.execute(postMethod);
			 }
			 else{
				 requestType = HttpRequestType.GET;
				HttpGet getMethod = new HttpGet(url);
				getMethod.setParams(parameters);
				httpResponse = client.execute(getMethod);
			 }
			 
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// Only status 200 counts as success. The body is still read and returned for any other
			// status, so the proxy can inspect error replies.
			isCommunicationSucced = statusCode == 200 ? true : false;
			Logger.i("Service calling <"+serviceName+"> complete with code "+statusCode);
			
			HttpEntity entity = httpResponse.getEntity();
			
			// The Content-Length counts bytes, not chars, and is -1 when the server sends none
			// (e.g. chunked), so the body is read to its end.
			char[] buffer = new char[4096];
			StringBuilder body = new StringBuilder();
			
			InputStream stream = entity.getContent();
			 
			 
			 InputStreamReader reader = new InputStreamReader( stream, HTTP.UTF_8 );

			 int n = 0;
		     while ( true ) {
		          n = reader.read( buffer );
		          if ( n == -1 ) break;
		          body.append( buffer, 0, n );
		     }
		     
		     reader.close();
		     stream.close();
		     
			return body.toString().toCharArray();

		}
		catch(Exception exception){
			// The proxy is still called, with a null array and a false flag.
			isCommunicationSucced = false;
			String exceptionMessage = exception.getMessage();
			Logger.d(exceptionMessage);
		}
		return null;
	}

	@Override
	protected void onPostExecute(char[] results) {
		
		if(progressDialog != null){
			if(progressDialog.isShowing() && ((Activity) context).isFinishing() == false)
				progressDialog.dismiss();
		}
		
		
		if(proxy != null){
			proxy.CallBack(results,serviceName,isCommunicationSucced,requestType , serivceTicket);				
		}

	}
}
