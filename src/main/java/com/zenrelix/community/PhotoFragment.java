package com.zenrelix.community;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Shows one full-size image loaded from "path". The loaded bitmap is kept in a public field so
 * other code can reach it.
 */
public class PhotoFragment extends Fragment {
    String path;
    ImageView photoView;
    l3.k_2 photoAttacher;
    public Bitmap bitmap = null;

    public PhotoFragment() {

    }

    /**
     * The path goes through the arguments Bundle, so it survives when the fragment is recreated.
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
        View rootView = inflater.inflate(p8.m_2.K, container, false);

        // This throws if the fragment was created without newInstance, because getArguments()
        // would then be null.
        path = getArguments().getString("path");
        photoView = (ImageView)rootView.findViewById(p8.l_2.m1);
        photoAttacher = new l3.k_2(photoView);

        com.bumptech.glide.j_2 myImage = (com.bumptech.glide.j_2) com.bumptech.glide.b_2.u(getActivity()).j().v0(path).h(n2.j_2.c);
        myImage.p0(new e3.b_2(photoView) {

            @Override
            protected void o(Object bitmap) {
                q((Bitmap)bitmap);
            }

            @Override
            protected  void q(Bitmap bm) {
                // The bitmap is stored before super.q puts it on the view, then the attacher is
                // refreshed with the new image.
                PhotoFragment.this.bitmap = bm;
                super.q(bm);
                photoAttacher.l0();
            }
        });

        return rootView;
    }
}
