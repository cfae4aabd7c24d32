/*
 * Pop-up menu of actions for one music item: play, pause, share, comment, favourite toggle and
 * download. onCreate reads the item from the registered OnMusicMenuItemListener, so
 * setOnMusicMenuItemListener must be called before the dialog is first shown. Play and pause go
 * back to the listener, reply opens the comment list, and download hands the item to the download
 * helper. Share records a share count in the background and opens the share helper. The favourite
 * toggle runs FavorAsyncTask; on success it flips the item's favour sign and count, refreshes the
 * button and reports the change through updateFavor.
 */
package com.pelmevex.ui.music.activity.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.ui.comment.activity.CommentListActivity;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.pelmevex.ui.constant.CommentConstant;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;

public class MusicMenuDialog extends AlertDialog implements MusicConstant,
        AutogenFinalConstant, CommentConstant {

    /**
     * Kept for resource lookups, toasts and starting the comment activity; the dialog's own
     * getContext() is not used.
     */
    private Context context;

    private MCResource mcResource;

    private TextView musicPlay;
    private TextView musicPause;
    private TextView musicShare;
    private TextView musicReply;
    private TextView musicFavor;
    private TextView musicDownload;

    private View musicPlayLine;

    /**
     * Supplies the music item in onCreate and receives play, pause and favour updates; onCreate
     * dereferences it without a null check, so it must be set before the first show.
     */
    private OnMusicMenuItemListener onMusicMenuItemListener;

    /**
     * Read once in onCreate, and every action works on this same object; favour toggles change it
     * in place, so the listener sees the new sign and count.
     */
    private MusicModel currentMusic;

    /**
     * Created at the end of onCreate; only FavorAsyncTask uses it, and that task starts only from
     * a click, after onCreate has returned.
     */
    private FavoriteService favoriteService;

    public void setOnMusicMenuItemListener(
            OnMusicMenuItemListener onMusicMenuItemListener) {
        this.onMusicMenuItemListener = onMusicMenuItemListener;
    }

    public MusicMenuDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MusicMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Dialog.onCreate runs on the first show(), so the views below exist only after showListMenu
     * or showDetailMenu has called show.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(context);
        setContentView(mcResource.getLayoutId("music_menu"));
        setCanceledOnTouchOutside(true);
        currentMusic = onMusicMenuItemListener.getCurrentMusic();
        musicPlay = (TextView) findViewById(mcResource.getViewId("music_play"));
        musicPause = (TextView) findViewById(mcResource
                .getViewId("music_pause"));
        musicShare = (TextView) findViewById(mcResource
                .getViewId("music_share"));
        musicReply = (TextView) findViewById(mcResource
                .getViewId("music_reply"));
        musicFavor = (TextView) findViewById(mcResource
                .getViewId("music_favor"));
        musicDownload = (TextView) findViewById(mcResource
                .getViewId("music_download"));

        musicPlayLine = findViewById(mcResource.getViewId("music_play_line"));

        // Sets the favour icon and label from the item's current sign before any click can change
        // it.
        udpateFavorText(currentMusic.getFavorsSign());

        musicPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMusicMenuItemListener.onPlay(currentMusic);
                MusicMenuDialog.this.dismiss();
            }
        });

        musicPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMusicMenuItemListener.onPause(currentMusic);
                MusicMenuDialog.this.dismiss();
            }
        });

        // OnShareListener builds its share text here, from the song and singer as they are when
        // the dialog is created.
        musicShare.setOnClickListener(new OnShareListener());

        musicReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Extras read by CommentListActivity: the board and topic ids of the item and its
                // song name as the topic title.
                Bundle bundle = new Bundle();
                bundle.putLong("boardId", currentMusic.getBoardId());
                bundle.putLong("topicId", currentMusic.getTopicId());
                bundle.putString("topicName", currentMusic.getSong());
                Intent intent = new Intent();
                // NEW_TASK lets a non-Activity context start the activity; CLEAR_TOP returns to an
                // existing CommentListActivity in the task instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(bundle);
                intent.setClass(context, CommentListActivity.class);
                context.startActivity(intent);
                MusicMenuDialog.this.dismiss();
            }
        });

        musicFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continues only when the interceptor returns true; otherwise the dialog stays
                // open.
                if (LoginInterceptor.doInterceptor(context, null, null)) {
                    // The task finishes after the dialog is dismissed; its result still updates
                    // the item, the button and the listener.
                    new FavorAsyncTask().execute();
                    MusicMenuDialog.this.dismiss();
                }
            }
        });

        musicDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MusicDownloadHelper.getInstance(context).initMusicDown(
                        currentMusic);
                MusicMenuDialog.this.dismiss();

            }
        });
        favoriteService = new FavoriteServiceImpl(context);
    }

    /**
     * Sign 0 shows the add icon and favour label, sign 1 shows the other icon and the cancel
     * label, and any other value leaves the button unchanged.
     */
    public void udpateFavorText(int favorState) {
        switch (favorState) {
        case 0:
            musicFavor.setCompoundDrawablesWithIntrinsicBounds(mcResource
                    .getDrawableId("mc_forum_music_menu_icon6"), 0, 0, 0);
            musicFavor.setText(context.getString(mcResource
                    .getStringId("mc_forum_music_menu_favor")));
            break;
        case 1:
            musicFavor.setCompoundDrawablesWithIntrinsicBounds(mcResource
                    .getDrawableId("mc_forum_music_menu_icon7"), 0, 0, 0);
            musicFavor.setText(context.getString(mcResource
                    .getStringId("mc_forum_music_menu_favor_no")));
            break;
        default:
            break;
        }

    }

    /**
     * Calls show first so onCreate has built the views; then a playing item offers only pause and
     * a stopped one offers only play.
     */
    public void showListMenu(boolean isPlay) {
        show();
        if (isPlay) {
            musicPlay.setVisibility(View.GONE);
            musicPause.setVisibility(View.VISIBLE);
        } else {
            musicPlay.setVisibility(View.VISIBLE);
            musicPause.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both play and pause and their separator line, leaving only share, reply, favour and
     * download.
     */
    public void showDetailMenu() {
        show();
        musicPlay.setVisibility(View.GONE);
        musicPause.setVisibility(View.GONE);
        musicPlayLine.setVisibility(View.GONE);
    }

    public void show() {
        super.show();
    }

    public void dismiss() {
        super.dismiss();
    }

    /**
     * Deletes the favourite when the sign is 1 and adds it for any other sign; the service's
     * string comes back as the result, and null counts as success in onFavorPostExecute.
     */
    private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            if (currentMusic.getFavorsSign() == 1) {
                result = favoriteService.delFavoriteTopic(
                        currentMusic.getTopicId(),currentMusic.getBoardId());
            } else {
                result = favoriteService.addFavoriteTopic(
                        currentMusic.getTopicId(),currentMusic.getBoardId());
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            onFavorPostExecute(result);
        }
    }

    /**
     * A non-null result is treated as an error code and shown as a converted message; null means
     * success, and then the sign is flipped and the count changed by one.
     */
    private void onFavorPostExecute(String result) {
        if (result != null) {
            Toast.makeText(context,
                    MCForumErrorUtil.convertErrorCode(context, result),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (currentMusic != null) {
                int favorNum = 0;
                if (currentMusic.getFavorsSign() == 1) {
                    // Keeps the count from going negative: with a count of 0 and sign 1, 0 - 1 =
                    // -1 is clamped to 0.
                    favorNum = currentMusic.getFavorNum() - 1;
                    favorNum = favorNum <= 0 ? 0 : favorNum;
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(0);
                    Toast.makeText(
                            context,
                            mcResource
                                    .getStringId("mc_forum_cancel_favorit_succ"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    favorNum = currentMusic.getFavorNum() + 1;
                    // The same clamp on add only matters if the stored count is already negative,
                    // e.g. -3 + 1 = -2 becomes 0.
                    favorNum = favorNum <= 0 ? 0 : favorNum;
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(1);
                    Toast.makeText(
                            context,
                            mcResource
                                    .getStringId("mc_forum_add_favorit_succ"),
                            Toast.LENGTH_SHORT).show();
                }
                // Redraws the button from the new sign and passes the changed item to the listener
                // so the screen that owns it can refresh.
                udpateFavorText(currentMusic.getFavorsSign());
                onMusicMenuItemListener.updateFavor(currentMusic);
            }
        }
    }

    /**
     * Builds the share text once, at construction, by putting "song-singer" into the share
     * template; for song "A" and singer "B" the inserted value is "A-B".
     */
    class OnShareListener implements android.view.View.OnClickListener {

        String shareStr = "";

        public OnShareListener() {
            shareStr = MCStringBundleUtil.resolveString(
                    mcResource.getStringId("mc_forum_music_share_text"),
                    currentMusic.getSong() + "-" + currentMusic.getSinger(),
                    context);
        }

        public void onClick(View v) {

            // Starts the share-count request and goes on without waiting for its answer.
            new ShareAsyncTask(currentMusic).execute();

            // A null image URL is passed as an empty string.
            MCAutogenShareHelper
                    .shareMusic(shareStr, currentMusic.getImageUrl() == null ? ""
                            : currentMusic.getImageUrl(), context);
            MusicMenuDialog.this.dismiss();
        }
    }

    /**
     * Takes the item and creates its ShareService in the constructor, on the calling thread;
     * doInBackground only makes the count request and its result is not read.
     */
    private class ShareAsyncTask extends AsyncTask<Void, Void, String> {
        private MusicModel musicModel;
        protected ShareService shareService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public ShareAsyncTask(MusicModel musicModel) {
            this.musicModel = musicModel;
            shareService = new ShareServiceImpl(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            return shareService.addShareNum(musicModel.getBoardId(), musicModel.getTopicId());
        }
    }

    /**
     * Implemented by the screen that owns the dialog; getCurrentMusic is called once in onCreate,
     * and updateFavor after each successful favour toggle.
     */
    public interface OnMusicMenuItemListener {
        public void onPlay(MusicModel musicModel);

        public void onPause(MusicModel musicModel);

        public MusicModel getCurrentMusic();

        public void updateFavor(MusicModel musicModel);
    }

}
