/*
 * Shows one image in a zoomable view on a pager page. newInstance stores the path in the fragment
 * arguments, and onCreateView reads it back, inflates the page, attaches a PhotoViewAttacher to
 * the image view and starts an asynchronous Glide bitmap load. When the bitmap arrives, it is kept
 * in the public bitmap field and shown, and the attacher is refreshed.
 */
package com.zenrelix.community;

import uk.co.senab.photoview.PhotoViewAttacher;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.zenrelix.reminder.R;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

public class PhotoFragment extends Fragment {
    String path;
    ImageView photoView;
    PhotoViewAttacher photoAttacher;
    /**
     * Null until the Glide load has delivered its bitmap.
     */
    public Bitmap bitmap = null;

    public PhotoFragment() {

    }

    /**
     * The path goes in the arguments bundle, which the framework keeps across recreation. Create
     * the fragment through this factory: onCreateView reads that bundle.
     */
    public static PhotoFragment newInstance(String path) {
        PhotoFragment f = new PhotoFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);
        return  f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.photo_page, container, false);

        path = getArguments().getString("path");
        photoView = rootView.findViewById(R.id.photo_view);
        photoAttacher = new PhotoViewAttacher(photoView);

        // DiskCacheStrategy.DATA keeps the original downloaded data in the disk cache.
        RequestBuilder myImage = Glide.with(getActivity()).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.DATA);
        myImage.into(new BitmapImageViewTarget(photoView) {


            @Override
            protected  void setResource(Bitmap bm) {
                // The bitmap is stored before super.setResource puts it on the view, then the
                // attacher is refreshed with the new image.
                PhotoFragment.this.bitmap = bm;
                super.setResource(bm);
                photoAttacher.update();
            }
        });

        return rootView;
    }
}
