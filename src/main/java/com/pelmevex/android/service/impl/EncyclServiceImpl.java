/*
 * Fetches the encyclopedia's category tree and entry lists from the content server through
 * ServerApi. The raw tree answer is kept in ContentCacheDB under one key, so the tree can be
 * rebuilt without the network. The tree becomes EncyclCategoryModel nodes under an unnamed root,
 * each linked to its parent, and the navigation methods walk those links, with the root's direct
 * children as the top level. Entry lists are requested with the selected filter items, and the
 * answer's filter definitions are attached to the first entry. Details come from the shared topic
 * endpoint with the logged-in user's id.
 */
package com.pelmevex.android.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.mobcent.forum.android.service.impl.PostsServiceImpl;
import com.mobcent.forum.android.service.impl.ServerApi;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.encycl.model.AttributeModel;
import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.encycl.model.EncyclDetailModel;
import com.pelmevex.android.encycl.model.EncyclListModel;
import com.pelmevex.android.encycl.model.FilterItemModel;
import com.pelmevex.android.encycl.model.FilterModel;
import com.pelmevex.android.service.EncyclService;

/**
 * The encyclopedia on the content server (module 7); the tree of the last load is kept in the
 * local store.
 */
public class EncyclServiceImpl implements EncyclService {
    private static final String TREE = "encycl";

    private ContentCacheDB cacheDB;

    private UserServiceImpl userService;

    public EncyclServiceImpl(Context context) {
        cacheDB = ContentCacheDB.getInstance(context);
        userService = new UserServiceImpl(context);
    }

    @Override
    public EncyclCategoryModel getEncyclCategoryModelByLocal() {
        // Null when no tree was ever saved, so the caller gets no tree rather than an empty one.
        JSONObject answer = cacheDB.getAnswer(TREE);
        return answer == null ? null : toTree(answer);
    }

    @Override
    public EncyclCategoryModel getEncyclCategoryModelByNet() {
        JSONObject answer = ServerApi.post("encycl/tree");
        // An error answer is neither cached nor parsed, so the last good tree stays in the store.
        if (ServerApi.errorOf(answer) != null) {
            return null;
        }
        // The raw answer is stored, not the built nodes; getEncyclCategoryModelByLocal rebuilds
        // them with the same toTree.
        cacheDB.saveAnswer(TREE, answer);
        return toTree(answer);
    }

    @Override
    public List<EncyclCategoryModel> getRootChildCategoryModel(EncyclCategoryModel root) {
        return root == null ? null : root.getChildList();
    }

    @Override
    public List<EncyclCategoryModel> findChildNodes(EncyclCategoryModel node) {
        // Expects a non-null node; a leaf gives an empty list, because addChildren always sets
        // one.
        return node.getChildList();
    }

    @Override
    public List<EncyclCategoryModel> findParentNodes(EncyclCategoryModel node) {
        EncyclCategoryModel parent = findParentNode(node);
        // Gives the level the parent sits in, i.e. the parent's siblings with the parent included.
        // For root > A > B > C, findParentNodes(C) is the child list of A, which contains B.
        return parent == null ? null : getBrotherCategoryList(parent);
    }

    @Override
    public EncyclCategoryModel findPParentNode(EncyclCategoryModel node) {
        EncyclCategoryModel parent = findParentNode(node);
        // Grandparent of the node, but never the root. For root > A > B > C, findPParentNode(C) is
        // A, while findPParentNode(B) is null because A is top level.
        return parent == null ? null : findParentNode(parent);
    }

    @Override
    public EncyclCategoryModel findParentNode(EncyclCategoryModel node) {
        // Returns null for a top-level node instead of the root, so callers never reach the
        // unnamed root.
        return showBackBtn(node) ? node.getParent() : null;
    }

    @Override
    public List<EncyclCategoryModel> getBrotherCategoryList(EncyclCategoryModel node) {
        // The list includes the node itself; the node must have a parent.
        return node.getParent().getChildList();
    }

    @Override
    public boolean showBackBtn(EncyclCategoryModel node) {
        // True only when the node sits below the top level, i.e. its parent is a real category and
        // not the root. Needs a node that has a parent.
        return node.getParent().getParent() != null;
    }

