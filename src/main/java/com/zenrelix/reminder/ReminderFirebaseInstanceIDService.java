package com.zenrelix.reminder;

import com.google.firebase.iid.j_2;

/**
 * Declares nothing itself; all behaviour comes from j_2.
 */
public class ReminderFirebaseInstanceIDService extends j_2 {
}
