/*
 * Keeps the widget references for a list row made of four item slots, numbered 1 to 4, so an
 * adapter can fill them without finding views again. Each slot has an image, a title text and a
 * date text. Slot 1 also has a LinearLayout text box and a RelativeLayout box, while slots 2 to 4
 * each have a RelativeLayout box and a plain View line. It extends BaseModel rather than a
 * view-holder base, and every getter returns null until its setter has run, since the setters only
 * assign.
 */
package com.pelmevex.ui.info.activity.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobcent.forum.android.model.BaseModel;

public class InfoListHolder extends BaseModel {

    /**
     * Fixed version id for Java serialization of this BaseModel subclass, so the identifier does
     * not depend on the class's field layout; changing it makes previously serialized instances
     * unreadable.
     */
    private static final long serialVersionUID = 320128714730033457L;

    private ImageView item1Img;

    private ImageView item2Img;

    private ImageView item3Img;

    private ImageView item4Img;

    private TextView item1Title;

    private TextView item2Title;

    private TextView item3Title;

    private TextView item4Title;

    private TextView item1Date;

    private TextView item2Date;

    private TextView item3Date;

    private TextView item4Date;

    /**
     * Only slot 1 has a text box, and it is a LinearLayout while every box field is a
     * RelativeLayout, so code written for slots 2 to 4 cannot be reused unchanged for slot 1.
     */
    private LinearLayout item1TextBox;

    private RelativeLayout item2Box;

    private RelativeLayout item3Box;

    private RelativeLayout item4Box;

    /**
     * Line views exist only for slots 2 to 4, so code looping over all four slots must skip the
     * line step for slot 1.
     */
    private View item2Line;

    private View item3Line;

    private View item4Line;
    
    /**
     * Slot 1's box is declared after the line fields but has the same RelativeLayout type as the
     * boxes of slots 2 to 4.
     */
    private RelativeLayout item1Box;

    public ImageView getItem1Img() {
        return item1Img;
    }

    public void setItem1Img(ImageView item1Img) {
        this.item1Img = item1Img;
    }

    public ImageView getItem2Img() {
        return item2Img;
    }

    public void setItem2Img(ImageView item2Img) {
        this.item2Img = item2Img;
    }

    public ImageView getItem3Img() {
        return item3Img;
    }

    public void setItem3Img(ImageView item3Img) {
        this.item3Img = item3Img;
    }

    public ImageView getItem4Img() {
        return item4Img;
    }

    public void setItem4Img(ImageView item4Img) {
        this.item4Img = item4Img;
    }

    public TextView getItem1Title() {
        return item1Title;
    }

    public void setItem1Title(TextView item1Title) {
        this.item1Title = item1Title;
    }

    public TextView getItem2Title() {
        return item2Title;
    }

    public void setItem2Title(TextView item2Title) {
        this.item2Title = item2Title;
    }

    public TextView getItem3Title() {
        return item3Title;
    }

    public void setItem3Title(TextView item3Title) {
        this.item3Title = item3Title;
    }

    public TextView getItem4Title() {
        return item4Title;
    }

    public void setItem4Title(TextView item4Title) {
        this.item4Title = item4Title;
    }

    public TextView getItem1Date() {
        return item1Date;
    }

    public void setItem1Date(TextView item1Date) {
        this.item1Date = item1Date;
    }

    public TextView getItem2Date() {
        return item2Date;
    }

    public void setItem2Date(TextView item2Date) {
        this.item2Date = item2Date;
    }

    public TextView getItem3Date() {
        return item3Date;
    }

    public void setItem3Date(TextView item3Date) {
        this.item3Date = item3Date;
    }

    public TextView getItem4Date() {
        return item4Date;
    }

    public void setItem4Date(TextView item4Date) {
        this.item4Date = item4Date;
    }

    public LinearLayout getItem1TextBox() {
        return item1TextBox;
    }

    public void setItem1TextBox(LinearLayout item1TextBox) {
        this.item1TextBox = item1TextBox;
    }

    public RelativeLayout getItem2Box() {
        return item2Box;
    }

    public void setItem2Box(RelativeLayout item2Box) {
        this.item2Box = item2Box;
    }

    public RelativeLayout getItem3Box() {
        return item3Box;
    }

    public void setItem3Box(RelativeLayout item3Box) {
        this.item3Box = item3Box;
    }

    public RelativeLayout getItem4Box() {
        return item4Box;
    }

    public void setItem4Box(RelativeLayout item4Box) {
        this.item4Box = item4Box;
    }

    public RelativeLayout getItem1Box() {
        return item1Box;
    }

    public void setItem1Box(RelativeLayout item1Box) {
        this.item1Box = item1Box;
    }

    public View getItem2Line() {
        return item2Line;
    }

    public void setItem2Line(View item2Line) {
        this.item2Line = item2Line;
    }

    public View getItem3Line() {
        return item3Line;
    }

    public void setItem3Line(View item3Line) {
        this.item3Line = item3Line;
    }

    public View getItem4Line() {
        return item4Line;
    }

    public void setItem4Line(View item4Line) {
        this.item4Line = item4Line;
    }

}
