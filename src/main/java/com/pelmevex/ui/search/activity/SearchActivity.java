/*
 * Search screen that lets the user pick a content channel from a dialog, type a keyword and run
 * the query in one of two result fragments. initData pairs channel names from a string array with
 * fixed type codes and keeps only the types given in the intent's searchTypes extra. The filtered
 * searchBoards list, the items array of dialog labels and currentItem all share one index. Both
 * fragments are added to the container once and switched with show and hide. Type 2 goes to the
 * waterfall fragment and every other type to the list fragment, and each search must first pass
 * LoginInterceptor.
 */
package com.pelmevex.ui.search.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.AutogenIntentConstant;
import com.pelmevex.ui.search.activity.fragment.SearchFallWallFragment;
import com.pelmevex.ui.search.activity.fragment.SearchListFragment;
import com.pelmevex.ui.search.activity.model.SearchBoard;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCTouchUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseHomeFragmentActivity implements AutogenFinalConstant, AutogenIntentConstant {

    private String TAG = "SearchActivity";
    private TextView channelText;
    private EditText keyWordEdit;
    private Button searchBtn;
    private RelativeLayout containerBox;
    private SearchListFragment listFragment;
    private SearchFallWallFragment fallWallFragment;

    private AlertDialog.Builder dialog;

    /**
     * Channels the screen offers after dealSearchList has filtered them; index i here matches
     * items[i] and the dialog's which.
     */
    private List<SearchBoard> searchBoards;
    /**
     * Index of the selected channel in searchBoards, used to pre-check the dialog row; it starts
     * at 0, which matches the default baikeType.
     */
    private int currentItem;

    private int[] types;
    private String[] typeNames;
    private String[] items;

    /**
     * Type code sent with each search; in onSearchBtnClick, 2 selects the waterfall fragment.
     */
    private int baikeType;

    @Override
    protected void initData() {
        searchBoards = new ArrayList<SearchBoard>();

        typeNames = getResources().getStringArray(mcResource.getArrayId("mc_forum_search_channel"));
        // Type codes paired by index with the names from the string array: the first name gets 0,
        // the second gets 3, and so on.
        types = new int[] {0, 3, 2, 4, 5, 1};
        for (int i = 0; i < typeNames.length; i++) {
            SearchBoard searchBoard = new SearchBoard();
            searchBoard.setBaikeType(types[i]);
            searchBoard.setTypeName(typeNames[i]);
            searchBoard.setShow(false);
            searchBoards.add(searchBoard);
        }

        // Only boards whose type appears in the searchTypes extra survive; dealSearchList needs
        // this array to be present.
        int[] showTypes = getIntent().getIntArrayExtra("searchTypes");
        dealSearchList(showTypes);

        // Labels are rebuilt after filtering so the dialog rows line up with searchBoards.
        items = new String[searchBoards.size()];
        for (int i = 0; i < searchBoards.size(); i++) {
            items[i] = searchBoards.get(i).getTypeName();
        }

        // Defaults to the first remaining channel; if none is left, baikeType stays 0.
        if (searchBoards.size() > 0) {
            baikeType = searchBoards.get(0).getBaikeType();
        }
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("search_activity"));
        containerBox = (RelativeLayout) findViewById(mcResource.getViewId("container_layout"));
        channelText = (TextView) findViewById(mcResource.getViewId("channel_text"));
        keyWordEdit = (EditText) findViewById(mcResource.getViewId("key_word_edit"));
        searchBtn = (Button) findViewById(mcResource.getViewId("search_btn"));
        MCTouchUtil.createTouchDelegate(searchBtn, 30);

        // One builder is reused; its title and items are set again before each show in
        // onClickListener.
        dialog = new AlertDialog.Builder(this);
        dialog.create();

        // Requires at least one board after filtering, because the label is read from index 0.
        channelText.setText(searchBoards.get(0).getTypeName());

        // Both fragments get the activity's handler and are added only once; later searches only
        // switch their visibility through showFragment.
        listFragment = new SearchListFragment(mHandler);
        addFragment(listFragment);

        fallWallFragment = new SearchFallWallFragment(mHandler);
        addFragment(fallWallFragment);

        // Starts on the list view; the waterfall stays hidden until a type 2 search runs.
        showFragment(listFragment);
    }

    @Override
    protected void initWidgetActions() {
        channelText.setOnClickListener(onClickListener);
        searchBtn.setOnClickListener(onClickListener);

        keyWordEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter key-down, drop focus and the keyboard, then reuse the button's click
                // path so the login check still runs.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyWordEdit.setFocusable(false);
                    keyWordEdit.setFocusableInTouchMode(true);
                    hideSoftKeyboard();
                    searchBtn.performClick();
                }
                // Focus is restored on every key event, and returning false lets the EditText
                // still handle the key itself.
                keyWordEdit.setFocusable(true);
                return false;
            }
        });
    }

    @Override
    protected void clearAllBitmap() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == channelText) {
                dialog.setTitle(getString(mcResource.getStringId("mc_forum_search_category_title")));
                dialog.setItems(items, channelListener);
                // This call replaces the plain items list with radio rows and checks currentItem.
                dialog.setSingleChoiceItems(items, currentItem, channelListener);
                dialog.show();
            } else if (v == searchBtn) {
                // The search runs only when the interceptor returns true.
                if (LoginInterceptor.doInterceptor(SearchActivity.this, null)) {
                    onSearchBtnClick();
                }
            }
        }
    };

    private DialogInterface.OnClickListener channelListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // which indexes the filtered searchBoards, so the type and label read below belong to
            // the row that was tapped.
            currentItem = which;

            baikeType = searchBoards.get(which).getBaikeType();
            channelText.setText(searchBoards.get(which).getTypeName());

        }
    };

    private void addFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        tran.add(containerBox.getId(), fragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    /**
     * Shows the given fragment and hides the other one. Only these two fragments are handled, so
     * anything that is not a SearchListFragment is treated as the waterfall. Both must already
     * have been added by initViews.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        tran.show(fragment);
        if (fragment instanceof SearchListFragment)
            tran.hide(fallWallFragment);
        else
            tran.hide(listFragment);
        tran.addToBackStack(null);
        tran.commit();
    }

    /**
     * Works in two passes: first it flags every board whose type appears in showTypes, then it
     * keeps only the flagged boards. The result follows the order of types, not of showTypes. With
     * types {0,3,2,4,5,1} and showTypes {1,2}, the list becomes the board for 2, then the board
     * for 1. Duplicate or unknown codes in showTypes change nothing.
     */
    private void dealSearchList(int[] showTypes) {
        for (int i = 0; i < showTypes.length; i++) {
            for (int j = 0; j < searchBoards.size(); j++) {
                SearchBoard searchBoard = searchBoards.get(j);
                if (showTypes[i] == searchBoard.getBaikeType()) {
                    searchBoard.setShow(true);
                    // Each type code occurs once in types, so the first match is enough.
                    break;
                }
            }
        }

        List<SearchBoard> searchBoardsTemp = new ArrayList<SearchBoard>();
        for (int i = 0; i < searchBoards.size(); i++) {
            if (searchBoards.get(i).isShow())
                searchBoardsTemp.add(searchBoards.get(i));
        }
        searchBoards.clear();
        searchBoards.addAll(searchBoardsTemp);
    }

    /**
     * 搜索
     */
    public void onSearchBtnClick() {
        // Also called by SearchFallWallFragment when a pull-to-refresh comes before any search is
        // pending. Both branches pass search mode 1, and the chosen fragment stores the query and
        // refreshes itself.
        if(baikeType == 2){
            showFragment(fallWallFragment);
            fallWallFragment.requestData(baikeType, 1, keyWordEdit.getText().toString());
        }else{
            showFragment(listFragment);
            listFragment.requestData(baikeType, 1, keyWordEdit.getText().toString());
        }
    }

}
