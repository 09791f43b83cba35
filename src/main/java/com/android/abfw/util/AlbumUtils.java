package com.android.abfw.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.util.ArrayList;

/**
 * Picture taking and viewing through the Album library.
 */
public class AlbumUtils {
    private static boolean initialized = false;

    /**
     * Album draws nothing until it is given a loader; pictures are drawn with Glide.
     */
    private static void init(Context context) {
        if (initialized) {
            return;
        }
        Album.initialize(AlbumConfig.newBuilder(context.getApplicationContext())
                .setAlbumLoader(new AlbumLoader() {
                    @Override
                    public void load(ImageView imageView, AlbumFile albumFile) {
                        load(imageView, albumFile.getPath());
                    }

                    @Override
                    public void load(ImageView imageView, String url) {
                        Glide.with(imageView.getContext()).load(url).into(imageView);
                    }
                }).build());
        initialized = true;
    }

    /**
     * Opens the picture chooser with the camera button; checked are the pictures already
     * chosen (may be null). The chosen pictures come back through result.
     */
    public static void addPhoto(Context context, ArrayList<AlbumFile> checked, Action<ArrayList<AlbumFile>> result) {
        init(context);
        Album.image(context).multipleChoice()
                .camera(true)
                .columnCount(3)
                .checkedList(checked)
                .onResult(result)
                .start();
    }

    /**
     * Shows the pictures full screen, starting at position.
     */
    public static void photoClick(Context context, ArrayList<AlbumFile> list, int position) {
        init(context);
        Album.galleryAlbum(context)
                .checkable(false)
                .checkedList(list)
                .currentPosition(position)
                .start();
    }
}
