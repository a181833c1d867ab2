/*
 * Holds one search result: its text fields, its thumbnail URL, and the bitmap cache that is marked
 * downloaded only when decoding produced a bitmap.
 */
package com.raltatia.powerofpakistan;

import android.graphics.Bitmap;

public class video {
    public String title;
    public String discription;
    public String id;
    public String publish_date;
    public String thumbnail;
    public Bitmap image;
    public boolean downloaded=false;

    public video(String t, String d, String i,String th,String p){
        title=t; discription=d; id=i;thumbnail=th; publish_date=p;
    }

}
