package com.Zaldevo.News;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Lists one headline row per id entry from the custom_video layout, each with a picture. getView
 * reuses a recycled row or inflates a new one tagged with a ViewHolder, so lookups happen once per
 * row, then sets the headline and loads the picture with Glide.
 */
public class CustomVideoList extends ArrayAdapter<String> {
    private String [] id, headline, imagepath;
    private Activity context;

    /**
     * Picture paths are appended here; a path "i.jpg" becomes this prefix followed by "i.jpg".
     */
    String url = "https://media.example/dashboard/upload_file/";

    public CustomVideoList(Activity context,String [] id,
                          String[] headline, String [] imagepath) {
        // The row count is id's length, so headline and imagepath must be at least as long, and
        // imagepath entries must not be null.
        super(context, R.layout.custom_video, id);
        this.context = context;
        this.id = id;
        this.headline = headline;
        this.imagepath = imagepath;
    }
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.custom_video, null, true);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.headline.setText(headline[position]);
        // With no path the bundled no_image is shown directly; with a path it appears only until
        // the download finishes.
        if (imagepath[position].isEmpty()){
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.no_image)
                    .into(viewHolder.image);
        }else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(url+imagepath[position])
                    .placeholder(R.drawable.no_image)
                    .into(viewHolder.image);
        }
        return view;

    }
    class ViewHolder {
        TextView headline;
        ImageView image;
        ViewHolder(View v) {
            headline = v.findViewById(R.id.name);
            image = v.findViewById(R.id.img);
        }
    }
}
