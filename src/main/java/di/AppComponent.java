package di;

import app.reminder.QuestionDialogFragment;

import com.zenrelix.reminder.AlarmReceiverPillService;
import com.zenrelix.reminder.MainActivity;
import com.zenrelix.reminder.ReminderApp;
import com.zenrelix.reminder.StreamActivity;
import com.zenrelix.reminder.StreamPdfActivity;

/**
 * Fills the injected fields of the app's classes from AppModule.
 */
public interface AppComponent {
    void inject(ReminderApp app);

    void inject(MainActivity activity);

    void inject(AlarmReceiverPillService service);

    void inject(QuestionDialogFragment fragment);

    void inject(StreamActivity activity);

    void inject(StreamPdfActivity activity);
}
