package base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's full-screen activities (the setup wizard and the forum). They use only
 * what AppCompatActivity gives them.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
