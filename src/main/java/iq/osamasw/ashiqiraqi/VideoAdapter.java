/*
 * Binds the fragment's shared Video list to grid cells inflated from single_grid. Each cell shows
 * the title in a font from the app's assets and a thumbnail loaded by URL into a SimpleDraweeView.
 * A tap on the cell opens a short web link to that video. The adapter keeps no copy of the list,
 * so its current size and contents are read on every count and bind.
 */
package iq.osamasw.ashiqiraqi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    private List<Video> videos;
    private Context context;

    public VideoAdapter(List<Video> videos, Context context){
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * This is the only holder type created, which is why the cast in onBindViewHolder holds for
     * every position.
     */
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.single_grid, parent, false);
        VideoViewHolder holder = new VideoViewHolder(rowView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindVideo((VideoViewHolder)viewHolder, position);
    }
    public void bindVideo(VideoViewHolder holder, int position){
        final Video video =  videos.get(position);
        Typeface font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/droid.ttf");
        holder.title.setTypeface(font);
        holder.title.setText(video.getTitle());
        holder.thumbnail.setImageURI(video.getImageUrl());
        // The listener is replaced on every bind and captures this position's video, so a recycled
        // cell opens the video it now shows.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://youtu.be/" + video.getVideoId())));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{
        public LinearLayout container;
        public TextView title;
        public SimpleDraweeView thumbnail;
        public CardView card;
        /**
         * Looks up the cell's views once per holder, so each bind reuses them.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txt_title);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.showImg);
            container = (LinearLayout) itemView.findViewById(R.id.show_container);
            card = (CardView) itemView.findViewById(R.id.carditem);
        }
    }

}
