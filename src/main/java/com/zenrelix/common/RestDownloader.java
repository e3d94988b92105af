/*
 * Fetches a URL with HttpURLConnection and returns an HttpResponse holding a reduced status code
 * and, for 200, the body text. The one-argument form delegates with a null form, which sends a
 * plain request. A non-null form is written as the request body before the status is read.
 */
package com.zenrelix.common;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestDownloader {


    public RestDownloader()
    {
    }

    private static final String TAG = "RestDownloader";


    public HttpResponse fetchJson(String urlString)
    {
        return fetchJson(urlString, null);
    }

    /** With form (fields already URL-encoded, "a=1&b=2"), POSTs them as the request body. */
    public HttpResponse fetchJson(String urlString, String form)
    {
        HttpResponse response = new HttpResponse();
        // Starts at 500 so that any path failing before a status is read reports 500.
        response.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;

        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            // Reading the status sends the request, so the form body has to be written before this
            // line.
            int statusCode = conn.getResponseCode();
            if(statusCode == HttpURLConnection.HTTP_OK) {
                BufferedInputStream bis = new
                        BufferedInputStream(conn.getInputStream());
                BufferedReader br = new BufferedReader(new
                        InputStreamReader(bis));
                StringBuilder sb = new StringBuilder();
                String line;
                // Lines are joined with no separator, so a body of "{\n}" comes back as "{}".
                while((line = br.readLine()) != null)
                    sb.append(line);
                response.body = sb.toString();
                response.statusCode = HttpURLConnection.HTTP_OK;
            }
            else if(statusCode == HttpURLConnection.HTTP_NO_CONTENT){
                response.statusCode = HttpURLConnection.HTTP_NO_CONTENT;
            }
            else if(statusCode == HttpURLConnection.HTTP_FORBIDDEN){
                response.statusCode = HttpURLConnection.HTTP_FORBIDDEN;
            }
            else if(statusCode == 422){
                response.statusCode = 422;
            }
            else {
                response.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            }
        }
        catch (Exception e){
            Log.e(TAG , "Json Downloader, System Error" + e);
            response.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return response;
    }





}
