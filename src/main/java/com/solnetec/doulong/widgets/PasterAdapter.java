/*
 * RecyclerView adapter showing square paster icons, each itemWidth pixels on a side. Position 0
 * and null entries show a fixed placeholder, and other icons are loaded by Glide from the form's
 * icon string. A shared position-to-progress table shows a ring progress bar on any position that
 * has an entry. When the context is a VideoEditActivity, that activity holds the selected
 * position: a click stores it there, forwards the click to the listener and rebinds every item so
 * the red border moves.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aliyun.svideo.sdk.external.struct.form.PreviewPasterForm;
import com.bumptech.glide.Glide;
import com.solnetec.doulong.R;
import com.solnetec.doulong.main.VideoEditActivity;

import java.util.Hashtable;
import java.util.List;

public class PasterAdapter extends RecyclerView.Adapter<PasterAdapter.AssetInfoViewHolder> {

    private Context context;
    private List<PreviewPasterForm> data;
    private int itemWidth;
    private OnItemClickListener listener;
    /**
     * Callers fill this table through getHashProgerss. A position shows its bar only while its key
     * is present, and changes appear on the next bind.
     */
    Hashtable<Integer, Integer> hashMap = new Hashtable<>();

    public PasterAdapter(Context context, List<PreviewPasterForm> data, int itemWidth) {
        this.context = context;
        this.data = data;
        this.itemWidth = itemWidth;
    }

    public void setOnitemClickListener(OnItemClickListener l) {
        listener = l;
    }

    @Override
    public AssetInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.aliyun_svideo_item_asset,
                parent, false);
        // Giving both sides itemWidth makes every cell square.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
        view.setLayoutParams(params);

        AssetInfoViewHolder holder = new AssetInfoViewHolder(view, listener);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AssetInfoViewHolder holder, final int position) {
        if (data.get(position) != null) {
            String IconStr = data.get(position).getIcon();
            // Position 0 always shows the placeholder, whatever its icon string.
            if (position == 0) {
                holder.imageView.setImageResource(R.mipmap.not_have_pop);
            } else {
                Glide.with(context).load(IconStr).into(holder.imageView);
            }
        } else {
            holder.imageView.setImageResource(R.mipmap.not_have_pop);
        }
        if (hashMap.containsKey(position)) {
            int progress = hashMap.get(position);
            holder.tv_ringProgressBar.setVisibility(View.VISIBLE);
            holder.tv_ringProgressBar.setProgress(progress);
        } else {
            holder.tv_ringProgressBar.setVisibility(View.GONE);
        }
        // Without a VideoEditActivity context the border is not touched, so a recycled view keeps
        // whatever border it had before.
        if (context instanceof VideoEditActivity){
            int SelectPostion=((VideoEditActivity)context).getSelectPostion();
            if (SelectPostion==position){
                holder.imageView.setBorderColor(context.getResources().getColor(R.color.txt_red));
            }else {
                holder.imageView.setBorderColor(context.getResources().getColor(R.color.aliyun_transparent));
            }
        }
        // A new listener is set on each bind so it captures that bind's position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing, not even a selection change.
                if (listener != null) {
                    if (context instanceof VideoEditActivity){
                        ((VideoEditActivity)context).setSelectPostion(position);
                    }
                    listener.onItemClick(view, position);
                    // Rebinding every item lets the old selection lose its border and the new one
                    // gain it.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public Hashtable<Integer, Integer> getHashProgerss() {
        return hashMap;
    }

    public List<PreviewPasterForm> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class AssetInfoViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imageView;
        public OnItemClickListener listener;
        CircleProgressBar tv_ringProgressBar;



        public AssetInfoViewHolder(View itemView, OnItemClickListener l) {
            super(itemView);
            listener = l;
            imageView = (CircleImageView) itemView.findViewById(R.id.aliyun_icon);

            tv_ringProgressBar = (CircleProgressBar) itemView.findViewById(R.id.tv_ringProgressBar);
        }
    }

    public interface OnItemClickListener {

        /**
         * position is the adapter position captured when the item was last bound.
         */
        void onItemClick(View view, int position);
    }
}
