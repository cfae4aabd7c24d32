/*
 * Draws lyrics centred in the view. The current line sits at the vertical middle in lightPaint,
 * and the lines before and after it sit one textHigh above and below in normalPaint. Callers
 * supply the lines with setSentenceEntities, move the highlight with setIndex, and style text with
 * the two paint setters. A null list shows a loading string. The view size is captured in
 * onSizeChanged.
 */
package com.pelmevex.ui.music.activity.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.mobcent.base.forum.android.util.MCPhoneUtil;
import com.mobcent.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;

public class LrcView extends TextView {  
	/**
	 * width and high come from onSizeChanged and give the centre point (width / 2, high / 2) used
	 * for every line.
	 */
	private float width;    
	private float high;  
	/**
	 * Vertical gap between adjacent lines, 40 px until setNormalPaint recomputes it.
	 */
	private float textHigh=40;  
	/**
	 * Position in mSentenceEntities of the highlighted line.
	 */
	private int index=0;  
	private Paint lightPaint;    
	private Paint normalPaint;  
    private List<LrcContent> mSentenceEntities = new ArrayList<LrcContent>(); 
    
    private MCResource mcResource;
	private Context context ; 
    
    public void setSentenceEntities(List<LrcContent> list){
    	mSentenceEntities = list;
    }  
  
    public LrcView(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public LrcView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public LrcView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }  
  
    /**
     * Plain paints stand in until the setters configure them.
     */
    private void init(Context context) {   
    	mcResource = MCResource.getInstance(context);
    	this.context = context ;
        setFocusable(true);    
        lightPaint = new Paint();  
        normalPaint = new Paint();
    }  
    
    /**
     * colorId is a colour resource id, and size is in sp, converted to a raw size through
     * MCPhoneUtil.
     */
    public void setLightPaint(int colorId , int size) {
    	lightPaint = new Paint();   
    	lightPaint.setAntiAlias(true);   
    	lightPaint.setTextAlign(Paint.Align.CENTER);
        lightPaint.setColor(getResources().getColor(colorId));
        lightPaint.setTextSize(MCPhoneUtil.getRawSize(context,
				TypedValue.COMPLEX_UNIT_SP, size));
        lightPaint.setTypeface(Typeface.SERIF); 
        lightPaint.setShadowLayer(1, 1, 1, Color.BLACK);
	}
    
    public void setNormalPaint(int colorId ,int size){
    	// Line spacing is the normal text size plus 5 dip, so the neighbouring lines clear the
    	// centre line.
    	textHigh = MCPhoneUtil.getRawSize(context,
				TypedValue.COMPLEX_UNIT_SP, size);
    	textHigh += MCPhoneUtil.getRawSize(context,
				TypedValue.COMPLEX_UNIT_DIP, 5);
    	normalPaint = new Paint();   
    	normalPaint.setAntiAlias(true);   
    	normalPaint.setTextAlign(Paint.Align.CENTER);
		normalPaint.setColor(getResources().getColor(colorId));
		normalPaint.setTextSize(MCPhoneUtil.getRawSize(context,
				TypedValue.COMPLEX_UNIT_SP, size));
		normalPaint.setTypeface(Typeface.DEFAULT); 
		normalPaint.setShadowLayer(1, 1, 1, Color.BLACK);
    }
  
    @Override  
    protected void onDraw(Canvas canvas) {    
        super.onDraw(canvas);
        if(canvas != null ){
        	
        	// Any exception, such as from an empty list or an index outside the list, is
        	// swallowed, and that frame draws less.
        	try {
        		
        		if(mSentenceEntities == null){
        			canvas.drawText(context.getString(mcResource.getStringId("mc_forum_music_loading")),
        					width / 2, high / 2 , lightPaint); 
        		}else{
        			// A single entry is drawn alone at the centre, whatever the index is.
        			if(mSentenceEntities.size() == 1){
                		canvas.drawText(mSentenceEntities.get(0).getContent() , width / 2, high / 2 , lightPaint); 
                	}else{
                		canvas.drawText(mSentenceEntities.get(index).getContent(), width / 2, high / 2 , lightPaint); 
                		float tempY=high /2;  
                		if(index-1>=0){
                			//画笔跳到上一行  
                			tempY=tempY-textHigh;  
                			canvas.drawText(mSentenceEntities.get(index-1).getContent(), width / 2, tempY , normalPaint); 
                		}  
                		
                		// Reset to the centre before placing the following line.
                		tempY=high/2;  
                		if(index+1<mSentenceEntities.size()){
                			//画笔跳到下一行  
                			tempY=tempY+textHigh;  
                			canvas.drawText(mSentenceEntities.get(index+1).getContent(), width / 2, tempY  , normalPaint); 
                		}
                	}
        		}
            	
			} catch (Exception e) {
			}
        }
    }  
  
    @Override  
    protected void onSizeChanged(int w, int h, int ow, int oh) {  
        super.onSizeChanged(w, h, ow, oh);  
        width=w;  
        high=h;  
    }  
  
    /**
     * Only stores the index; the new line shows on the next onDraw pass.
     */
    public void setIndex(int index) {  
        this.index=index;
    }  
}
