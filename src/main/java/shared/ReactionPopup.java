package shared;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import androidx.fragment.app.DialogFragment;

import com.zenrelix.common.ApiRequest;
import com.zenrelix.common.CommentItemData;
import com.zenrelix.common.SocialUpdateTask;
import com.zenrelix.news.DetailActivity;
import com.zenrelix.reminder.R;

/**
 * The menu of one comment on the article screen, opened from the comment's menu button (which
 * carries the comment): like the comment, or report it as spam.
 */
public class ReactionPopup extends DialogFragment {
    /**
     * These fields are not saved with the fragment, so they are null when it is recreated.
     */
    private DetailActivity activity;
    private ImageButton button;

    public static ReactionPopup create(DetailActivity activity, ImageButton button) {
        ReactionPopup popup = new ReactionPopup();
        popup.activity = activity;
        popup.button = button;
        return popup;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (activity == null) {
            // Made again after a configuration change: the comment is no longer known.
            dismissAllowingStateLoss();
            // A dialog must still be returned. The dismiss above removes it.
            return super.onCreateDialog(savedInstanceState);
        }
        String[] choices = {getString(R.string.reaction_like), getString(R.string.reaction_spam)};
        return new AlertDialog.Builder(activity).setItems(choices, (dialog, which) -> {
            // The indexes follow the order of choices: 0 is like, and anything else is the spam
            // report.
            if (which == 0) {
                activity.onCommentLikeClicked(button, 0);
            } else {
                // The button must carry its comment under tag_item. Without it, comment is null
                // and reading commentId throws.
                CommentItemData comment = (CommentItemData) button.getTag(R.id.tag_item);
                Intent intent = activity.getIntent();
                ApiRequest request = new ApiRequest();
                request.actionType = ApiRequest.ACTION_SPAM_REPORT;
                // These keys come from the intent that opened the article screen. A missing string
                // gives null, and a missing applicationid gives 0.
                request.apiKey = intent.getStringExtra("apikey");
                request.apiSecret = intent.getStringExtra("apisecret");
                request.applicationId = intent.getIntExtra("applicationid", 0);
                request.commentId = comment.commentId;
                new SocialUpdateTask(null, activity, null).execute(request);
            }
        }).create();
    }
}
