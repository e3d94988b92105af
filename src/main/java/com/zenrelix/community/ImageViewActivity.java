/*
 * Full-screen pager over an item's images, with buttons that save the shown image to the gallery
 * or share it. onCreate takes the media list from the "itemdata" extra or from the "itemdetails"
 * extra. When the "itemdata" item has no media list, one is built from its poll image URLs. The
 * list goes to MediaPagerAdapter, starting at the "index" extra. Scroll callbacks keep
 * currentIndex in step with the pager, and both button listeners use that index to fetch the
 * PhotoFragment whose bitmap they act on. Pause and resume are reported to the listener held by
 * AppPreferences.
 */
package com.zenrelix.community;

import com.zenrelix.reminder.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenrelix.common.AppPreferences;
import com.zenrelix.common.ItemData;
import com.zenrelix.common.ItemDetails;
import com.zenrelix.common.ItemMediaData;
import com.zenrelix.common.ShareUtils;

import java.util.ArrayList;


public class ImageViewActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    MyViewPager viewPager;
    MediaPagerAdapter pagerAdapter;
    ArrayList mediaItems;
    /**
     * Position that save and share act on; set from the "index" extra in onCreate and then updated
     * on each scroll callback.
     */
    int currentIndex = 0;


    View.OnClickListener saveClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Bitmap bmap = null;
            Context context = getApplicationContext();
            try {
                // The adapter is asked for the fragment at currentIndex and its bitmap is read;
                // while that bitmap is still null, nothing happens and no toast is shown.
                PhotoFragment fragment = (PhotoFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);
                if (fragment != null) {
                    bmap = fragment.bitmap;
                }
                if (bmap != null) {
                    // The app name string is passed as the gallery folder name, and the toast
                    // reports whether ShareUtils returned true.
                    String folderName = context.getString(R.string.appName);
                    boolean saved = ShareUtils.saveBitmapToGallery(context, bmap, folderName);
                    if (saved) {
                        Toast.makeText(ImageViewActivity.this, context.getResources().getString(R.string.imageSaved), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ImageViewActivity.this, context.getResources().getString(R.string.imageSaveFailed), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                String st = context.getResources().getString(R.string.imageSaveFailed);
                Toast.makeText(ImageViewActivity.this, st, Toast.LENGTH_SHORT).show();
            }
        }
    };


    View.OnClickListener shareClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            Bitmap bmap = null;
            PhotoFragment fragment = (PhotoFragment) pagerAdapter.instantiateItem(viewPager, currentIndex);

            if (fragment != null) {
                bmap = fragment.bitmap;
            }

            if (bmap != null) {
                Context context = getApplicationContext();
                // The path passed is empty, so the bitmap, the share text and the subject from
                // resources are what go to ShareUtils.
                String picPath = "";
                String mailsubject = context.getString(R.string.shareSubject);
                String text = context.getString(R.string.shareText);
                ShareUtils.shareBitmap(ImageViewActivity.this, bmap, text, picPath, mailsubject);
            }
        }
    };


    /**
     * Only polls with a non-empty imageUrl become entries, so three polls with images at 0 and 2
     * yield two items at positions 0 and 1; the list is created lazily and stays null if no poll
     * has an image.
     */
    private void buildMediaList(ItemData itemData) {
        if (itemData.pollList == null || itemData.pollList.size() == 0) {
            return;
        }

        for (int pollInd = 0; pollInd < itemData.pollList.size(); pollInd++) {
            PollData pollData = itemData.pollList.get(pollInd);
            if (pollData.imageUrl != null && pollData.imageUrl.length() > 0) {
                if (mediaItems == null) {
                    mediaItems = new ArrayList();
                }
                ItemMediaData itemMediaData = new ItemMediaData();
                itemMediaData.fullPath = pollData.imageUrl;
                mediaItems.add(itemMediaData);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager reports the first visible page here, so mid-swipe currentIndex names the left
        // of the two visible pages.
        currentIndex = position;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        ItemData itemData = null;
        ItemDetails itemDetails = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemData = extras.getParcelable("itemdata");
        }

        if (itemData != null) {
            mediaItems = itemData.mediaList;
            if (mediaItems == null) {
                buildMediaList(itemData);
            }
        } else {
            itemDetails = extras.getParcelable("itemdetails");
            mediaItems = itemDetails.mediaList;
        }

        // Without a list no adapter is set and the buttons get no listeners, so the activity shows
        // only its layout.
        if (mediaItems == null) {
            return;
        }
        int startIndex = extras.getInt("index");

        viewPager = findViewById(R.id.pager);
        FragmentManager fm = getSupportFragmentManager();
        pagerAdapter = new MediaPagerAdapter(fm, mediaItems, startIndex);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startIndex);
        viewPager.setOnPageChangeListener(this);
        // Seeded here as well, since a button may be pressed before any scroll callback arrives.
        currentIndex = startIndex;
        ImageButton shareButton = findViewById(R.id.shareButton);
        shareButton.setOnClickListener(shareClickListener);
        findViewById(R.id.saveButton).setOnClickListener(saveClickListener);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The AppPreferences listener is optional, so pause and resume both check it for null
        // before reporting.
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityPaused();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance().getListener() != null) {
            AppPreferences.getInstance().getListener().onActivityResumed(this);
        }
    }
}
