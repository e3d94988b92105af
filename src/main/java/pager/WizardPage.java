package pager;

import android.view.View;

import androidx.fragment.app.Fragment;

import parallax.ParallaxContainer;

/**
 * A setup wizard page: hands the swipe offset on to its view when that is a parallax container.
 */
public abstract class WizardPage extends Fragment implements OffsetPage {
    @Override
    public void setOffset(float offset) {
        // The view is null before it is created and after it is destroyed. The instanceof test is
        // then false, and the offset is dropped.
        View view = getView();
        if (view instanceof ParallaxContainer) {
            ((ParallaxContainer) view).setOffset(offset);
        }
    }
}
