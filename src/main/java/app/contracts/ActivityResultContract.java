/*
 * Lets a caller launch a ready-made Intent unchanged and get back the result code and returned
 * Intent together as one ActivityResult. The untyped createIntent casts its input and forwards to
 * the typed overload.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/*
 * The input is an intent to launch and the output is an ActivityResult,
 * wrapping both a result code and the result Intent.
 */
public final class ActivityResultContract extends androidx.activity.result.contract.ActivityResultContract {

    public static final Companion Companion = new Companion(null);

    @Override
    public Intent createIntent(Context context, Object input) {
      // Casts the untyped input, so a non-Intent input fails here with a ClassCastException.
      return createIntent(context, (Intent) input);
    }

    public Intent createIntent(Context context, Intent input) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(input, "input");
      return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
      return new ActivityResult(resultCode, intent);
    }

    public static final class Companion {

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            // The marker argument is ignored.
            this();
        }

        private Companion() {
        }

    }
}
