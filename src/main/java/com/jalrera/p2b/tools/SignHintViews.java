/*
 * Static helpers that fill a LinearLayout with one inflated row per JSONArray entry, putting the
 * entry's text in the row's hint TextView. They differ in layout and extras: a header row, 1-based
 * numbering with the image hidden, or an image shown only on inner rows. Most clear the container
 * first, but the two Yao helpers append, so calling them again adds another set of rows.
 */
package com.jalrera.p2b.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrera.p2b.R;

import org.json.JSONArray;

public class SignHintViews {
    /**
     * Clears line first, so repeated calls replace the rows; optString turns each entry into text
     * without throwing.
     */
    public static void showSignHints(Context context, JSONArray json_array, LinearLayout line) {
        LayoutInflater inflater = LayoutInflater.from(context);
        line.removeAllViews();
        int count = json_array.length();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.view_sign_hint2, null);
            TextView text = (TextView) view.findViewById(R.id.hint);
            text.setText(json_array.optString(i));
            line.addView(view);
        }
    }

    /**
     * Adds one view_hint row on top before the entries; with an empty array only that header
     * remains.
     */
    public static void showHintsWithHeader(Context context,JSONArray array, LinearLayout main){
        LayoutInflater inflater=LayoutInflater.from(context);
        main.removeAllViews();
        View view=inflater.inflate(R.layout.view_hint,null);
        main.addView(view);
        for(int i=0;i<array.length();i++){
            View view1=inflater.inflate(R.layout.view_sign_hint,null);
            TextView mHint=(TextView)view1.findViewById(R.id.hint);
            mHint.setText(array.optString(i));
            main.addView(view1);
        }
    }


    /**
     * Hides hint_image and prefixes a 1-based number, so ["a","b"] shows "1.a" and "2.b".
     */
    public static void showNumberedHints(Context context, JSONArray array, LinearLayout main){
        LayoutInflater inflater=LayoutInflater.from(context);
        main.removeAllViews();
        for(int i=0;i<array.length();i++){
            View view=inflater.inflate(R.layout.view_sign_hint,null);
            TextView mHint=(TextView)view.findViewById(R.id.hint);
            ImageView imageView= (ImageView) view.findViewById(R.id.hint_image);
            imageView.setVisibility(View.GONE);
            mHint.setText(((i+1)+".")+array.optString(i));
            main.addView(view);
        }
    }
    /**
     * Appends view_yao_hint rows to main without removing existing children.
     */
    public static void showYaoHints(Context context, JSONArray array, LinearLayout main) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < array.length(); i++) {
            View view = inflater.inflate(R.layout.view_yao_hint, null);
            TextView mHint = (TextView) view.findViewById(R.id.hint);
            mHint.setText(array.optString(i));
            main.addView(view);
        }
    }

    /**
     * Same body as showYaoHints: appends rows without clearing main.
     */
    public static void showYaoHintsList(Context context, JSONArray array, LinearLayout main) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < array.length(); i++) {
            View view = inflater.inflate(R.layout.view_yao_hint, null);
            TextView mHint = (TextView) view.findViewById(R.id.hint);
            mHint.setText(array.optString(i));
            main.addView(view);
        }
    }

    public static void showSignHintsWithArrows(Context context, JSONArray json_array, LinearLayout line) {
        LayoutInflater inflater = LayoutInflater.from(context);
        line.removeAllViews();
        int count = json_array.length();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.view_sign_hint, null);
            ImageView image=(ImageView) view.findViewById(R.id.hint_image);
            // The first and last rows hide the image but keep its space with INVISIBLE. With 3
            // entries only the middle row shows it; with 1 or 2 entries no row does.
            if(i==0){
                image.setVisibility(View.INVISIBLE);
            }else if(i==json_array.length()-1){
                image.setVisibility(View.INVISIBLE);
            }else{
                image.setVisibility(View.VISIBLE);
            }
            TextView text = (TextView) view.findViewById(R.id.hint);
            text.setText(json_array.optString(i));
            line.addView(view);
        }
    }
}
