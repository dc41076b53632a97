/*
 * Sends form-encoded parameters by HTTP POST through Apache's DefaultHttpClient, reads the whole
 * reply as text and parses it into a JSONObject. The call blocks until the reply is read. Any
 * exception is logged and an empty JSONObject is returned, so a caller cannot tell a failure from
 * an empty reply.
 */
package com.solravo.qivivo.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class RestJsonClientPOST {

	public static final String TAG = RestJsonClientPOST.class.getName();
	
	public static JSONObject connect(String url, List<NameValuePair> listParam) {
		
		// Stays empty if the request, the reading or the parsing fails, or if the response has no
		// entity.
		JSONObject jo = new JSONObject(); 
		
		try {

			// A null listParam throws here, and the outer catch turns that into an empty result.
			Logger.debug("RestJsonClientPOST", " listParam.toString() = "+listParam.toString());

			
			DefaultHttpClient httpclient = new DefaultHttpClient();
			
			HttpPost httpost = new HttpPost(url);
			
			UrlEncodedFormEntity formPara=new UrlEncodedFormEntity(listParam);
			
			httpost.setEntity(formPara);

			// Execute the request
			HttpResponse response = httpclient.execute(httpost);

			HttpEntity entity = response.getEntity();

			
			// Get the response
			InputStream instream = null;
			
			if (entity != null) {
				
				
				instream = entity.getContent();
				String result = convertStreamToString(instream);
				Logger.debug("RestJsonClientPOST", " result = " + result);
				
				// A body that is not a JSON object throws JSONException, which the outer catch
				// handles, so jo stays empty.
				jo = new JSONObject(result);

				
				try {
					
					instream.close();
					
				} catch (Exception e) {
					
					Log.e(TAG, String.valueOf(e.getMessage()));
				}
			}

		} catch (Exception e) {
			
			Log.e(TAG, String.valueOf(e.getMessage()));
		}
		return jo;
	}

	
	/**
	 * Reads line by line with the platform default charset and ends every line with "\n", so
	 * "a\nb" becomes "a\nb\n". On IOException it returns the text read so far. The stream is
	 * closed in finally.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    
	    String line = null;
	    try {
	        while ((line = reader.readLine()) != null) {
	            sb.append((line + "\n"));
	        }
	        
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	            
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	 
	    return sb.toString();
	}
}
