package com.zenrelix.reminder;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits the symptoms and moods of one day, opened by the day panel's "more" button.
 */
public class SymptomsActivity extends AppCompatActivity {
}
