package com.raltatia.powerofpakistan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * List adapter showing each video's title, date and thumbnail. Thumbnails are loaded lazily on
 * background tasks and drawn as layout backgrounds.
 */
public class custom_adapter extends ArrayAdapter<video> {
       /**
        * Overwritten on every getView call, so it always holds the item bound most recently.
        */
       video  current_video ;
       Activity context;
    public custom_adapter(Activity context, ArrayList<video> video_list) {
        super(context,0, video_list);
        // Kept so the background tasks can reach resources when they wrap a bitmap in a
        // BitmapDrawable.
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View classView = convertView;

        // Check if the existing view is being reused, otherwise inflate the view
        if (classView == null) {
               classView = LayoutInflater.from(getContext()).inflate(
                    R.layout.player_layout, parent, false);
        }
        //get the current movie
        current_video = getItem(position);


        //getting video title
        TextView title = classView.findViewById(R.id.title);
        //put name to the textview
        title.setText(current_video.title);
        //getting video date
        TextView publish_view = classView.findViewById(R.id.date);
        //put date  to the textview
        publish_view.setText("Publish Date: "+current_video.publish_date.substring(0,10));

        final LinearLayout thumbnailLayout= classView.findViewById(R.id.thumbnail);
        // A recycled row is tagged with its new item, so that a task for its old item leaves it
        // alone.
        thumbnailLayout.setTag(current_video);
        //this will check if the image is downloaded or not
        if(!current_video.downloaded) {
            // Each item is downloaded once. The task sets the item's downloaded flag, so a later
            // getView for the same item reuses the cached bitmap. Till then the row shows none.
            thumbnailLayout.setBackground(null);
            new ImageLoadTask( thumbnailLayout, current_video).execute();
        }
        else {

            BitmapDrawable bitmapDrawable= new BitmapDrawable(context.getResources(),current_video.image);
            // The thumbnail is drawn as the layout's background and not in an ImageView.
            thumbnailLayout.setBackground(bitmapDrawable);
        }
        return classView;
    }
    //used for loading images on a background thread
    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

        private String url;
        private LinearLayout thumbnailLayout;
        private video v;
        /**
         * The task keeps the item itself, not the shared current_video field, which later getView
         * calls overwrite.
         */
        public ImageLoadTask (LinearLayout thumbnailLayout,video v) {

            this.thumbnailLayout=thumbnailLayout;
            this.v=v;
            this.url = v.thumbnail;

        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap=null;
                try {
                    URL thumbnailUrl = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) thumbnailUrl
                            .openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                     bitmap = BitmapFactory.decodeStream(input);
                     input.close();
                     connection.disconnect();
                     // The bitmap is cached on the item only when the download succeeds. After a
                     // failure, downloaded stays false and the next getView tries again.
                     v.image=bitmap;
                     v.downloaded=bitmap!=null;
                } catch (Exception e) {
                    e.printStackTrace();
                   
                }

              // Null after any failure.
              return bitmap;
        }

        /**
         * Runs on the UI thread, so the layout's background can be set here and not in
         * doInBackground.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (thumbnailLayout.getTag() == v) {
                BitmapDrawable   bitmapDrawable= new BitmapDrawable(context.getResources(),result);
                thumbnailLayout.setBackground(bitmapDrawable);
            }
        }
    }
}
