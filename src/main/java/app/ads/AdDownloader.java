package app.ads;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import logging.Logger;

/**
 * Any status other than 200 or 204, and any exception, is reported as 500.
 */
public class AdDownloader {

    public DownloadResult download(String url) {
        DownloadResult result = new DownloadResult();
        result.statusCode = 500;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { //success
                BufferedInputStream bufferedInputStream =
                        new BufferedInputStream(con.getInputStream());
                // readLine strips line breaks, so multi-line content comes back joined into one
                // line. That is harmless for JSON but changes other text. The stream is decoded
                // with the platform default charset. Disconnecting in finally closes the reader's
                // stream and the connection.
                BufferedReader br = new BufferedReader(new InputStreamReader(bufferedInputStream));
                StringBuilder sbuilder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    sbuilder.append(line);
                }

                result.content = sbuilder.toString();
                result.statusCode = 200;

            } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                result.statusCode = 204;
            } else {
                result.statusCode = 500;
            }

        } catch (Exception e) {
            Logger.exception(e, "Failed to download");
            result.statusCode = 500;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return result;
    }
}