    @Override
    public List<EncyclListModel> getEncyclListModels(long categoryId, List<FilterModel> filters, int page,
            int pageSize) {
        // Parameters are a flat name/value list, and "filter" repeats once per selected item. For
        // example, attribute color with red and blue selected adds filter=color=red and
        // filter=color=blue.
        List<Object> params = new ArrayList<Object>();
        for (FilterModel filter : filters) {
            for (FilterItemModel item : filter.getItems()) {
                if (item.isSelect()) {
                    params.add("filter");
                    params.add(filter.getAttribName() + "=" + item.getItemName());
                }
            }
        }
        // The paging and category pairs come after the filters.
        params.add("categoryId");
        params.add(categoryId);
        params.add("page");
        params.add(page);
        params.add("pageSize");
        params.add(pageSize);
        JSONObject answer = ServerApi.post("encycl/entries", params.toArray());
        List<EncyclListModel> list = ServerApi.list(answer, EncyclServiceImpl::toEntry);
        // Filters are attached only when at least one entry arrived and the answer has no error.
        // The first entry carries them for the whole page.
        if (list != null && !list.isEmpty() && ServerApi.errorOf(answer) == null) {
            list.get(0).setFilterModels(toFilters(answer.optJSONArray("filters")));
        }
        return list;
    }

    @Override
    public EncyclDetailModel getEncyclDetailModel(long topicId) {
        // Same topic request as the gallery, info and music detail loads, with the logged-in
        // user's id.
        JSONObject answer = ServerApi.post("topic", "topicId", topicId, "userId", userService.getLoginUserId());
        EncyclDetailModel model = new EncyclDetailModel();
        model.setErrorCode(ServerApi.errorOf(answer));
        // On error the model carries only the error code, with no content or counts.
        if (model.getErrorCode() != null) {
            return model;
        }
        JSONObject topic = answer.optJSONObject("topic");
        model.setContentList(PostsServiceImpl.toContentList(topic));
        List<AttributeModel> attrList = new ArrayList<AttributeModel>();
        JSONArray attrs = topic.optJSONArray("attrs");
        // A missing attrs array leaves an empty attribute list.
        for (int i = 0; attrs != null && i < attrs.length(); i++) {
            AttributeModel attr = new AttributeModel();
            attr.setName(attrs.optJSONObject(i).optString("name"));
            attr.setValue(attrs.optJSONObject(i).optString("value"));
            attrList.add(attr);
        }
        model.setAttrList(attrList);
        model.setShareNum(topic.optInt("shareNum"));
        model.setFavorNum(topic.optInt("favorNum"));
        model.setReplyNum(topic.optInt("replyNum"));
        model.setFavors(topic.optBoolean("isFavor"));
        return model;
    }

    /**
     * Package-visible so ServerApi.list can map each entry JSON object through a method reference.
     */
    static EncyclListModel toEntry(JSONObject item) {
        EncyclListModel model = new EncyclListModel();
        model.setTopicId(item.optLong("topicId"));
        model.setTitle(item.optString("title"));
        model.setContent(item.optString("summary"));
        // The base URL is set empty, and the pic value is stored as the server sent it.
        model.setBaseUrl("");
        model.setPicPath(item.optString("pic"));
        model.setShow(true);
        return model;
    }

    private static ArrayList<FilterModel> toFilters(JSONArray filters) {
        ArrayList<FilterModel> list = new ArrayList<FilterModel>();
        // Expects a filters array; items are built from plain strings in the items array, one per
        // value.
        for (int i = 0; i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            FilterModel model = new FilterModel();
            model.setAttribName(filter.optString("attribName"));
            model.setSelectType(filter.optInt("selectType"));
            List<FilterItemModel> items = new ArrayList<FilterItemModel>();
            JSONArray values = filter.optJSONArray("items");
            for (int j = 0; j < values.length(); j++) {
                FilterItemModel item = new FilterItemModel();
                item.setItemName(values.optString(j));
                items.add(item);
            }
            model.setItems(items);
            list.add(model);
        }
        return list;
    }

    /** The root (not a category) over the tree of the answer, each node linked to its parent. */
    private static EncyclCategoryModel toTree(JSONObject answer) {
        // The root gets no id, name or parent. Its missing parent is what showBackBtn and
        // findParentNode use to tell top-level nodes apart.
        EncyclCategoryModel root = new EncyclCategoryModel();
        addChildren(root, answer.optJSONArray("categories"));
        return root;
    }

    /**
     * Recursive depth-first build: each child's subtree is built before the child is added, so the
     * order follows the JSON.
     */
    private static void addChildren(EncyclCategoryModel parent, JSONArray categories) {
        List<EncyclCategoryModel> childList = new ArrayList<EncyclCategoryModel>();
        // A null or missing categories array gives an empty child list, which marks the parent as
        // a leaf.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            EncyclCategoryModel node = new EncyclCategoryModel();
            node.setCategoryId(category.optInt("categoryId"));
            node.setCategoryName(category.optString("categoryName"));
            // The parent link is set before recursing, so deeper nodes can climb back through
            // every level.
            node.setParent(parent);
            addChildren(node, category.optJSONArray("children"));
            childList.add(node);
        }
        parent.setChildList(childList);
        parent.setLeaf(childList.isEmpty());
    }
}
