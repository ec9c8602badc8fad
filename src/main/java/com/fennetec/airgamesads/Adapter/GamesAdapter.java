/*
 * Binds a list of GameData to RecyclerView rows. Each row shows the game's thumbnail through Glide
 * and, when tapped, opens WebviewActivity with the game's Content as the "link" extra. The adapter
 * keeps the list reference it is given, so the row count and bound data follow later changes to
 * that list. The stored context serves both Glide and the activity start, and the click handler
 * casts it to Activity.
 */
package com.fennetec.airgamesads.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.fennetec.airgamesads.Activity.WebviewActivity;
import com.fennetec.airgamesads.Objects.GameData;
import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Logcat;

import java.util.ArrayList;

public class GamesAdapter extends RecyclerView.Adapter<GamesAdapter.ViewHolder>{
    private Context mContext;
    ArrayList<GameData> mGameData;

    public GamesAdapter(ArrayList<GameData> mGameData, Context mContext) {
        this.mGameData = mGameData;
        this.mContext = mContext;
    }

    /**
     * Finds the image and the clickable root layout once for each inflated row, so binding a
     * recycled row does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImageViewGame;
        public RelativeLayout mLayoutMain;
        public ViewHolder(View itemView) {
            super(itemView);
            mImageViewGame = itemView.findViewById(R.id.image_games);
            mLayoutMain = itemView.findViewById(R.id.layout_main);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_games, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        try {
            // Any exception while loading the thumbnail is swallowed, so the row is still bound
            // and still gets its click listener below. A missing thumbnail loads null, which
            // clears the image that a recycled row still shows.
            final String thumbnail = mGameData.get(position).getThumbnail();
            Glide.with(mContext).asBitmap().load(thumbnail == null || thumbnail.isEmpty() ? null : new GlideUrl(thumbnail)).into(holder.mImageViewGame);
        } catch (Exception e) {
        }
        // A new listener is set on every bind, so a recycled row opens the item it now shows; it
        // reads the item at the position captured at bind time.
        holder.mLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logcat.e("Adapter ", "OnClick");
                Intent myIntent = new Intent(mContext, WebviewActivity.class);
                myIntent.putExtra("link", mGameData.get(position).getContent());
                ((Activity)mContext).startActivity(myIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mGameData.size();
    }
}
