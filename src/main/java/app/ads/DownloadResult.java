/*
 * Holds a body and the status code AdDownloader assigned, one of 200, 204 or 500.
 */
package app.ads;

public class DownloadResult {
    public String content;
    public int statusCode;
}
