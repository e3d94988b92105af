/*
 * Holds one HTTP reply's status code and body text, as CommentsLoader reads them.
 */
package com.zenrelix.common;

public class HttpResponse {
    public String body;
    public int statusCode;
}
