/*
 * Renders comment rows from custom_news_comment, one per id entry, each showing an author name,
 * the comment text and an avatar picture. getView reuses a recycled row or inflates one and tags
 * it with a ViewHolder holding all three views. The avatar loads through Glide from the base
 * address plus the entry's image path.
 */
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

public class CustomNewsComment extends ArrayAdapter<String> {
    private String [] id, name, comment, imagepath;
    private Activity context;

    /**
     * Avatar paths are appended here, so "f.jpg" loads from this prefix followed by "f.jpg".
     */
    String url = "https://media.example/dashboard/upload_file/";

    public CustomNewsComment(Activity context,String [] id, String[] name,
                             String[] comment, String [] imagepath) {
        // Row count comes from id, so name, comment and imagepath must each be at least as long,
        // with no null image paths.
        super(context, R.layout.custom_news_comment, id);
        this.context = context;
        this.id = id;
        this.name = name;
        this.comment = comment;
        this.imagepath = imagepath;
    }
    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {

            LayoutInflater layoutInflater = context.getLayoutInflater();
            view = layoutInflater.inflate(R.layout.custom_news_comment, null, true);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.name.setText(name[position]);
        viewHolder.comment.setText(comment[position]);
        // An entry with no path shows no_image_found, but while a real avatar downloads the row
        // shows no_image, so the two cases look different.
        if (imagepath[position].isEmpty()){
            Glide.with(getContext())
                    .asBitmap()
                    .load(R.drawable.no_image_found)
                    .into(viewHolder.circleImageView);
        }else {
            Glide.with(getContext())
                    .asBitmap()
                    .load(url+imagepath[position])
                    .placeholder(R.drawable.no_image)
                    .into(viewHolder.circleImageView);
        }
        return view;

    }
    class ViewHolder {
        TextView name,comment;
        ImageView circleImageView;
        ViewHolder(View v) {
            name = v.findViewById(R.id.name);
            comment = v.findViewById(R.id.comment);
            circleImageView = v.findViewById(R.id.img);
        }
    }
}
