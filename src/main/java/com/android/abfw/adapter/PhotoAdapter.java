/*
 * Shows remote photos in a RecyclerView, each loaded by Glide from a path in the list passed to
 * the constructor. The adapter keeps that list by reference, so the caller's later changes show
 * after a notify call. The flag chosen at construction decides on every bind whether the delete
 * control is shown. Taps on the photo or on the delete control go to the listener with the bound
 * position.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.abfw.ui.R;
import com.bumptech.glide.Glide;
import com.gaf.cus.client.pub.util.Config;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private ArrayList<String> albumFiles;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * When true, each bound item shows its delete control; when false the control is GONE and
     * takes no space.
     */
    private boolean flag;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnPhotoListener onPhotoListener;
    public interface OnPhotoListener {
        void onPhotoDelete(View view, int position);
        void onPhotoClick(View view, int position);
    }
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ivPhoto;
        private View iv_delete;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            // The layout may lack the delete view, hence the check; onBindViewHolder later
            // replaces this visibility according to flag.
            if(iv_delete!=null){
                iv_delete.setVisibility(View.VISIBLE);
            }
        }

    }
    public PhotoAdapter(Context mContext, ArrayList<String> albumFiles, OnPhotoListener onPhotoListener,boolean flag){
        this.albumFiles = albumFiles;
        this.mContext = mContext;
        this.flag=flag;
        this.onPhotoListener=onPhotoListener;
        inflater = LayoutInflater.from(mContext);
    }
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int  position) {
        // Each entry is appended to the file server's address (Config.FILE_URL). The 0.1 thumbnail
        // shows a tenth-size image until the full one loads.
        Glide.with(mContext)
                .load(Config.FILE_URL+albumFiles.get(position))
                .centerCrop()
                .thumbnail(0.1f)
                .into(holder.ivPhoto);
        if(flag){
            holder.iv_delete.setVisibility(View.VISIBLE);
        }else{
            holder.iv_delete.setVisibility(View.GONE);
        }
       // The position handed to the listener is the one captured when this holder was bound.
       if(holder.iv_delete!=null){
           holder.iv_delete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if (onPhotoListener != null) {
                       onPhotoListener.onPhotoDelete(view, position);
                   }
               }
           });
       }if(holder.ivPhoto !=null){
           holder.ivPhoto .setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {

                   if (onPhotoListener != null) {
                       onPhotoListener.onPhotoClick(view, position);
                   }
               }
           });
       }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so an empty list shows no items.
        return albumFiles.size();
    }

}
