/*
 * Gathers what an entry page shows: content as a list of TopicContentModel, attributes as
 * AttributeModel pairs, three counters and the favourite flag. All fields are plain and mutable
 * with no checks. Both lists are kept by reference and stay null until set.
 */
package com.pelmevex.android.encycl.model;

import com.mobcent.forum.android.model.BaseModel;
import com.mobcent.forum.android.model.TopicContentModel;

import java.util.List;

/**
 * An encyclopedia entry: its content, its attributes, its counters and whether the user keeps it
 * as a favourite.
 */
public class EncyclDetailModel extends BaseModel {
    private static final long serialVersionUID = 1L;

    private List<TopicContentModel> contentList;
    private List<AttributeModel> attrList;
    /**
     * The three counters start at 0, and nothing here changes them together with favors. Toggling
     * favors leaves favorNum as it was, so code that flips one has to adjust the other itself.
     */
    private int shareNum;
    private int favorNum;
    private int replyNum;
    private boolean favors;

    public List<TopicContentModel> getContentList() {
        return contentList;
    }

    public void setContentList(List<TopicContentModel> contentList) {
        this.contentList = contentList;
    }

    public List<AttributeModel> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<AttributeModel> attrList) {
        this.attrList = attrList;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getFavorNum() {
        return favorNum;
    }

    public void setFavorNum(int favorNum) {
        this.favorNum = favorNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isFavors() {
        return favors;
    }

    public void setFavors(boolean favors) {
        this.favors = favors;
    }
}
