/*
 * Input for PostSender: the target post and group, user, credentials, text, ImageItem images and
 * LinkItem links.
 */
package com.zenrelix.community;

import java.util.ArrayList;

public class PostRequest {
    int parentPostId;
    int groupId;
    int userId;
    int applicationId;
    String title;
    String body;
    String apiKey;
    String apiSecret;
    ArrayList images;
    ArrayList links;
}
