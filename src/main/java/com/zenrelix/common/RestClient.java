/*
 * Sends one GET or POST through OkHttp and keeps the status code and response text on the
 * instance. Callers add parameters with addParam, then call execute. execute copies the header map
 * into the request, turns the parameters into a query string for GET or a form body for POST, and
 * hands the built request to executeRequest. executeRequest stores the outcome in mStatusCode and
 * mBody. Parameters and headers stay in their maps between calls, so a second execute on the same
 * instance sends them again.
 */
package com.zenrelix.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RestClient {
	private OkHttpClient mClient;
	private String mBaseUrl;
	/**
	 * Raw map of String names to String values; execute casts each key and value back to String
	 * when it builds the request.
	 */
	private HashMap mParams;
	private String mBody; 
	/**
	 * Zero until execute runs a request, 500 after a transport failure, otherwise the HTTP status
	 * of the last response.
	 */
	private int mStatusCode;

	private HashMap mHeaders;

	
    public RestClient(String url) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
		mClient = new OkHttpClient();
        mBaseUrl = url;
        mParams = new HashMap();
        mHeaders = new HashMap();
    }

    /**
     * Joins lines with "\n" and adds no trailing newline, so "a\r\nb\n" comes back as "a\nb". A
     * read error keeps the text read so far, and the stream is closed in every case.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        boolean firstLine = true;
        try {
            while ((line = reader.readLine()) != null) {
                if(firstLine){
                    firstLine = false;
                } else {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e("RestClient", "convertStreamToString::IOException", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("RestClient", "convertStreamToString::is.close", e);
            }
        }
        return sb.toString();
    }

    private void executeRequest(Request request){


		try {
			Response response = mClient.newCall(request).execute();
			mStatusCode = response.code();
			ResponseBody body = response.body();
			if (body != null) {
				InputStream in = body.byteStream();
				mBody = convertStreamToString(in);
				in.close();
			}
		}
		catch (IOException e) {
            // Drops the pooled connections after a transport failure so the next call opens a
            // fresh one. The status is then set to 500, so a network failure reads the same as a
            // server 500.
            mClient.connectionPool().evictAll();
			Log.e("RestClient","executeRequest::IOException" , e);
			mStatusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

		}
	}

    public void addParam(String name, String value)
	{
        mParams.put(name, value);
	}

    /**
     * method must be GET or POST. Any other value sends nothing and leaves the status from the
     * previous call.
     */
    public void execute(int method)
            throws UnsupportedEncodingException {

		Request.Builder builder = new Request.Builder();
        Iterator it = mHeaders.entrySet().iterator();

        // create headers
        while(it.hasNext()){
            Map.Entry pairs = (Map.Entry)it.next();
            builder.addHeader((String) pairs.getKey(), (String) pairs.getValue());
        }


        if (method == GET) {
            String combinedParams = "";
            if (!mParams.isEmpty()) {
                combinedParams += "?";
                it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    // Length 1 means only "?" is present, so the first pair goes in without "&".
                    // With {q: "a b", n: "1"} the query becomes "?q=a+b&n=1" or the reverse, since
                    // HashMap order is not fixed.
                    if (combinedParams.length() > 1) {
                        combinedParams += "&" + URLEncoder.encode((String) pairs.getKey(), "UTF-8") + "="
                                + URLEncoder.encode((String) pairs.getValue(), "UTF-8");
                    } else {
                        combinedParams += URLEncoder.encode((String) pairs.getKey(), "UTF-8") + "="
                                + URLEncoder.encode((String) pairs.getValue(), "UTF-8");
                    }
                }
            }

            builder.url(mBaseUrl + combinedParams);

            Request request = builder.build();
            executeRequest(request);

        }
        else if(method == POST){


            builder.url(mBaseUrl);


            // With no parameters no body is attached, and the request keeps the builder's default
            // method.
            if(!mParams.isEmpty()) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    formBuilder.add((String) pairs.getKey(), (String) pairs.getValue());
                }
                builder.post(formBuilder.build());

            }

            Request request = builder.build();
            executeRequest(request);
        }


    }

	public int getStatusCode() {return mStatusCode;}

	private static final int GET = 1;
	private static final int POST = 2;

}
