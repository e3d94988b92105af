/*
 * Declares one callback that receives three integer counts together.
 */
package com.zenrelix.community;

public interface CountCallback {
    void onCounts(int newPostCount, int extraCount, int newNotificationCount);
}
