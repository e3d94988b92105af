package com.zenrelix.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ra.b0_2;
import ra.c0_2;
import ra.r_2;
import ra.x_2;
import ra.z_2;

public class RestClient {
	private x_2 mClient;
	private String mBaseUrl;
	private HashMap mParams;
	private String mBody; 
	private int mStatusCode;

	private HashMap mHeaders;

	
    public RestClient(String url) throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
		mClient = new x_2();
        mBaseUrl = url;
        mParams = new HashMap();
        mHeaders = new HashMap();
    }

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

    private void executeRequest(z_2 request){


		try {
			b0_2 response = mClient.v(request).c();
			mStatusCode = response.k();
			c0_2 body = response.c();
			if (body != null) {
				InputStream in = body.c();
				mBody = convertStreamToString(in);
				in.close();
			}
		}
		catch (IOException e) {
            mClient.j().a();
			Log.e("RestClient","executeRequest::IOException" , e);

		}
	}

    public void addParam(String name, String value)
	{
        mParams.put(name, value);
	}

    public void execute(int method)
            throws UnsupportedEncodingException {

		z_2.a_2 builder = new z_2.a_2();
        Iterator it = mHeaders.entrySet().iterator();

        // create headers
        while(it.hasNext()){
            Map.Entry pairs = (Map.Entry)it.next();
            builder.a((String) pairs.getKey(), (String) pairs.getValue());
        }


        if (method == GET) {
            String combinedParams = "";
            if (!mParams.isEmpty()) {
                combinedParams += "?";
                it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    if (combinedParams.length() > 1) {
                        combinedParams += "&" + pairs.getKey() + "="
                                + URLEncoder.encode((String) pairs.getValue(), "UTF-8");
                    } else {
                        combinedParams += pairs.getKey() + "="
                                + URLEncoder.encode((String) pairs.getValue(), "UTF-8");
                    }
                }
            }

            builder.m(mBaseUrl + combinedParams);

            z_2 request = builder.b();
            executeRequest(request);

        }
        else if(method == POST){


            builder.m(mBaseUrl);


            if(!mParams.isEmpty()) {
                r_2.a_2 formBuilder = new r_2.a_2();
                it = mParams.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pairs = (Map.Entry) it.next();
                    formBuilder.a((String) pairs.getKey(), (String) pairs.getValue());
                }
                builder.g(formBuilder.b());

            }

            z_2 request = builder.b();
            executeRequest(request);
        }


    }

	public int getStatusCode() {return mStatusCode;}

	private static final int GET = 1;
	private static final int POST = 2;

}
