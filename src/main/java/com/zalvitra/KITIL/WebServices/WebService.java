/*
 * Calls the JSON method serviceURL/methodName on a background thread and delivers the reply,
 * parsed by Gson into outputType, to a callback on the UI thread. The number of arguments passed
 * to execute picks the HTTP method: exactly one sends its text as a POST body, and any other count
 * sends a GET. doInBackground records the success flag in a field and returns the trimmed UTF-8
 * body. onPostExecute reads both, parses only successful replies, and calls OnCompletedCallBack if
 * one is set, otherwise OnReturnCompletedCallBack. While the body is read, progress is published
 * to the dialog, which must be a CircularDialog.
 */
package com.zalvitra.KITIL.WebServices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalvitra.KITIL.Dialog.CircularDialog;
import com.zalvitra.KITIL.helper.JsonDateDeserializer;
import com.zalvitra.KITIL.helper.PersianText;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Date;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class WebService extends AsyncTask< Object, Integer , String> {

	private boolean isCommunicationSucceed = false;
	private HttpRequestType requestType = HttpRequestType.POST;
	private String serviceURL = null;
	/**
	 * Milliseconds, so 95 s may pass between reads before the call fails. The connection timeout
	 * below allows 10 s.
	 */
	private Integer socketTimeOut = 95000;
	private Integer connectionTimeout = 10000;
	private HttpParams httpParameters = new BasicHttpParams();
	/**
	 * Each instance builds its own client. doInBackground applies the two timeouts to it before
	 * every request.
	 */
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private OnCompletedCallBack onCompleted = null;
	private OnReturnCompletedCallBack onReturnCompletedCallBack = null;
	private ProgressDialog progressDialog = null;
	private String jsonStringer;
	private String methodName;
	/**
	 * Gson target for the reply, such as a class or a TypeToken type. It is left null by the
	 * constructor that takes only a callback and a dialog.
	 */
	private Type outputType = null;
	private Context context;

	public interface OnCompletedCallBack{
		/**
		 * response is the parsed object, or null when the call failed, the body was null, or
		 * parsing threw. isSucceed is false in the last case.
		 */
		public void onCompletedCallBack(boolean isSucceed , Object response);
	}
	
	public interface OnReturnCompletedCallBack{
		/**
		 * Called only when no OnCompletedCallBack is set. It receives the same arguments.
		 */
		public Object onReturnCompletedCallBack(boolean isSucceed , Object response);
	}
	


	
	public WebService(OnCompletedCallBack onCompleted, ProgressDialog progressDialog) {
		super();
		this.onCompleted = onCompleted;
		this.progressDialog = progressDialog;
	}



	public WebService(String ServiceAddress, String methodName , Type outputType){
		this.outputType = outputType;
		this.serviceURL = ServiceAddress;
		this.methodName = methodName;
	}





	public WebService(String ServiceAddress, String methodName , Type outputType , OnCompletedCallBack onCompleted) {
		super();
		this.outputType = outputType;
		this.serviceURL = ServiceAddress;
		this.methodName = methodName;
		this.onCompleted = onCompleted;
	}
	
	
	



	/**
	 * The only constructor that stores a context. Without one, the Activity-finishing checks
	 * before showing and dismissing the dialog are skipped.
	 */
	public WebService(String ServiceAddress, String methodName , Type outputType ,
			OnCompletedCallBack onCompleted, ProgressDialog progressDialog, Context context) {
		super();
		this.outputType = outputType;
		this.serviceURL = ServiceAddress;
		this.methodName = methodName;
		this.onCompleted = onCompleted;
		this.progressDialog = progressDialog;
		this.context = context;
	}

	



	public WebService(String ServiceAddress, String methodName , Type outputType , OnReturnCompletedCallBack onReturnCompletedCallBack) {
		super();
		this.outputType = outputType;
		this.serviceURL = ServiceAddress;
		this.methodName = methodName;
		this.onReturnCompletedCallBack = onReturnCompletedCallBack;
	}

	



	public void addOnCompletedCallBack(OnCompletedCallBack onCompleted){
		this.onCompleted = onCompleted;
	}

	public void addReturnOnCompletedCallBack(OnReturnCompletedCallBack onReturnCompletedCallBack){
		this.onReturnCompletedCallBack = onReturnCompletedCallBack;
	}
	
	
	
	// Enumration for setting http request type...
	public enum HttpRequestType {
		/**
		 * Nested enum that this class's requestType uses. It is a separate type from the
		 * package-level HttpRequestType used by AsynServiceCall.
		 */
		POST, GET
	}

    protected void onProgressUpdate(Integer... progress) { 
    	if(progressDialog != null){
            ((CircularDialog)progressDialog).updateProgress(progress[0]);
    	}
    }

    protected void onPreExecute() {
        // A null context is allowed and means the dialog is always shown.
        if(progressDialog != null && (context == null || ((Activity) context).isFinishing() == false)){
        	progressDialog.show();        	
        }
        
        super.onPreExecute();
    }


    @Override
	protected String doInBackground(Object... params) {

		try{
			String url = this.serviceURL + "/" + this.methodName;
			
			HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);

			//Set the socket timeout in milliseconds.
			HttpConnectionParams.setSoTimeout(httpParameters, socketTimeOut);

			httpClient.setParams(httpParameters);


			
			// execute(json) posts, while execute() and execute(a, b) both send a GET. With two or
			// more arguments, they are ignored.
			requestType = HttpRequestType.GET;
			if(params.length == 1){
				requestType = HttpRequestType.POST;
			}
			
			
			
			HttpResponse httpResponse;


			if(requestType == HttpRequestType.POST){

				
				// toString is sent as-is, so a JSONObject or JSONStringer argument yields its JSON
				// text and a String is sent verbatim.
				this.jsonStringer = params[0].toString();
				HttpPost postMethod = new HttpPost(url);
				postMethod.setHeader("Accept","application/json");
				postMethod.setHeader("Content-type", "application/json");

				StringEntity postContent = new StringEntity(jsonStringer, HTTP.UTF_8);

				postContent.setContentEncoding( new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
				postContent.setContentType( new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

				postMethod.setEntity(postContent);
				httpResponse = httpClient.execute(postMethod);
				
				
			}else{

				HttpGet getMethod = new HttpGet(url);
				httpResponse = httpClient.execute(getMethod);
			}


			// Only 200 marks success. The body is read for other statuses too, but onPostExecute
			// will not parse it.
			isCommunicationSucceed = (httpResponse.getStatusLine().getStatusCode() == 200 ? true : false);



			HttpEntity entity = httpResponse.getEntity();
			// -1 when the server sends no Content-Length (e.g. chunked); the body is read to its end either way
			int length= (int) entity.getContentLength();
			
			String result = "";

			if(length != 0){
			char[] buffer = new char[4096];
			StringBuilder body = new StringBuilder();
			InputStream stream = entity.getContent();
			InputStreamReader reader = new InputStreamReader( stream, HTTP.UTF_8 );

			int n = 0, total = 0;
			while ( true ) {
				n = reader.read( buffer );
				if ( n == -1 ) break;
				// Each chunk's share of the declared length is published. For example, a 4096-char
				// read against a length of 8192 publishes 50.
				if ( length > 0 ) publishProgress(100 * n / length);
				body.append( buffer, 0, n );
				total += n;
			}

			stream.close();
			result = body.toString();
			// Leading and trailing whitespace is dropped before the text reaches Gson.
			result = result.trim();
			}
	
			return result;

		}
		catch(Exception exception){
			exception.printStackTrace();
		}
		// A null return makes onPostExecute skip parsing, so the callback receives a null object.
		// If the exception came after the status check, the flag may still be true.
		return null;
	}

	
	private String getJsonStringFromObject(Object[] params){
		String jsonStringer = null;
		
		Gson gson = new Gson();
		if(params.length == 1 && params[0] instanceof JSONStringer){
			jsonStringer = params[0].toString();
			return jsonStringer;
		}else if(params.length == 1 && params[0] instanceof JSONObject){
			for (int i = 0; i < params.length; i++) { 
				Iterator<String> j = ((JSONObject)params[0]).keys();
				while(j.hasNext()){
					String key = j.next();
					try {
						String value = convertString(((JSONObject)params[0]).get(key)); 
						if(!value.equals("")){
							((JSONObject)params[0]).put(key, value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				}
			}
			return ((JSONObject)params[0]).toString();
		}
		for (int i = 0; i < params.length; i++) {
			params[i] = convertString(params[i]);

			Field[] fields = params[i].getClass().getFields();
			for (Field field : fields) {
				if(field.getType().equals(String.class)){

					try {

						String str = PersianText.ValidateFarsi(String.valueOf(field.get(params[i])));

						if(PersianText.HasFarsiLetter(str)){
							byte[] yourBytes = str.getBytes();
							String utf8 = EncodingUtils.getString(yourBytes, "utf-8");

							byte[] encrypt = utf8.getBytes();
							String base64= Base64.encodeToString(encrypt, Base64.DEFAULT);

							field.set(params[i], base64);
						}

					} catch (Exception e) { }
				}
			}
		}
		return gson.toJson(params);
	}
	
	
	private String setUTF(Object[] params){
		
		Gson gson = new Gson();
		for (int i = 0; i < params.length; i++) {
			params[i] = convertString(params[i]);

			Field[] fields = params[i].getClass().getFields();
			for (Field field : fields) {
				if(field.getType().equals(String.class)){

					try {

						String str = PersianText.ValidateFarsi(String.valueOf(field.get(params[i])));

						if(PersianText.HasFarsiLetter(str)){
							byte[] yourBytes = str.getBytes();
							String utf8 = EncodingUtils.getString(yourBytes, "utf-8");

							byte[] encrypt = utf8.getBytes();
							String base64= Base64.encodeToString(encrypt, Base64.DEFAULT);

							field.set(params[i], base64);
						}

					} catch (Exception e) { }
				}
			}
		}
		return gson.toJson(params);
	}
	
	
	private String convertString(Object source){
		if(source.getClass().equals(String.class)){
			try {				
				String str = PersianText.ValidateFarsi(String.valueOf(source));
				if(PersianText.HasFarsiLetter(str)){
					byte[] yourBytes = str.getBytes();
					String utf8 = EncodingUtils.getString(yourBytes, "utf-8");

					byte[] encrypt = utf8.getBytes();
					String base64= Base64.encodeToString(encrypt, Base64.DEFAULT);

					return base64;

				}else{
						return "";
				}

			} catch (Exception e) { }
		}
		
		return "";
	}
	
	protected void onPostExecute(String json) {
		if(progressDialog != null){
			if(progressDialog.isShowing() && (context == null || ((Activity) context).isFinishing() == false))
				progressDialog.dismiss();
		}
			
		
		if(onCompleted != null){
			Object object = null;
			// The adapter applies only to fields of java.sql.Date, the Date imported here.
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			try {
				// A parse failure flips the flag to false, so the callback sees a failure with a
				// null object, the same as a network error.
				if(json != null && isCommunicationSucceed == true){
					object = gson.fromJson(json, outputType);
				}
			} catch (Exception e) {
				isCommunicationSucceed = false;
			}
			onCompleted.onCompletedCallBack(isCommunicationSucceed, object);
		}
		else if(onReturnCompletedCallBack !=null){
			Object object = null;
			Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDateDeserializer()).create();
			try {
				if(json != null && isCommunicationSucceed == true){
					object = gson.fromJson(json, outputType);
				}	
			} catch (Exception e) {
				isCommunicationSucceed = false;
			}
			object = onReturnCompletedCallBack.onReturnCompletedCallBack(isCommunicationSucceed, object);
		}

	}

}
