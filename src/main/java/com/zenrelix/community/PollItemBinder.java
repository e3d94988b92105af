/*
 * Binds poll posts to a list row and handles voting on them, keeping each row's data in view tags
 * and the chosen option in AppPreferences. adjustLayout sizes the overlay from the image count and
 * option count, then hands off to bindTwoOptions, bindThreeOptions or bindFourOptions, which set
 * labels and images and call bindPollView to tag each option card and restore a saved vote. A tap
 * on a card goes through voteClickListener to onVoteClick, which compares the tapped 1-based
 * option with the stored vote for that poll and casts, moves or removes it. Count changes go
 * through updateVoteCount to CommunityFragment, and the selection markers and animateBars then
 * redraw the result bars from the shares getPercent returns.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.CrashReporter;
import com.zenrelix.common.ItemData;

/**
 * Keeps only the fragment, the context and a handler as instance state; everything that belongs to
 * a single row lives in that row's view tags or in AppPreferences, so one binder can bind any
 * number of recycled holders in turn.
 */
public class PollItemBinder implements CountCallback
{
    /**
     * Length in milliseconds of every rubber-band, bar and counter animation, and also the delay
     * onVoteClick gives the marker and bar updates, so after a tap the bars start growing about
     * when the 600 ms rubber band on the tapped card ends. It is static, so changing it affects
     * every binder.
     */
    private static int animDuration = 600;
    /**
     * Receives vote events and updated items, and supplies the activity that Glide loads into and
     * the click listener that image views get.
     */
    private CommunityFragment listener;
    /**
     * Used by dpToPx and by the colour lookups in adjustLayout and animateBars.
     */
    Context context;
    /**
     * Only the show*Option methods post through this handler; animateBars posts on the first card
     * view instead.
     */
    private CallbackHandler handler = new CallbackHandler(this);

    public PollItemBinder(Context icontext, CommunityFragment listener)
    {
        // Both references are kept as given for the binder's lifetime and used later from posted
        // runnables and click handlers.
        context = icontext;
        this.listener = listener;
    }

    /**
     * Converts using the screen density and truncates toward zero: at density 2.75, 90 dp is 247.5
     * px and becomes 247.
     */
    private int dpToPx(int dp)
    {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        return (int)px;
    }

