/*
 * Input for PollSender: the group, user, credentials, title and ComposeViewHolder choices.
 */
package com.zenrelix.community;

import java.util.ArrayList;

public class PollRequest {
    int groupId;
    int userId;
    int applicationId;
    String title;
    String apiKey;
    String apiSecret;
    ArrayList pollChoices;
}
