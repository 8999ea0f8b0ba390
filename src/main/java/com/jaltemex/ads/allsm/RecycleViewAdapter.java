/*
 * Shows a list of catalogue sites as grid tiles. onCreateViewHolder inflates row_rec, and the
 * holder caches its image and name views. onBindViewHolder loads the site's drawable with Picasso,
 * sets the name and attaches a click listener that starts web_veiw with the site's link under the
 * "link" extra. The list is kept by reference, so the tiles and getItemCount follow whatever the
 * caller's list holds when the RecyclerView binds.
 */
package com.jaltemex.ads.allsm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Grid tiles of sites. A tap opens web_veiw on the tile's link, with the scene transition that
 * lets web_veiw's Explode enter transition run.
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecycleViewAdapter.holder> {
    private List<name_link_img> list;
    private Context context;
    /**
     * The Activity is needed as well as the Context because makeSceneTransitionAnimation and the
     * started web_veiw both need an Activity.
     */
    private Activity activity;

    public RecycleViewAdapter(List<name_link_img> list, Context context, Activity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new holder(LayoutInflater.from(context).inflate(R.layout.row_rec, parent, false));
    }

    @Override
    public void onBindViewHolder(holder holder, int position) {
        // The item is final so the listener captures this binding's site. A recycled holder gets a
        // new listener on its next bind, so a tap opens the site whose tile is shown.
        final name_link_img item = list.get(position);
        // load takes the drawable id from name_link_img. fit() scales the image to the ImageView's
        // measured size, and noFade() skips Picasso's fade-in on each rebind.
        Picasso.with(context)
                .load(item.getImg())
                .fit()
                .noFade()
                .into(holder.img);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, web_veiw.class);
                intent.putExtra("link", item.getLink());
                activity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The holder looks up img_rec and name_rec once per inflated row, so binding does no view
     * searches.
     */
    static class holder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView name;

        holder(View v) {
            super(v);
            img = v.findViewById(R.id.img_rec);
            name = v.findViewById(R.id.name_rec);
        }
    }
}
