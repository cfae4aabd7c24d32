/*
 * Builds the personal home screen. Four rows each start an activity: favorites, comments/replies,
 * profile and password change. A logout button asks for confirmation first. initViews inflates the
 * layout through mcResource name lookups, caches the views and builds the logout dialog once.
 * initWidgetActions then wires the click listeners and needs those views already assigned, or the
 * setOnClickListener calls throw. On confirm, the dialog calls userService.logout, which initData
 * creates. It then fires the optional LogoutListener and clears notifications.
 */
package com.pelmevex.ui.personal.activity.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.pelmevex.ui.personal.activity.PersonalCommentActivity;
import com.pelmevex.ui.personal.activity.PersonalFavorActivity;
import com.mobcent.base.android.ui.activity.UserMyInfoActivity;
import com.mobcent.base.android.ui.activity.UserMyPwdActivity;
import com.mobcent.base.android.ui.activity.fragment.BaseFragment;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;

import java.util.List;

public class PersonalFragment extends BaseFragment{
    /**
     * 我的收藏
     */
    private RelativeLayout userMyFavorBtn;
    /**
     * 我的回复
     */
    private RelativeLayout userMyReplyBtn;
    
    /**
     * 我的资料
     */
    private RelativeLayout userMyInfoBtn;
    
    /**
     * 修改密码
     */
    private RelativeLayout userMyPwdBtn;
    
    
    /**
     * 返回
     */
    private ImageButton userMyReturnBtn;
    /**
     * 注销
     */
    private ImageButton userMyLogoutBtn;
    
    /**
     * Optional. While null, confirming logout still logs out and clears notifications but notifies
     * no one. Set it through setLogoutListener.
     */
    private LogoutListener logoutListener;
    
    /**
     * 用户服务接口
     */
    private UserService userService;
    
    /**
     * 退出时alert dialog
     */
    protected AlertDialog.Builder exitAlertDialog;
    
    @Override
    protected void initData() {
 
        // Created here and used only inside the dialog's confirm handler, so initData must have
        // run before the user confirms logout.
        userService = new UserServiceImpl(getActivity());
        
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by name at runtime through the inherited mcResource.
        // Inflating with a null parent means the root's layout_ attributes get no parent to apply
        // against.
        View view = inflater.inflate(mcResource.getLayoutId("personal_home_activity_fragment"),null);
        
        userMyFavorBtn = (RelativeLayout)view.findViewById(mcResource.getViewId("user_my_favor_btn"));
        userMyReplyBtn = (RelativeLayout)view.findViewById(mcResource.getViewId("user_my_reply_btn"));
        userMyInfoBtn = (RelativeLayout)view.findViewById(mcResource.getViewId("user_my_info_btn"));
        userMyPwdBtn = (RelativeLayout)view.findViewById(mcResource.getViewId("user_my_pwd_btn"));
        userMyReturnBtn = (ImageButton)view.findViewById(mcResource.getViewId("user_my_return_btn"));
        // The return button is hidden, and its click listener below is empty, so it does nothing
        // even if shown.
        userMyReturnBtn.setVisibility(View.GONE);
        userMyLogoutBtn = (ImageButton)view.findViewById(mcResource.getViewId("user_my_logout_btn"));
        
        // Only the builder is kept. showLogOutDialog builds a fresh dialog from it on each tap.
        exitAlertDialog = new AlertDialog.Builder(getActivity())
        .setTitle(mcResource.getStringId("mc_forum_dialog_tip"))
        .setMessage(mcResource.getStringId("mc_forum_warn_exit"));
        exitAlertDialog.setPositiveButton(mcResource.getStringId("mc_forum_dialog_confirm"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Logout runs first, so the listener and the notification clearing both
                        // happen after the user service has logged out.
                        userService.logout();
                        // The listener may be unset; the null check keeps logout working without
                        // one.
                        if (logoutListener != null) {
                            logoutListener.logoutEvent();
                        }
                        // remove notification
                        clearNotification();
                    }
                }).setNegativeButton(mcResource.getStringId("mc_forum_dialog_cancel"),
                new DialogInterface.OnClickListener() {

                    // Intentionally empty; the cancel button only dismisses the dialog and nothing
                    // changes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        return view;
    }

    @Override
    protected void initWidgetActions() {
        // An empty handler; together with the GONE visibility set in initViews, the return button
        // has no effect.
        userMyReturnBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // Opens PersonalFavorActivity with an explicit intent and no extras.
        userMyFavorBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalFavorActivity.class);
                startActivity(intent);
            }
        });
        // Opens PersonalCommentActivity with no extras.
        userMyReplyBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), PersonalCommentActivity.class);
                startActivity(intent);
            }
        });
        userMyInfoBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), UserMyInfoActivity.class);
                startActivity(intent);
            }
        });
        
        // Uses the two-argument Intent constructor, which has the same effect as setClass in the
        // handlers above.
        userMyPwdBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UserMyPwdActivity.class);
                startActivity(intent);
            }
        });
        // Logout is never immediate; it always goes through the confirmation dialog.
        userMyLogoutBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showLogOutDialog();
            }
        });
    }
    
    private void showLogOutDialog() {
        // AlertDialog.Builder.create() returns a new dialog on each call, so repeated taps each
        // show a fresh dialog built from the same settings.
        exitAlertDialog.create().show();
    }

    public LogoutListener getLogoutListener() {
        return logoutListener;
    }

    /**
     * Replacing the listener takes effect on the next confirmed logout, since the dialog handler
     * reads the field when clicked.
     */
    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public interface LogoutListener {

        public void logoutEvent();
    }

    @Override
    protected List<String> getAllImageURL() {
        return null;
    }
}
