/*
 * Welcome screen that animates its logo, title and description as the view is created and makes
 * links in the agreement text tappable.
 */
package ui.wizard;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrelix.reminder.R;

public class WelcomeFragment extends Fragment {

    public static WelcomeFragment newInstance() {
        return new WelcomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.welcome_page, container, false);

        ImageView logoImageView = view.findViewById(R.id.logo_img);
        // All three animations last 1000 ms and start together, since playOn is called back to
        // back with no delay; the logo lands while the two texts fade in.
        YoYo.with(Techniques.Landing)
                .duration(1000)
                .playOn(logoImageView);

        TextView titleTextView = view.findViewById(R.id.title_label);
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(titleTextView);

        TextView descriptionTextView = view.findViewById(R.id.description_label);
        YoYo.with(Techniques.FadeIn)
                .duration(1000)
                .playOn(descriptionTextView);

        TextView agreeAll = view.findViewById(R.id.agree_all);
        // Set up only when the layout contains agree_all; LinkMovementMethod lets link spans in
        // its text respond to taps.
        if (agreeAll != null) {
            agreeAll.setMovementMethod(LinkMovementMethod.getInstance());
            agreeAll.setClickable(true);
        }

        return view;
    }


}
