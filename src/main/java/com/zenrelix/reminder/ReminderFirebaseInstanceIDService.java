package com.zenrelix.reminder;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Declares nothing itself; all behaviour comes from FirebaseInstanceIdService.
 */
public class ReminderFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