    /**
     * Applies one vote change for a 1-based option: it sends the event to the fragment with 1 for
     * adding or 0 for removing, moves that option's local voteCount by one, rewrites the stored
     * vote for the poll, and then passes the updated item back. Any exception, such as an option
     * beyond the list, is printed and logged, and the steps after it in the try are skipped.
     */
    private void updateVoteCount(ItemData item, int option, boolean voted)
    {

        try
        {
            if(voted)
            {
                // option-1 turns the 1-based option into a list index, so option 1 reads
                // pollList.get(0).
                listener.sendLikeEvent(item,item.pollList.get(option-1).optionId, 1);
                //show increase
                item.pollList.get(option-1).voteCount = item.pollList.get(option-1).voteCount + 1;
                // The store is keyed by the first option's pollId and holds one option per poll,
                // so casting here replaces any earlier stored choice.
                AppPreferences.getInstance().setVotedPollId(item.pollList.get(0).pollId,option);
            }
            else
            {
                listener.sendLikeEvent(item, item.pollList.get(option-1).optionId, 0);
                item.pollList.get(option-1).voteCount = item.pollList.get(option-1).voteCount - 1;
                // Stores 0, which bindPollView and onVoteClick both read as no vote at all.
                AppPreferences.getInstance().setVotedPollId(item.pollList.get(0).pollId,0);
            }
            // Comes after the count change so the fragment receives the new totals.
            listener.updateResultData(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            CrashReporter.logException(e);
        }

    }

    /**
     * Required by CountCallback; the counts passed in change no view or field here.
     */
    @Override
    public void onCounts(int likeCount, int dislikeCount, int totalCount) {

    }

    /**
     * Plays YoYo's RubberBand effect on the given card for polls with two or more options, lasting
     * animDuration with accelerating timing. Lists with fewer than two options get no animation.
     */
    public void playRubberBand(View view, ItemData item)
    {
        if(item.pollList.size() == 2) {
            YoYo.with(Techniques.RubberBand)
                    .duration(animDuration)
                    .interpolate(new AccelerateInterpolator())
                    .playOn(view);
        }
        if(item.pollList.size() >= 3) {
            YoYo.with(Techniques.RubberBand)
                    .duration(animDuration)
                    .interpolate(new AccelerateInterpolator())
                    .playOn(view);
        }
    }

    /**
     * Returns the whole percent of votes for a 1-based option in polls of 2, 3 or 4 options.
     * Earlier options are truncated and the last option takes what is left of 100, so the shares
     * add up to 100: votes 1, 1, 1 give 33, 33 and 100-33-33 = 34. Options outside the list, other
     * list sizes, and any exception such as a list shorter than two all give 0.
     */
    public int getPercent(ItemData item, int option)
    {
        try {
            int v1 = item.pollList.get(0).voteCount;
            int v2 = item.pollList.get(1).voteCount;
            int v3 = 0;

            int total = 0;

            // Only sizes 3 and 4 add the later counts; any other size, including more than four,
            // totals just the first two.
            if (item.pollList.size() == 3) {
                v3 = item.pollList.get(2).voteCount;
                total = v1 + v2 + v3;
            } else if (item.pollList.size() == 4) {
                int v4 = item.pollList.get(3).voteCount;
                v3 = item.pollList.get(2).voteCount;
                total = v1 + v2 + v3 + v4;
            } else {
                total = v1 + v2;
            }

            // With a zero total these float divisions give NaN instead of throwing, so they are
            // computed safely and the zero check below decides the result before any of them is
            // used.
            float p1f = ((float) v1 / (float) total) * 100;
            float p2f = ((float) v2 / (float) total) * 100;
            float p3f = 0;
            if (item.pollList.size() >= 3) {
                p3f = ((float) v3 / (float) total) * 100;
            }

            // Without this check, two options with no votes would give (int)NaN = 0 for the first
            // and 100-0 = 100 for the second.
            if (total == 0) {
                return 0;
            }
            int p1 = (int) p1f;
            if (item.pollList.size() == 2) {

                // The second share is the remainder, so votes 1 and 2 give 33 and 67 rather than
                // 33 and 66.
                int p2 = 100 - p1;
                if (option == 1) {
                    return p1;
                } else if (option == 2) {
                    return p2;
                } else {
                    return 0;
                }
            } else if (item.pollList.size() == 3) {
                int p2 = (int) p2f;
                if (option == 1) {
                    return p1;
                } else if (option == 2) {
                    return p2;
                } else if (option == 3) {
                    // Remainder again: votes 2, 2, 1 over a total of 5 give 40, 40 and 100-80 =
                    // 20.
                    return (100 - p1 - p2);
                } else {
                    return 0;
                }
            } else if (item.pollList.size() == 4) {
                int p2 = (int) p2f;
                int p3 = (int) p3f;
                if (option == 1) {
                    return p1;
                } else if (option == 2) {
                    return p2;
                } else if (option == 3) {
                    return p3;
                } else if (option == 4) {
                    // Votes 1, 1, 1, 1 give 25 for each of the first three and 100-75 = 25 for the
                    // last.
                    return (100 - p1 - p2 - p3);
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
        catch(Exception ex)
        {
            // Failures are only printed here and not passed to CrashReporter as the other handlers
            // in this class do.
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Resets a recycled row's option cards to the unvoted look, stores on each card the holder,
     * its PollData, the item and its 1-based index for voteClickListener, then restores any vote
     * saved for this poll. A saved vote shows the marker and labels through the show*Option
     * runnables and starts animateBars, both after 1 ms; a saved 0 leaves the default look. Errors
     * are printed and logged.
     */
    public void bindPollView(final PostViewHolder holder, ItemData item)
    {
        try
        {
            // Read once; 0 means no vote and 1 to 4 the option chosen earlier.
            int votedPollId = AppPreferences.getInstance().getVotedPollId(item.pollList.get(0).pollId);

            // Default state for the first two options, applied before any saved vote so a recycled
            // holder loses the marks of the poll it showed before.
            holder.firstPreviewImage.setVisibility(View.GONE);
            holder.firstPreviewText.setVisibility(View.GONE);


            holder.firstPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.secondPreviewImage.setVisibility(View.GONE);

            holder.secondPreviewText.setVisibility(View.GONE);
            holder.secondPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

            // Tags are keyed by string resource ids; voteClickListener reads these same four keys
            // back, so both places have to use the same ids.
            holder.firstPreviewCard.setTag(R.string.holderTag, holder);
            holder.firstPreviewCard.setTag(R.string.pollDataTag, item.pollList.get(0));
            holder.firstPreviewCard.setTag(R.string.itemDataTag, item);
            // 1-based, matching the option numbers used by onVoteClick, updateVoteCount and
            // getPercent.
            holder.firstPreviewCard.setTag(R.string.optionIndexTag,1);
            holder.firstPreviewCard.setOnClickListener(voteClickListener);

            holder.secondPreviewCard.setTag(R.string.holderTag, holder);
            holder.secondPreviewCard.setTag(R.string.pollDataTag, item.pollList.get(1));
            holder.secondPreviewCard.setTag(R.string.itemDataTag, item);
            holder.secondPreviewCard.setTag(R.string.optionIndexTag,2);
            holder.secondPreviewCard.setOnClickListener(voteClickListener);

            int percent1 = getPercent(item,1);
            int percent2 = getPercent(item,2);

            // The show call is posted with a 1 ms delay, so its runnable runs after the
            // synchronous resets of the third and fourth cards further down and is not undone by
            // them.
            if (votedPollId == 1) {
                showFirstOption(holder, true, 1, item);
                holder.secondPreviewText.setVisibility(View.VISIBLE);

                // The other label gets its final value at once; animateBars later counts every
                // visible label up from 0 again.
                holder.secondPreviewText.setText("" + percent2 + "%");
                animateBars(item, holder, 1);

            } else if (votedPollId == 2) {
                showSecondOption(holder, true, 1, item);
                holder.firstPreviewText.setVisibility(View.VISIBLE);

                holder.firstPreviewText.setText("" + percent1 + "%");
                animateBars(item, holder, 1);
            }


            // Three options
            if (item.pollList.size() >= 3) {


                // Reached only for three or four options; the third and fourth cards get the same
                // reset and the same four tags as the first two.
                int percent3 = getPercent(item,3);

                //Default state
                holder.thirdPreviewImage.setVisibility(View.GONE);
                holder.thirdPreviewText.setVisibility(View.GONE);

                holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

                holder.thirdPreviewCard.setTag(R.string.holderTag, holder);
                holder.thirdPreviewCard.setTag(R.string.pollDataTag, item.pollList.get(2));
                holder.thirdPreviewCard.setTag(R.string.itemDataTag, item);
                holder.thirdPreviewCard.setTag(R.string.optionIndexTag,3);
                holder.thirdPreviewCard.setOnClickListener(voteClickListener);
                // Four options
                if (item.pollList.size() == 4) {


                    //Default state
                    holder.fourthPreviewImage.setVisibility(View.GONE);
                    holder.fourthPreviewText.setVisibility(View.GONE);

                    holder.fourthPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

                    holder.fourthPreviewCard.setTag(R.string.holderTag, holder);
                    holder.fourthPreviewCard.setTag(R.string.pollDataTag, item.pollList.get(3));
                    holder.fourthPreviewCard.setTag(R.string.itemDataTag, item);
                    holder.fourthPreviewCard.setTag(R.string.optionIndexTag,4);
                    holder.fourthPreviewCard.setOnClickListener(voteClickListener);
                }

                // A saved vote of 3 or 4 is restored only inside this size test, so it never
                // applies to a two-option poll.
                if (votedPollId == 3) {
                    showThirdOption(holder, true, 1, item);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setText("" + percent1 + "%");

                    holder.secondPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setText("" + percent2 + "%");


                    holder.thirdPreviewText.setText("" + percent3 + "%");
                    animateBars(item, holder, 1);

                }

                if (votedPollId == 4) {

                    // Computed only in this branch, since only a vote for the fourth option shows
                    // this label before animateBars runs.
                    int percent4 = getPercent(item,4);

                    showFourthOption(holder, true, 1, item);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setText("" + percent1 + "%");

                    holder.secondPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setText("" + percent2 + "%");

                    holder.thirdPreviewText.setVisibility(View.VISIBLE);
                    holder.thirdPreviewText.setText("" + percent3 + "%");

                    holder.fourthPreviewText.setVisibility(View.VISIBLE);
                    holder.fourthPreviewText.setText("" + percent4 + "%");
                    animateBars(item, holder, 1);
                }
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            CrashReporter.logException(ex);
        }


    }

    /**
     * Counts options whose imageUrl is non-null and non-empty, and a null list counts as 0.
     * adjustLayout uses the number both for heights and for the bind methods, which treat it as a
     * case selector rather than a position: a single image anywhere in the list goes to
     * overlayImage.
     */
    public int countValidImages(ItemData item)
    {
        int validImages = 0;
        if(item.pollList != null)
        {
            for (int i = 0; i < item.pollList.size(); i++) {
                if (item.pollList.get(i).imageUrl != null && item.pollList.get(i).imageUrl.length() > 0) {
                    validImages++;
                }
            }
        }
        return validImages;
    }

    /**
     * The imageUrl of the first option that has one, as countValidImages counts them, or null.
     */
    private String firstImageUrl(ItemData item)
    {
        for (int i = 0; i < item.pollList.size(); i++) {
            if (item.pollList.get(i).imageUrl != null && item.pollList.get(i).imageUrl.length() > 0) {
                return item.pollList.get(i).imageUrl;
            }
        }
        // Reached only when no option has an image; callers use this when the count is exactly
        // one, so in their case a url is found.
        return null;
    }

    /**
     * One listener shared by every option card; all per-row data comes from the tags bindPollView
     * put on the tapped view. It always passes voted as true, and onVoteClick decides whether to
     * add, move or remove from the stored vote alone.
     */
    View.OnClickListener voteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                PostViewHolder holder = (PostViewHolder)view.getTag(R.string.holderTag);
                PollData pollData = (PollData)view.getTag(R.string.pollDataTag);
                ItemData itemData = (ItemData)view.getTag(R.string.itemDataTag);
                // Casting and unboxing the index throws if the tag is missing; the catch below
                // prints and logs that, and the tap then changes nothing.
                int indexData = (Integer) view.getTag(R.string.optionIndexTag);
                onVoteClick(holder, itemData, true, indexData, pollData);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                CrashReporter.logException(ex);
            }

        }
    };

    /**
     * Acts on the pair of stored vote and tapped option: a stored 0 casts a vote, tapping the
     * stored option removes it, and any other option moves it. A cast or move calls
     * updateVoteCount first, marks the tapped card selected and the others not, plays the rubber
     * band on the tapped card and starts animateBars, with the marker and bar steps waiting
     * animDuration. Removing hides bars and labels at once. Pairs with no branch, such as a stored
     * vote above 4, change nothing.
     */
    public void onVoteClick(final PostViewHolder holder, ItemData item, boolean voted, final int option, final PollData data)
    {

        // Read once before any update, so every branch below compares against the vote as it stood
        // when the card was tapped.
        int votedPollId = AppPreferences.getInstance().getVotedPollId(item.pollList.get(0).pollId);

        // Options 1 and 2 exist in every poll; the size tests below touch the third and fourth
        // cards only when the poll has them.
        if (((votedPollId == 0) && (option == 1))) {
            updateVoteCount(item, option, true);
            showFirstOption(holder, true, animDuration, item);
            showSecondOption(holder, false, animDuration, item);

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, animDuration, item);
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, animDuration, item);
                showFourthOption(holder, false, animDuration, item);
            }

            // Starts at once on the tapped card, while the marker and bar updates wait
            // animDuration.
            playRubberBand(holder.firstPreviewCard, item);

            animateBars(item, holder, animDuration);
        } else if (((votedPollId == 0) && (option == 2))) {
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, true, animDuration, item);

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, animDuration, item);
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, animDuration, item);
                showFourthOption(holder, false, animDuration, item);
            }

            playRubberBand(holder.secondPreviewCard, item);
            animateBars(item, holder, animDuration);
        } else if ((votedPollId == 0) && (option == 3)) {
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, true, animDuration, item);

            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
            playRubberBand(holder.thirdPreviewCard, item);
        } else if ((votedPollId == 0) && (option == 4)) {
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, true, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.fourthPreviewCard, item);

            // Unvote
        } else if (((votedPollId == 1) && (option == 1))) {
            // Removing a vote: count down, clear the stored choice, then hide every bar
            // (the preview frames) and percent label. The cards go back to the accent colour.
            updateVoteCount(item, option, false);
            // Delay 0 still posts the runnable, so it runs after the direct visibility and colour
            // changes below; with selected false it only hides marker images, which agrees with
            // them.
            showFirstOption(holder, false, 0, item);
            showSecondOption(holder, false, 0, item);

            holder.firstPreviewText.setVisibility(View.GONE);
            holder.firstPreviewFrame.setVisibility(View.GONE);
            holder.secondPreviewText.setVisibility(View.GONE);
            holder.secondPreviewFrame.setVisibility(View.GONE);
            holder.firstPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.secondPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, 0, item);
                holder.thirdPreviewText.setVisibility(View.GONE);
                holder.thirdPreviewFrame.setVisibility(View.GONE);
                holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, 0, item);
                showFourthOption(holder, false, 0, item);
                holder.thirdPreviewText.setVisibility(View.GONE);
                holder.thirdPreviewFrame.setVisibility(View.GONE);
                holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

                holder.fourthPreviewText.setVisibility(View.GONE);
                holder.fourthPreviewFrame.setVisibility(View.GONE);
                holder.fourthPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            }
        } else if (((votedPollId == 1) && (option == 2))) {

            // Moving a vote: the old option goes down first and the new one up second. Each call
            // rewrites the stored vote, first to 0 and then to the new option, so this order
            // leaves the new choice stored; reversed, the poll would end up stored as unvoted.
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, true, animDuration, item);

            playRubberBand(holder.secondPreviewCard, item);

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, animDuration, item);
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, animDuration, item);
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
        }

        // bindPollView sets the third card's click listener only for polls of three or more
        // options, so option 3 arrives only from such polls.
        if (((votedPollId == 1) && (option == 3))) {
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, true, animDuration, item);
            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, animDuration, item);
            }
            animateBars(item, holder, animDuration);
            playRubberBand(holder.thirdPreviewCard, item);
        }

        if (((votedPollId == 1) && (option == 4))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, true, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.fourthPreviewCard, item);
        } else if (((votedPollId == 2) && (option == 1))) {

            // Same order as above: the old option down, then option 1 up, so the stored vote ends
            // at 1.
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, true, animDuration, item);
            showSecondOption(holder, false, animDuration, item);

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, animDuration, item);
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, animDuration, item);
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
            playRubberBand(holder.firstPreviewCard, item);

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, animDuration, item);
            }

        } else if (((votedPollId == 2) && (option == 2))) {
            // Removing vote 2 takes one decrement, which also stores 0, then the same reset as
            // removing vote 1.
            updateVoteCount(item, option, false);
            showFirstOption(holder, false, 0, item);
            showSecondOption(holder, false, 0, item);
            holder.firstPreviewText.setVisibility(View.GONE);
            holder.secondPreviewText.setVisibility(View.GONE);
            holder.firstPreviewFrame.setVisibility(View.GONE);
            holder.secondPreviewFrame.setVisibility(View.GONE);
            holder.firstPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.secondPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

            if (item.pollList.size() == 3) {
                showThirdOption(holder, false, 0, item);
                holder.thirdPreviewText.setVisibility(View.GONE);
                holder.thirdPreviewFrame.setVisibility(View.GONE);
                holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            }

            if (item.pollList.size() == 4) {
                showThirdOption(holder, false, 0, item);
                showFourthOption(holder, false, 0, item);
                holder.thirdPreviewText.setVisibility(View.GONE);
                holder.thirdPreviewFrame.setVisibility(View.GONE);
                holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

                holder.fourthPreviewText.setVisibility(View.GONE);
                holder.fourthPreviewFrame.setVisibility(View.GONE);
                holder.fourthPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            }

        } else if (((votedPollId == 2) && (option == 3))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, true, animDuration, item);
            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
            playRubberBand(holder.thirdPreviewCard, item);
        } else if (((votedPollId == 2) && (option == 4))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);

            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, true, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.fourthPreviewCard, item);

        } else if (((votedPollId == 3) && (option == 1))) {

            // Coming from option 3 the third card exists, so it is cleared without a size test and
            // only the fourth card needs one.
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, true, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
            playRubberBand(holder.firstPreviewCard, item);

        } else if (((votedPollId == 3) && (option == 2))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, true, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, animDuration, item);
            }

            animateBars(item, holder, animDuration);
            playRubberBand(holder.secondPreviewCard, item);

        } else if (((votedPollId == 3) && (option == 3))) {
            // Removing vote 3 resets the first three cards at once and the fourth only in
            // four-option polls.
            updateVoteCount(item, option, false);
            showFirstOption(holder, false, 0, item);
            showSecondOption(holder, false, 0, item);
            showThirdOption(holder, false, 0, item);

            holder.firstPreviewText.setVisibility(View.GONE);
            holder.firstPreviewFrame.setVisibility(View.GONE);
            holder.secondPreviewText.setVisibility(View.GONE);
            holder.secondPreviewFrame.setVisibility(View.GONE);
            holder.thirdPreviewText.setVisibility(View.GONE);
            holder.thirdPreviewFrame.setVisibility(View.GONE);
            holder.firstPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.secondPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

            if (item.pollList.size() == 4) {
                showFourthOption(holder, false, 0, item);
                holder.fourthPreviewText.setVisibility(View.GONE);
                holder.fourthPreviewFrame.setVisibility(View.GONE);
                holder.fourthPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            }
        } else if (((votedPollId == 3) && (option == 4))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);

            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, true, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.fourthPreviewCard, item);


        } else if (((votedPollId == 4) && (option == 1))) {

            // A stored 4 means the poll has four options, so every card is updated without size
            // tests.
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, true, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, false, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.firstPreviewCard, item);

        } else if (((votedPollId == 4) && (option == 2))) {

            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, true, animDuration, item);
            showThirdOption(holder, false, animDuration, item);
            showFourthOption(holder, false, animDuration, item);


            animateBars(item, holder, animDuration);
            playRubberBand(holder.secondPreviewCard, item);


        } else if (((votedPollId == 4) && (option == 3))) {
            updateVoteCount(item, votedPollId, false);
            updateVoteCount(item, option, true);
            showFirstOption(holder, false, animDuration, item);
            showSecondOption(holder, false, animDuration, item);
            showThirdOption(holder, true, animDuration, item);

            showFourthOption(holder, false, animDuration, item);

            animateBars(item, holder, animDuration);
            playRubberBand(holder.thirdPreviewCard, item);

        } else if (((votedPollId == 4) && (option == 4))) {
            // Removing vote 4 resets all four cards, and no size check is needed because the
            // fourth option exists.
            updateVoteCount(item, option, false);
            showFirstOption(holder, false, 0, item);
            showSecondOption(holder, false, 0, item);
            showThirdOption(holder, false, 0, item);
            showFourthOption(holder, false, 0, item);

            holder.firstPreviewText.setVisibility(View.GONE);
            holder.firstPreviewFrame.setVisibility(View.GONE);
            holder.secondPreviewText.setVisibility(View.GONE);
            holder.secondPreviewFrame.setVisibility(View.GONE);
            holder.thirdPreviewText.setVisibility(View.GONE);
            holder.thirdPreviewFrame.setVisibility(View.GONE);

            holder.firstPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.secondPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());
            holder.thirdPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());

            holder.fourthPreviewText.setVisibility(View.GONE);
            holder.fourthPreviewFrame.setVisibility(View.GONE);
            holder.fourthPreviewCard.setCardBackgroundColor(AppPreferences.getInstance().getAccentColor());


        }
    }

    /**
     * After delay ms on handler, marks option 1 as chosen: it shows its marker image and every
     * percent label the poll has. When not selected it hides only the marker and leaves the labels
     * as they are, which is why the unvote branches in onVoteClick hide the labels themselves.
     */
    public void showFirstOption(final PostViewHolder holder, final boolean selected, int delay, final ItemData post)
    {

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                // selected and post are captured final, so the runnable applies the values from
                // the time of the call even if the holder is bound to another post before it runs.
                if (selected) {
                    holder.firstPreviewImage.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setVisibility(View.VISIBLE);
                    // three options
                    if (post.pollList.size() >= 3) {
                        holder.thirdPreviewText.setVisibility(View.VISIBLE);
                    }

                    if (post.pollList.size() == 4) {
                        holder.fourthPreviewText.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.firstPreviewImage.setVisibility(View.GONE);
                }
            }
        }, delay);

    }

    /**
     * Same as showFirstOption, but for the second option's marker image. The labels shown depend
     * on the poll size: 2 options show the first two percent labels, 3 add the third, 4 the fourth.
     */
    public void showSecondOption(final PostViewHolder holder, final boolean selected, int delay, final ItemData post)
    {
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (selected) {
                    holder.secondPreviewImage.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setVisibility(View.VISIBLE);

                    // three options
                    if (post.pollList.size() >= 3) {
                        holder.thirdPreviewText.setVisibility(View.VISIBLE);
                    }

                    if (post.pollList.size() == 4) {
                        holder.fourthPreviewText.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.secondPreviewImage.setVisibility(View.GONE);
                }
            }
        }, delay);

    }

    /**
     * Third-option counterpart. Only called when the poll has at least three entries, because it
     * touches thirdPreviewImage and thirdPreviewText.
     */
    public void showThirdOption(final PostViewHolder holder, final boolean selected, int delay, final ItemData post)
    {

        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (selected) {
                    holder.thirdPreviewImage.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setVisibility(View.VISIBLE);
                    holder.thirdPreviewText.setVisibility(View.VISIBLE);

                    // The fourth label exists only in four-option polls, so it is tested here as
                    // well.
                    if (post.pollList.size() == 4) {
                        holder.fourthPreviewText.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.thirdPreviewImage.setVisibility(View.GONE);
                }
            }
        }, delay);

    }

    /**
     * Fourth-option counterpart with no size checks: it shows all four labels, so it suits only
     * four-option polls. Every call in onVoteClick and bindPollView sits inside a size-4 test or
     * in a branch where the stored or tapped option is 4.
     */
    public void showFourthOption(final PostViewHolder holder, final boolean selected, int delay, final ItemData post)
    {
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                if (selected) {
                    holder.fourthPreviewImage.setVisibility(View.VISIBLE);
                    holder.firstPreviewText.setVisibility(View.VISIBLE);
                    holder.secondPreviewText.setVisibility(View.VISIBLE);
                    holder.thirdPreviewText.setVisibility(View.VISIBLE);
                    holder.fourthPreviewText.setVisibility(View.VISIBLE);
                } else {
                    holder.fourthPreviewImage.setVisibility(View.GONE);
                }
            }
        }, delay);
    }


    /**
     * Picks the height of overlayFrame from how many options have an image and how many options
     * there are. It then hands off to the binder for 2, 3 or 4 options. Counts of 1 or 2 images
     * use the taller heights; 0, 3 or 4 use the compact ones. Failures are only printed.
     */
    public void adjustLayout(final PostViewHolder holder, final ItemData item)
    {
        try
        {
            // Computed once and used for both the height choice and the binding, so the two agree
            // on the same count.
            int validImages = countValidImages(item);
            if ((validImages != 0) && (validImages != 3) && (validImages != 4)) {
                LinearLayout.LayoutParams layoutParams;
                layoutParams = (LinearLayout.LayoutParams) holder.overlayFrame.getLayoutParams();
                // With item.isDeleted set, the height grows with the option count, 280, 340 or 360
                // dp, and mediaFrame is shown; otherwise a fixed 280 dp is used for any size.
                if (item.isDeleted) {
                    if (item.pollList.size() == 2) {
                        layoutParams.height = dpToPx(280);
                        holder.mediaFrame.setVisibility(View.VISIBLE);
                    } else if (item.pollList.size() == 3) {
                        layoutParams.height = dpToPx(340);
                        holder.mediaFrame.setVisibility(View.VISIBLE);
                    } else if (item.pollList.size() == 4) {
                        layoutParams.height = dpToPx(360);
                        holder.mediaFrame.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutParams.height = dpToPx(280);
                }

                // The params object was changed in place; setting it back makes the frame lay out
                // again with the new height.
                holder.overlayFrame.setLayoutParams(layoutParams);

                // Layouts with one or two images use textColor for the first two labels.
                holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));

            } else {
                LinearLayout.LayoutParams layoutParams;

                layoutParams = (LinearLayout.LayoutParams) holder.overlayFrame.getLayoutParams();

                // With item.isDeleted set and no, three or four images, heights are 200, 280 or
                // 340 dp by option count and mediaFrame is hidden.
                if (item.isDeleted) {
                    if (item.pollList.size() == 2) {
                        layoutParams.height = dpToPx(200);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.mediaFrame.setVisibility(View.GONE);
                    } else if (item.pollList.size() == 3) {
                        layoutParams.height = dpToPx(280);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.mediaFrame.setVisibility(View.GONE);
                    } else if (item.pollList.size() == 4) {
                        layoutParams.height = dpToPx(340);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.thirdPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.mediaFrame.setVisibility(View.GONE);
                    }
                } else {
                    // Otherwise three and four options get 182 and 232 dp; two options, or any
                    // other count, fall to 90 dp with the first two labels in the accent colour.
                    if (item.pollList.size() == 3) {
                        layoutParams.height = dpToPx(182);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.thirdPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                    } else if (item.pollList.size() == 4) {
                        layoutParams.height = dpToPx(232);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                        holder.thirdPreviewText.setTextColor(context.getResources().getColor(R.color.textColor));
                    } else {
                        layoutParams.height = dpToPx(90);
                        holder.firstPreviewText.setTextColor(context.getResources().getColor(R.color.accent));
                        holder.secondPreviewText.setTextColor(context.getResources().getColor(R.color.accent));
                    }
                }

                holder.overlayFrame.setLayoutParams(layoutParams);
            }

            // Binding follows sizing; a list of any other size gets no labels, tags or images at
            // all.
            if (item.pollList.size() == 2) {
                bindTwoOptions(holder, item, validImages);
            } else if (item.pollList.size() == 3) {
                bindThreeOptions(holder, item, validImages);
            } else if (item.pollList.size() == 4) {
                bindFourOptions(holder, item, validImages);
            }


        }
        catch (Exception ex)
        {
            // Printed only, not passed to CrashReporter, and a failure during sizing also skips
            // the binding in the same try.
            ex.printStackTrace();
        }

    }

    /**
     * Two-option poll: sets the labels and hides the bars, then restores the vote state. Exactly
     * one image shows in overlayImage. Two images share firstImage and secondImage side by side.
     * Any other count clears and hides all three, so a recycled row keeps no old picture.
     */
    public void bindTwoOptions(PostViewHolder holder, ItemData post, int validImages)
    {
        // Hidden first and shown again only by the two-image case below.
        holder.extraFrame.setVisibility(View.GONE);
        holder.firstPreviewLabel.setText(post.pollList.get(0).text);
        holder.secondPreviewLabel.setText(post.pollList.get(1).text);

        // Bars start hidden; bindPollView brings them back through animateBars only if this poll
        // has a stored vote.
        holder.firstPreviewFrame.setVisibility(View.GONE);
        holder.secondPreviewFrame.setVisibility(View.GONE);

        // Tags and the saved vote are restored before the images are handled; neither depends on
        // the other.
        bindPollView(holder, post);

        if (validImages == 1) {
            holder.firstImage.setVisibility(View.GONE);
            holder.secondImage.setVisibility(View.GONE);
            holder.extraFrame.setVisibility(View.GONE);
            holder.overlayImage.setVisibility(View.VISIBLE);

            // A single image is loaded from the option that has it.
            Glide.with(listener.getActivity()).load(firstImageUrl(post)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.overlayImage);

            holder.overlayImage.setOnClickListener(listener.mediaClickListener);
            // These tags tell the fragment's media click listener which post was tapped and which
            // image index (0-based) it was.
            holder.overlayImage.setTag(R.string.item_data, post);
            holder.overlayImage.setTag(R.string.itemdetails, null);
            holder.overlayImage.setTag(R.string.counte, 0);

        } else if (validImages == 2) {
            // Clears the drawable as well as hiding the view, so it holds no picture from an
            // earlier row.
            holder.overlayImage.setImageDrawable(null);
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstImage.setVisibility(View.VISIBLE);
            holder.secondImage.setVisibility(View.VISIBLE);
            holder.extraFrame.setVisibility(View.VISIBLE);

            // With two images in a two-option poll both options have one, so they are loaded by
            // position, options 0 and 1.
            Glide.with(listener.getActivity()).load(post.pollList.get(0).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.firstImage);
            Glide.with(listener.getActivity()).load(post.pollList.get(1).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.secondImage);

            holder.firstImage.setOnClickListener(listener.mediaClickListener);
            holder.firstImage.setTag(R.string.item_data, post);
            holder.firstImage.setTag(R.string.itemdetails, null);
            holder.firstImage.setTag(R.string.counte, 0);

            holder.secondImage.setOnClickListener(listener.mediaClickListener);
            holder.secondImage.setTag(R.string.item_data, post);
            holder.secondImage.setTag(R.string.itemdetails, null);
            // Index 1 for the second image, matching its position in the poll.
            holder.secondImage.setTag(R.string.counte, 1);

        } else {
            holder.overlayImage.setImageDrawable(null);
            holder.firstImage.setImageDrawable(null);
            holder.secondImage.setImageDrawable(null);
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstImage.setVisibility(View.GONE);
            holder.secondImage.setVisibility(View.GONE);
        }

    }

    /**
     * Three-option poll: one image goes to overlayImage, three images go to one card per option.
     * Any other count hides every image view.
     */
    public void bindThreeOptions(PostViewHolder holder, ItemData post, int validImages)
    {

        // Labels come from each option's text in list order.
        holder.firstPreviewLabel.setText(post.pollList.get(0).text);
        holder.secondPreviewLabel.setText(post.pollList.get(1).text);
        holder.thirdPreviewLabel.setText(post.pollList.get(2).text);

        holder.firstPreviewFrame.setVisibility(View.GONE);
        holder.secondPreviewFrame.setVisibility(View.GONE);
        holder.thirdPreviewFrame.setVisibility(View.GONE);

        bindPollView(holder, post);

        // One image: the overlay takes it and the per-option image cards are hidden.
        if (validImages == 1) {
            holder.overlayImage.setVisibility(View.VISIBLE);

            holder.overlayImage.setOnClickListener(listener.mediaClickListener);
            holder.overlayImage.setTag(R.string.item_data, post);
            holder.overlayImage.setTag(R.string.itemdetails, null);
            holder.overlayImage.setTag(R.string.counte, 0);
            Glide.with(listener.getActivity()).load(firstImageUrl(post)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.overlayImage);

            holder.firstPreviewInnerCard.setVisibility(View.GONE);
            holder.secondPreviewInnerCard.setVisibility(View.GONE);
            holder.thirdPreviewInnerCard.setVisibility(View.GONE);
        } else if (validImages == 3) {

            // Three images means every option has one, so each card loads its own option's url by
            // position.
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(0).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.firstPreviewFrameImage);

            holder.secondPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(1).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.secondPreviewFrameImage);

            holder.thirdPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(2).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.thirdPreviewFrameImage);

            // Tags index 0 to 2 tell the media listener which image was tapped, in option order.
            holder.firstPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.firstPreviewInnerCard.setTag(R.string.item_data, post);
            holder.firstPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.firstPreviewInnerCard.setTag(R.string.counte, 0);

            holder.secondPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.secondPreviewInnerCard.setTag(R.string.item_data, post);
            holder.secondPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.secondPreviewInnerCard.setTag(R.string.counte, 1);

            holder.thirdPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.thirdPreviewInnerCard.setTag(R.string.item_data, post);
            holder.thirdPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.thirdPreviewInnerCard.setTag(R.string.counte, 2);
        } else {
            // Two images, or none, in a three-option poll: no image view is shown.
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstPreviewInnerCard.setVisibility(View.GONE);
            holder.secondPreviewInnerCard.setVisibility(View.GONE);
            holder.thirdPreviewInnerCard.setVisibility(View.GONE);
            holder.overlayImage.setImageDrawable(null);
        }
    }

    /**
     * Four-option counterpart of bindThreeOptions: labels for all four options, bars hidden, vote
     * restored through bindPollView, then one image goes to overlayImage and four images go to one
     * card each. Two or three images, or none, hide every image view.
     */
    public void bindFourOptions(PostViewHolder holder, ItemData post, int validImages)
    {

        holder.firstPreviewLabel.setText(post.pollList.get(0).text);
        holder.secondPreviewLabel.setText(post.pollList.get(1).text);
        holder.thirdPreviewLabel.setText(post.pollList.get(2).text);
        holder.fourthPreviewLabel.setText(post.pollList.get(3).text);

        holder.firstPreviewFrame.setVisibility(View.GONE);
        holder.secondPreviewFrame.setVisibility(View.GONE);
        holder.thirdPreviewFrame.setVisibility(View.GONE);
        holder.fourthPreviewFrame.setVisibility(View.GONE);

        bindPollView(holder, post);

        if (validImages == 1) {
            holder.overlayImage.setVisibility(View.VISIBLE);

            holder.overlayImage.setOnClickListener(listener.mediaClickListener);
            holder.overlayImage.setTag(R.string.item_data, post);
            holder.overlayImage.setTag(R.string.itemdetails, null);
            holder.overlayImage.setTag(R.string.counte, 0);
            Glide.with(listener.getActivity()).load(firstImageUrl(post)).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.overlayImage);

            holder.firstPreviewInnerCard.setVisibility(View.GONE);
            holder.secondPreviewInnerCard.setVisibility(View.GONE);
            holder.thirdPreviewInnerCard.setVisibility(View.GONE);
            holder.fourthPreviewInnerCard.setVisibility(View.GONE);
        } else if (validImages == 4) {

            // All four options have images, so each card loads by position and gets tags 0 to 3
            // for the media listener.
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(0).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.firstPreviewFrameImage);

            holder.secondPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(1).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.secondPreviewFrameImage);

            holder.thirdPreviewInnerCard.setVisibility(View.VISIBLE);

            Glide.with(listener.getActivity()).load(post.pollList.get(2).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.thirdPreviewFrameImage);

            holder.fourthPreviewInnerCard.setVisibility(View.VISIBLE);
            Glide.with(listener.getActivity()).load(post.pollList.get(3).imageUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.fourthPreviewFrameImage);

            holder.firstPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.firstPreviewInnerCard.setTag(R.string.item_data, post);
            holder.firstPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.firstPreviewInnerCard.setTag(R.string.counte, 0);

            holder.secondPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.secondPreviewInnerCard.setTag(R.string.item_data, post);
            holder.secondPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.secondPreviewInnerCard.setTag(R.string.counte, 1);

            holder.thirdPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.thirdPreviewInnerCard.setTag(R.string.item_data, post);
            holder.thirdPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.thirdPreviewInnerCard.setTag(R.string.counte, 2);

            holder.fourthPreviewInnerCard.setOnClickListener(listener.mediaClickListener);
            holder.fourthPreviewInnerCard.setTag(R.string.item_data, post);
            holder.fourthPreviewInnerCard.setTag(R.string.itemdetails, null);
            holder.fourthPreviewInnerCard.setTag(R.string.counte, 3);


        } else {
            // Every image view is hidden, so a recycled holder shows no card from the poll it held
            // before.
            holder.overlayImage.setVisibility(View.GONE);
            holder.firstPreviewInnerCard.setVisibility(View.GONE);
            holder.secondPreviewInnerCard.setVisibility(View.GONE);
            holder.thirdPreviewInnerCard.setVisibility(View.GONE);
            holder.fourthPreviewInnerCard.setVisibility(View.GONE);
            holder.overlayImage.setImageDrawable(null);
        }
    }

    /**
     * After the delay, sizes each result bar to its percent of firstPreviewCard's current width and
     * animates it from 0. The percent labels count up from 0 over animDuration ms. The bar widths
     * are read when the runnable runs, so the card must already be laid out. A width of 0 gives
     * bars of 0 px.
     */
    public void animateBars(final ItemData item, final PostViewHolder holder, int delay)
    {

        // Posted on the card, not on handler; the delay is 1 ms when bindPollView restores a vote
        // and animDuration after a tap.
        holder.firstPreviewCard.postDelayed(new Runnable()
        {
            public void run()
            {
                try {

                    // Asks the card to redraw before its width is read; the width itself comes
                    // from its last layout.
                    holder.firstPreviewCard.invalidate();

                    // Percents are read when the runnable runs, so they include every
                    // updateVoteCount made before it.
                    int percent1 = getPercent(item,1);
                    int percent2 = getPercent(item,2);
                    int percent3 = 0;
                    int percent4 = 0;

                    // Every bar is scaled to the first card's width, not to the width of its own
                    // card.
                    int layoutWidth = holder.firstPreviewCard.getWidth();

                    int newpickWidth1 = 0;
                    int newpickWidth2 = 0;
                    int newpickWidth3 = 0;
                    int newpickWidth4 = 0;

                    if (item.pollList.size() >= 3) {
                        percent3 = getPercent(item,3);
                        // Example: 34 percent of a 500 px card gives 0.34 * 500 = 170 px.
                        newpickWidth3 = (int) (((float)percent3/100.0f)*(float)layoutWidth);

                    }

                    if (item.pollList.size() == 4) {
                        percent4 = getPercent(item,4);
                        newpickWidth4 = (int) (((float)percent4/100.0f)*(float)layoutWidth);
                    }

                    // Truncated to whole pixels, so 33 percent of 250 px is 82.5 and becomes 82.
                    newpickWidth1 = (int) (((float)percent1/100.0f)*(float)layoutWidth);
                    newpickWidth2 = (int) (((float)percent2/100.0f)*(float)layoutWidth);

                    // The bar takes the accent colour from AppPreferences while its card switches
                    // to the R.color.accent resource; until this runs, bindPollView and the unvote
                    // branches keep cards in the preference colour.
                    holder.firstPreviewFrame.setBackgroundColor(AppPreferences.getInstance().getAccentColor());
                    holder.firstPreviewCard.setCardBackgroundColor(context.getResources().getColor(R.color.accent));
                    holder.firstPreviewFrame.setVisibility(View.VISIBLE);

                    // The label and bar animations start together with the same duration and
                    // interpolator, so the number and the bar width finish at the same time.
                    ValueAnimator anim1Count = ValueAnimator.ofInt(0, percent1);
                    anim1Count.setInterpolator(new DecelerateInterpolator());
                    anim1Count.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            holder.firstPreviewText.setText("" + val + "%");
                            holder.firstPreviewText.requestLayout();
                        }
                    });

                    anim1Count.setDuration(animDuration);
                    anim1Count.start();

                    // Starts from 0 every time, so a bar that was already showing drops to nothing
                    // and grows again when a vote moves.
                    ValueAnimator anim1 = ValueAnimator.ofInt(new int[]{0, newpickWidth1});
                    anim1.setInterpolator(new DecelerateInterpolator());


                    anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            // Writes the layout width directly; requestLayout is what makes the
                            // new width take effect on the next layout pass.
                            holder.firstPreviewFrame.getLayoutParams().width = val;
                            holder.firstPreviewFrame.requestLayout();

                        }
                    });
                    anim1.setDuration(animDuration);
                    anim1.start();

                    holder.secondPreviewFrame.setBackgroundColor(AppPreferences.getInstance().getAccentColor());
                    holder.secondPreviewCard.setCardBackgroundColor(context.getResources().getColor(R.color.accent));
                    holder.secondPreviewFrame.setVisibility(View.VISIBLE);

                    //animate here;
                    ValueAnimator anim2 = ValueAnimator.ofInt(new int[]{0, newpickWidth2});
                    anim2.setInterpolator(new DecelerateInterpolator());

                    anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            holder.secondPreviewFrame.getLayoutParams().width = val;
                            holder.secondPreviewFrame.requestLayout();

                        }
                    });
                    anim2.setDuration(animDuration);
                    anim2.start();

                    ValueAnimator anim2Count = ValueAnimator.ofInt(0, percent2);
                    anim2Count.setInterpolator(new DecelerateInterpolator());
                    anim2Count.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            holder.secondPreviewText.setText("" + val + "%");
                            holder.secondPreviewText.requestLayout();
                        }
                    });

                    anim2Count.setDuration(animDuration);
                    anim2Count.start();

                    // 3 options
                    if (item.pollList.size() >= 3) {

                        // The third and fourth bars follow the same steps, guarded by the poll
                        // size so a two-option row never touches them.
                        holder.thirdPreviewFrame.setBackgroundColor(AppPreferences.getInstance().getAccentColor());
                        holder.thirdPreviewCard.setCardBackgroundColor(context.getResources().getColor(R.color.accent));
                        holder.thirdPreviewFrame.setVisibility(View.VISIBLE);

                        //animate here;
                        ValueAnimator anim3 = ValueAnimator.ofInt(new int[]{0, newpickWidth3});
                        anim3.setInterpolator(new DecelerateInterpolator());

                        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                holder.thirdPreviewFrame.getLayoutParams().width = val;
                                holder.thirdPreviewFrame.requestLayout();

                            }
                        });
                        anim3.setDuration(animDuration);
                        anim3.start();

                        ValueAnimator anim3Count = ValueAnimator.ofInt(0, percent3);
                        anim3Count.setInterpolator(new DecelerateInterpolator());
                        anim3Count.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                holder.thirdPreviewText.setText("" + val + "%");
                                holder.thirdPreviewText.requestLayout();
                            }
                        });

                        anim3Count.setDuration(animDuration);
                        anim3Count.start();
                    }

                    // 4 options
                    if (item.pollList.size() == 4) {

                        holder.fourthPreviewFrame.setBackgroundColor(AppPreferences.getInstance().getAccentColor());
                        holder.fourthPreviewCard.setCardBackgroundColor(context.getResources().getColor(R.color.accent));
                        holder.fourthPreviewFrame.setVisibility(View.VISIBLE);

                        //animate here;
                        ValueAnimator anim4 = ValueAnimator.ofInt(new int[]{0, newpickWidth4});
                        anim4.setInterpolator(new DecelerateInterpolator());

                        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                holder.fourthPreviewFrame.getLayoutParams().width = val;
                                holder.fourthPreviewFrame.requestLayout();

                            }
                        });
                        anim4.setDuration(animDuration);
                        anim4.start();

                        ValueAnimator anim4Count = ValueAnimator.ofInt(0, percent4);
                        anim4Count.setInterpolator(new DecelerateInterpolator());
                        anim4Count.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                int val = (Integer) valueAnimator.getAnimatedValue();
                                holder.fourthPreviewText.setText("" + val + "%");
                                holder.fourthPreviewText.requestLayout();
                            }
                        });

                        anim4Count.setDuration(animDuration);
                        anim4Count.start();
                    }
                }
                catch (Exception ex)
                {
                    // An exception stops the bars after it from starting; it is printed and
                    // logged.
                    ex.printStackTrace();
                    CrashReporter.logException(ex);
                }

            }

        }, delay);

    }
}
