/*
 * Drives a category picker overlay that lets the user walk a cached tree of encyclopedia
 * categories and pick one for a subclass to load. initData builds the root-level list and an
 * adapter whose callbacks either descend a level or report the chosen category through
 * clickBoardEvent. initViews binds that adapter and decides whether the picker opens at start. The
 * back button, close button, onBackPressed and onPause all read or change the visibility of
 * categoryBox and categoryBackBtn, which together hold the picker's state. initViews must run
 * after initData, since it uses the adapter and list built there.
 */
package com.pelmevex.ui.encycl.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.encycl.model.EncyclCategoryModel;
import com.pelmevex.android.service.EncyclService;
import com.pelmevex.android.service.impl.EncyclServiceImpl;
import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.activity.helper.EncyclCacheHelper;
import com.pelmevex.ui.encycl.activity.adapter.EncyclBoardAdapter;
import com.mobcent.base.forum.android.util.MCTouchUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEncyclActivity extends BaseHomeFragmentActivity {

    // 分类模块
    protected EncyclService encyclService;
    protected EncyclBoardAdapter encyclBoardAdapter;
    protected List<EncyclCategoryModel> encyclBoardList;
    protected EncyclCategoryModel root;
    protected ListView categoryPullToRefreshListView;
    protected RelativeLayout categoryBox;
    protected ImageButton categoryCloseBtn;
    protected ImageButton categoryBackBtn;
    protected TextView titleText;
    /**
     * Last category picked; openCategoryBox uses it to reopen the picker at that category's level.
     * Null until the first pick.
     */
    protected EncyclCategoryModel currCategoryModel = null;

    protected long categoryId = 0L;

    /**
     * True when the root has exactly one child, so a subclass can load that child at once without
     * showing the picker.
     */
    protected boolean isReq = false;

    @Override
    protected void initData() {

        encyclService = new EncyclServiceImpl(this);
        root = EncyclCacheHelper.getInstance(getApplicationContext()).getEncyclCategoryModel();
        encyclBoardList = encyclService.getRootChildCategoryModel(root);

        // A null result becomes an empty list so the adapter and the size check in initViews
        // always have a list.
        if (encyclBoardList == null) {
            encyclBoardList = new ArrayList<EncyclCategoryModel>();
        }

        encyclBoardAdapter = new EncyclBoardAdapter(this, inflater, encyclBoardList);
        encyclBoardAdapter.setListener(new EncyclBoardAdapter.CategoryListener() {

            @Override
            public void itemEvent(EncyclCategoryModel encyclCategoryModel) {
                // Stored before clickBoardEvent so the subclass and later openCategoryBox calls
                // see the new choice.
                currCategoryModel = encyclCategoryModel;
                boolean isLeaf = encyclCategoryModel.isLeaf();
                clickBoardEvent(encyclCategoryModel, isLeaf);
                // The picker closes 200 ms after the pick, once clickBoardEvent has already run.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        closeCategoryBox();

                    }
                }, 200);
            }

            @Override
            public void nextBtnEvent(EncyclCategoryModel model) {
                List<EncyclCategoryModel> list = encyclService.findChildNodes(model);
                // The title changes only for a non-empty child list, and nextEvent also ignores an
                // empty or null list, so tapping into a category without children leaves the
                // picker unchanged.
                if (list != null && !list.isEmpty()) {
                    titleText.setText(model.getCategoryName().toString());
                }
                nextEvent(list);
            }

        });

    }

    private void nextEvent(List<EncyclCategoryModel> list) {
        if (list != null && !list.isEmpty()) {
            encyclBoardAdapter.setEncyclBoardList(list);
            encyclBoardAdapter.notifyDataSetChanged(false);
            // The first entry stands for the whole level when the service decides whether the back
            // button is shown.
            if (this.showBackBtn(list.get(0))) {
                categoryBackBtn.setVisibility(View.VISIBLE);
            } else {
                categoryBackBtn.setVisibility(View.INVISIBLE);
            }

        }

    }

    @Override
    protected void initViews() {
        categoryBox = (RelativeLayout) findViewById(mcResource.getViewId("category_dialog_box"));
        categoryBackBtn = (ImageButton) findViewById(mcResource.getViewId("category_dialog_back"));
        categoryCloseBtn = (ImageButton) findViewById(mcResource.getViewId("category_dialog_close"));
        titleText = (TextView) findViewById(mcResource.getViewId("category_dialog_title"));
        // Starts hidden because the picker opens at root level.
        categoryBackBtn.setVisibility(View.INVISIBLE);
        MCTouchUtil.createTouchDelegate(categoryCloseBtn, 30);
        MCTouchUtil.createTouchDelegate(categoryBackBtn, 30);

        categoryPullToRefreshListView = (ListView) findViewById(mcResource.getViewId("category_pull_refresh_list"));
        categoryPullToRefreshListView.setAdapter(encyclBoardAdapter);

        // With one root child, its id becomes the category and isReq is set so a subclass can load
        // it directly; with zero or several children the picker is shown for the user to choose.
        if (encyclBoardList.size() == 1) {
            isReq = true;
            categoryId = encyclBoardList.get(0).getCategoryId();
        } else {
            isReq = false;
            categoryBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initWidgetActions() {
        // Registering a listener makes the box clickable, so taps on its background are consumed
        // by the overlay instead of reaching the views behind it.
        categoryBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // nothing to do

            }
        });

        categoryCloseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCategoryBox();

            }
        });

        categoryBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backBtnEvent();

            }
        });
    }

    /**
     * Moves the picker up one level: the list becomes findParentNodes of the first shown node,
     * titled with findPParentNode's name or the default board title. Returns true only when it
     * moved; an empty list or no parents leaves everything unchanged.
     */
    private boolean backBtnEvent() {
        List<EncyclCategoryModel> list = encyclBoardAdapter.getEncyclBoardList();

        if (list != null && !list.isEmpty()) {
            EncyclCategoryModel node = list.get(0);
            list = encyclService.findParentNodes(node);
            if (list != null && !list.isEmpty()) {
                EncyclCategoryModel pNode = encyclService.findPParentNode(node);
                if (pNode != null) {
                    titleText.setText(pNode.getCategoryName().toString());
                } else {
                    titleText.setText(getResources().getString(
                            mcResource.getStringId("mc_forum_encycl_board_title")));
                }
                encyclBoardAdapter.setEncyclBoardList(list);
                encyclBoardAdapter.notifyDataSetChanged(false);
                if (this.showBackBtn(list.get(0))) {
                    categoryBackBtn.setVisibility(View.VISIBLE);
                } else {
                    categoryBackBtn.setVisibility(View.INVISIBLE);
                }
                return true;
            } else {
                return false;
            }

        }
        return false;
    }

    /**
     * Shows the picker only when it is GONE and returns whether it did. After a pick it reopens on
     * that category's siblings, titled with their parent's name or the default title, not on the
     * level last browsed.
     */
    protected boolean openCategoryBox() {
        if (categoryBox.getVisibility() == View.GONE) {
            categoryBox.setVisibility(View.VISIBLE);
            if (currCategoryModel != null) {
                List<EncyclCategoryModel> list = encyclService
                        .getBrotherCategoryList(currCategoryModel);
                encyclBoardAdapter.setEncyclBoardList(list);
                EncyclCategoryModel node = encyclService.findParentNode(currCategoryModel);
                if (node != null) {
                    titleText.setText(node.getCategoryName().toString());
                } else {
                    titleText.setText(getResources().getString(
                            mcResource.getStringId("mc_forum_encycl_board_title")));
                }
                encyclBoardAdapter.notifyDataSetChanged(false);
                if (this.showBackBtn(list.get(0))) {
                    categoryBackBtn.setVisibility(View.VISIBLE);
                } else {
                    categoryBackBtn.setVisibility(View.INVISIBLE);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Hides the picker only when VISIBLE and returns whether it changed anything, so the delayed
     * close after a pick does nothing if the box is already gone.
     */
    protected boolean closeCategoryBox() {
        if (categoryBox.getVisibility() == View.VISIBLE) {
            categoryBox.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes the picker at top level (back button hidden), climbs one level while the
        // back button is shown, and otherwise leaves the activity.
        if (categoryBackBtn.getVisibility() == View.INVISIBLE
                && categoryBox.getVisibility() == View.VISIBLE) {
            closeCategoryBox();
        } else if (categoryBackBtn.getVisibility() == View.VISIBLE
                && categoryBox.getVisibility() == View.VISIBLE) {
            categoryBackBtn.performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        // The activity therefore always resumes with the picker closed.
        closeCategoryBox();
        super.onPause();
    }

    protected abstract void clickBoardEvent(EncyclCategoryModel encyclCategoryModel, boolean isLeaf);

    public boolean showBackBtn(EncyclCategoryModel node) {
        return encyclService.showBackBtn(node);
    }

}
