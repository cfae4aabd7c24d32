package com.mobcent.base.forum.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the outside library's faces (emoticons): face tags such as "[smile]" in a text,
 * each drawn as a small picture of a symbol, in three pages for the face pager.
 */
public class MCFaceUtil {
    /** Face tags and the symbols drawn for them, in page order. */
    private static final String[][] FACES = {
            {"[smile]", "\u263A"}, {"[sad]", "\u2639"}, {"[love]", "\u2665"}, {"[star]", "\u2605"},
            {"[sun]", "\u2600"}, {"[cloud]", "\u2601"}, {"[rain]", "\u2602"}, {"[snow]", "\u2744"},
            {"[music]", "\u266A"}, {"[coffee]", "\u2615"}, {"[flower]", "\u273F"}, {"[victory]", "\u270C"}};
    private static final int FACES_PER_PAGE = 4;
    private static MCFaceUtil instance;

    private final LinkedHashMap<String, Drawable> faces = new LinkedHashMap<String, Drawable>();

    private MCFaceUtil(Context context) {
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (String[] face : FACES) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawText(face[1], size / 2f, size * 0.8f, paint);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawable.setBounds(0, 0, size, size);
            faces.put(face[0], drawable);
        }
    }

    public static synchronized MCFaceUtil getFaceConstant(Context context) {
        if (instance == null) {
            instance = new MCFaceUtil(context.getApplicationContext());
        }
        return instance;
    }

    /** The pages of the face pager: face tag to its picture. */
    public List<LinkedHashMap> getFaceList() {
        List<LinkedHashMap> pages = new ArrayList<LinkedHashMap>();
        for (Map.Entry<String, Drawable> face : faces.entrySet()) {
            if (pages.isEmpty() || pages.get(pages.size() - 1).size() == FACES_PER_PAGE) {
                pages.add(new LinkedHashMap<String, Drawable>());
            }
            pages.get(pages.size() - 1).put(face.getKey(), face.getValue());
        }
        return pages;
    }

    /** Shows text with its face tags drawn as pictures; spans given to the same text before stay. */
    public static void setStrToFace(TextView textView, String text, Context context) {
        CharSequence shown = textView.getText();
        SpannableString faced = new SpannableString(text.contentEquals(shown) ? shown : text);
        for (Map.Entry<String, Drawable> face : getFaceConstant(context).faces.entrySet()) {
            String tag = face.getKey();
            for (int i = text.indexOf(tag); i >= 0; i = text.indexOf(tag, i + tag.length())) {
                faced.setSpan(new ImageSpan(face.getValue(), DynamicDrawableSpan.ALIGN_BASELINE), i,
                        i + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(faced);
    }
}
