/*
 * Plain mutable holder of an application id, key pair, last id and row count.
 */
package com.zenrelix.community;

public class ForumQuery {
    int appId;
    String apiKey, apiSecret;
    int lastId;
    int rowNum;
}
