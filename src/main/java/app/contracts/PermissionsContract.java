package app.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract.SynchronousResult;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * A contract to request permissions.
 * <p>
 * This operates on arrays of permissions strings. The corresponding
 * result parses the returned intent into a map from each permission
 * to whether it was granted.
 */
public final class PermissionsContract extends androidx.activity.result.contract.ActivityResultContract {

  public static final Companion Companion = new Companion(null);

  /**
   * Input of any type other than String[] throws ClassCastException here.
   */
  @Override
  public Intent createIntent(Context context, Object input) {
    return createIntent(context, (String[]) input);
  }

  @Override
  public SynchronousResult getSynchronousResult(Context context, Object input) {
    return getSynchronousResult(context, (String[]) input);
  }

  /**
   * Build an intent from the given permissions.
   *
   * @param context A Context of the application package implementing
   *                this class.
   * @param input An array listing the permissions to request.
   *
   * @return The Intent that can be launched.
   */
  public Intent createIntent(Context context, String[] input) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(input, "input");
    return Companion.buildIntent(input);
  }

  /**
   * Returns a result without launching when no permission is requested
   * or all of them are already granted, otherwise null.
   */
  public SynchronousResult getSynchronousResult(Context context, String[] input) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(input, "input");
    // An empty request completes at once with an empty map and nothing is launched.
    if (input.length == 0) {
      return new SynchronousResult(MapsKt.emptyMap());
    }
    boolean allGranted = true;
    // Stops at the first permission not granted. One missing grant is enough to require launching.
    for (int i = 0, length = input.length; i < length; i++) {
      String it = input[i];
      if (ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED) {
        allGranted = false;
        break;
      }
    }
    if (allGranted) {
      // Sized from the input length but never below 16.
      Map result = new LinkedHashMap<String, Boolean>(
          RangesKt.coerceAtLeast(
              MapsKt.mapCapacity(input.length), 16));

      for (int i = 0, length = input.length; i < length; i++) {
        // Request order is kept. A permission listed twice collapses into one entry.
        Pair pair = TuplesKt.to(input[i], true);
        result.put(pair.getFirst(), pair.getSecond());
      }
      return new SynchronousResult(result);
    }
    // Null tells the caller that the request has to be launched.
    return null;
  }

  /**
   * Parse the requestPermissions result into a Map result.
   *
   * @param intent The returned intent
   *
   * @return A Map of the permissions requested to the grant
   *         result, or an empty map if the request was not completed.
   */
  @Override
  public Map parseResult(int resultCode, final Intent intent) {
    // A cancelled request or missing data yields an empty map rather than a map of denials.
    if (resultCode != Activity.RESULT_OK) {
      return MapsKt.emptyMap();
    } else if (intent == null) {
      return MapsKt.emptyMap();
    }
    final String[] permissions =
        intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
    final int[] grantResults =
        intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

    if (grantResults == null || permissions == null) {
      return MapsKt.emptyMap();
    } else {
      final Collection grants = new ArrayList(grantResults.length);
      // Each grant code becomes true only for PERMISSION_GRANTED. Any other code counts as denied.
      for (final int grantResult : grantResults) {
        grants.add(grantResult == PackageManager.PERMISSION_GRANTED);
      }
      // zip pairs entries by position and stops at the shorter list. For a duplicated permission,
      // the later entry wins.
      return MapsKt.toMap(CollectionsKt.zip(ArraysKt.toList(permissions), grants));
    }
  }

  public static final class Companion {

    private Companion() {
    }

    public final Intent buildIntent(String[] input) {
      Intrinsics.checkNotNullParameter(input, "input");
      // The action and extra keys must match what the permission request screen reads. parseResult
      // reads results from the same extra name.
      final Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
          .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
      Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
      return intent;
    }

    public Companion(DefaultConstructorMarker defaultConstructorMarker) {
      this();
    }
  }

}
