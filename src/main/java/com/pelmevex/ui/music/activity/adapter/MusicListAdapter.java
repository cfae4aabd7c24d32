/*
 * Binds a list of MusicModel songs to list rows and wires each row to the music service and the
 * detail screen. getView reuses or inflates a row, fills its holder with song text and counts, and
 * starts an asynchronous thumbnail load keyed by the image view's tag. It then attaches two
 * listeners: the play button opens a MusicMenuDialog whose callbacks send intents to MusicService,
 * and a row click opens MusicDetailActivity with the whole list. setMusicList must run before the
 * list asks for its count, and the context must be a MusicListActivity, since getView casts it to
 * that type.
 */
package com.pelmevex.ui.music.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.constant.MusicConstant;
import com.pelmevex.ui.music.activity.MusicDetailActivity;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.music.activity.adapter.holder.MusicListAdapterHolder;
import com.pelmevex.ui.music.activity.os.service.MusicService;
import com.pelmevex.ui.music.activity.support.MusicMenuDialog;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCTouchUtil;

import java.util.ArrayList;

/**
 * 音乐列表适配器
 * 
 */
public class MusicListAdapter extends BaseAutogenAdapter implements MusicConstant{

	/**
	 * Passed with the context to AsyncTaskLoaderImage.getInstance for every image load and
	 * interrupt.
	 */
	private String TAG ;
	private Context context ;
	/**
	 * Replaced with a new dialog on each play button click; only the latest one is kept.
	 */
	private MusicMenuDialog musicMenuDialog;
	
	/**
	 * The play and row click handlers send this same list object, so the service and the detail
	 * screen get the rows as currently set.
	 */
	private ArrayList<MusicModel> musicList ;
	
	/**
	 * 构造方法
	 * @param context
	 * @param inflater
	 * @param TAG
	 */
	public MusicListAdapter(Context context, LayoutInflater inflater, String TAG) {
		super(context, inflater);
		this.context = context ;
		this.TAG = TAG ;
	}

	/**
	 * 记录条数
	 */
	@Override
	public int getCount() {
		// Reads musicList directly, so setMusicList must be given a non-null list before the
		// adapter is attached.
		return musicList.size();
	}

	/**
	 * 得到记录
	 */
	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	/**
	 * 得到id
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it follows the row index rather than the song.
		return position;
	}

	/**
	 * 绘制View组建
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicModel musicModel = musicList.get(position) ;
		MusicListAdapterHolder holder = null ;
		// A recycled row normally carries its holder as tag; a tag of another type is replaced in
		// the catch, and a missing tag by the null check below.
		if(convertView == null){
			convertView = inflater.inflate(mcResource.getLayoutId("music_list_activity_fragment_item"), null) ;
			
			holder = new MusicListAdapterHolder() ;
			initMusicListFragmentAdapterHolder(convertView, holder) ;
			
			convertView.setTag(holder) ;
		}else{
			try{
				// getTag returns null for a view that was never tagged, which the null check after
				// this branch handles.
				holder = (MusicListAdapterHolder) convertView.getTag() ;
			}catch(ClassCastException ce){
				convertView = inflater.inflate(mcResource.getLayoutId("music_list_activity_fragment_item"), null) ;
				
				holder = new MusicListAdapterHolder() ;
				initMusicListFragmentAdapterHolder(convertView, holder) ;
				
				convertView.setTag(holder) ;
			}
		}
		
		if(holder == null){
			convertView = inflater.inflate(mcResource.getLayoutId("music_list_activity_fragment_item"), null) ;
			
			holder = new MusicListAdapterHolder() ;
			initMusicListFragmentAdapterHolder(convertView, holder) ;
			
			convertView.setTag(holder) ;
		}
		
		//更新界面信息
		updateMusicListFragmentAdapterHolder(holder, musicModel) ;
		
		// Listeners are reattached on every bind because a recycled view still holds the previous
		// song's listeners, which capture that song's model.
		onClickMusicListFragmentAdapterHolder(convertView, holder, musicModel) ;
		
		return convertView;
	}
	
	/**
	 * 初始状态
	 * @param convertView
	 * @param holder
	 */
	private void initMusicListFragmentAdapterHolder(View convertView, MusicListAdapterHolder holder){
		// Looks up the eight child views once per inflated row, so later binds need no
		// findViewById calls.
		holder.setImg((ImageView) convertView.findViewById(mcResource.getViewId("music_img"))) ;
		holder.setTitle((TextView) convertView.findViewById(mcResource.getViewId("music_title"))) ;
		holder.setSinger((TextView) convertView.findViewById(mcResource.getViewId("music_singer"))) ;
		holder.setPlayBtn((Button) convertView.findViewById(mcResource.getViewId("music_play"))) ;
		holder.setListenText((TextView) convertView.findViewById(mcResource.getViewId("music_list_listen_text"))) ;
		holder.setFavorText((TextView) convertView.findViewById(mcResource.getViewId("music_list_favor_text"))) ;
		holder.setShareText((TextView) convertView.findViewById(mcResource.getViewId("music_list_share_text"))) ;
		holder.setRepliesText((TextView) convertView.findViewById(mcResource.getViewId("music_list_replies_text"))) ;
	}
	
	/**
	 * 更新界面信息
	 * @param holder
	 * @param musicModel
	 */
	private void updateMusicListFragmentAdapterHolder(final MusicListAdapterHolder holder, final MusicModel musicModel){
		//设置字体颜色
		if (musicModel.isCurrItem()) {
			// isCurrItem picks the highlight color, else the normal one; both branches set a color
			// so a reused row never keeps the highlight of its last song.
			holder.getTitle().setTextColor(context.getResources().getColorStateList(mcResource.getColorId("mc_forum_text_hight_color"))) ;
		}else{
			holder.getTitle().setTextColor(context.getResources().getColorStateList(mcResource.getColorId("mc_forum_text_apparent_color"))) ;
		}
		
		//设置触摸范围
		MCTouchUtil.createTouchDelegate(holder.getPlayBtn(), 30) ;
		
		holder.getTitle().setText(musicModel.getSong()) ;
		holder.getSinger().setText(musicModel.getSinger()) ;
		// Each count goes through getNum before it is shown.
		holder.getListenText().setText(getNum(musicModel.getListenNum())) ;
		holder.getFavorText().setText(getNum(musicModel.getFavorNum())) ;
		holder.getShareText().setText(getNum(musicModel.getShareNum())) ;
		holder.getRepliesText().setText(getNum(musicModel.getReplyNum())) ;
		
		//音乐图片
		//初始化图片
		holder.getImg().setImageBitmap(null) ;
		//获得标签中的url
		Object thisURLtag = holder.getImg().getTag();
		// The tag holds the url of the last load started on this view; a reused row interrupts
		// that load and clears the tag so no stale request stays attached.
		if (thisURLtag != null){
			//把没有完成的线程中止掉
			String url = (String) thisURLtag;
			AsyncTaskLoaderImage.getInstance(context, TAG)
					.interruptLoadImageThread(url);
			//把标签设置成null
			holder.getImg().setTag(null);
		}
		
		// Example: a row reused from song A to song B first interrupts A's url, then is registered
		// with the MusicListActivity and tagged with B's 100x100 url; if A's bitmap arrives late,
		// the tag check below fails and it is discarded.
		final String imgUrl = AsyncTaskLoaderImage.formatUrl(musicModel.getImageUrl(), "100x100");
		//加入待加载图片的列表
		((MusicListActivity)context).addLoaderImageUrl(imgUrl);
		//把图片url放到图片标签当中去
		holder.getImg().setTag(imgUrl);
		//异步处理加载图片
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imgUrl,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					public void onImageLoaded(final Bitmap bitmap, String url) {
						// The view update is handed to myHandler instead of running inside the
						// loader's callback.
						myHandler.post(new Runnable() {
							public void run() {
								// A null or recycled bitmap is skipped, leaving the image cleared.
								if (bitmap == null || bitmap.isRecycled()) {
									return;
								}
								//再次判断标签中的url是否仍是本次加载的url
								if (imgUrl.equals(holder.getImg().getTag())) {
									// Only reached when the tag still matches, so the bitmap
									// belongs to the song this row now shows.
									holder.getImg().setVisibility(View.VISIBLE);
									holder.getImg().setImageBitmap(bitmap);
								}
							}
						});
					}
				});
		
		holder.getPlayBtn().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog is built on the parent activity when there is one, else on this
				// context, which must be an Activity for the cast.
				musicMenuDialog = new MusicMenuDialog(((Activity)context).getParent() == null? context : ((Activity)context).getParent(), 
						mcResource.getStyleId("mc_forum_music_menu_dialog"));
				musicMenuDialog.setOnMusicMenuItemListener(new MusicMenuDialog.OnMusicMenuItemListener() {
					@Override
					public void onPlay(MusicModel music) {
						//把播放模式传给音乐服务
						Intent intentMode = new Intent(context, MusicService.class);
						// The repeat mode goes out in a separate start first, then the playlist and
						// chosen track with media_state 1, then the order mode: the service takes
						// one mode a start, and orders the playlist it already has.
						intentMode.putExtra("media_mode1", SharedPreferencesDB.getInstance(context).getMusicPlayerModel("media_mode1"));
						context.startService(intentMode);
						
						Bundle bundle = new Bundle();
						bundle.putSerializable("media_music_list", musicList);
						bundle.putSerializable("media_music", music);
						bundle.putInt("media_state", 1);
						Intent intent = new Intent(context, MusicService.class);
						intent.putExtras(bundle);
						context.startService(intent); 
						Intent intentOrder = new Intent(context, MusicService.class);
						intentOrder.putExtra("media_mode2", SharedPreferencesDB.getInstance(context).getMusicPlayerModel("media_mode2"));
						context.startService(intentOrder);
					}

					@Override
					public void onPause(MusicModel music) {
						// Pause sends only media_state 2 and the song, without the playlist.
						Intent intent = new Intent(context, MusicService.class);
						intent.putExtra("media_state", 2);
						intent.putExtra("media_music", music);
						context.startService(intent); 
					}

					@Override
					public void updateFavor(MusicModel music) {
						// updateFavor sends media_state 7 with the song.
						Intent intent = new Intent(context, MusicService.class);
						intent.putExtra("media_state", 7);
						intent.putExtra("media_music", music);
						context.startService(intent); 
					}

					@Override
					public MusicModel getCurrentMusic() {
						// Returns the model captured when this listener was created, the song the
						// row held at that bind.
						return musicModel;
					}
					
				});		
				//设置显示菜单项
				musicMenuDialog.showListMenu(musicModel.isCurrItem()) ;
			}
		}) ;
	}
	
	/**
	 * 单击列表项跳转到音乐详情页面
	 * @param convertView
	 * @param holder
	 */
	private void onClickMusicListFragmentAdapterHolder(View convertView, MusicListAdapterHolder holder, final MusicModel musicModel){
		// Row clicks send the whole musicList plus the clicked song; with CLEAR_TOP, an existing
		// MusicDetailActivity in the task has the activities above it closed instead of a new copy
		// stacking up.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle() ;
				bundle.putSerializable("media_music_list", musicList) ;
				bundle.putSerializable("media_music", musicModel) ;
				
				Intent intent = new Intent() ;
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
				intent.putExtras(bundle) ;
				intent.setClass(context, MusicDetailActivity.class) ;
				
				context.startActivity(intent) ;
			}
			
		}) ;
	}

	public ArrayList<MusicModel> getMusicList() {
		return musicList;
	}

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged.
	 */
	public void setMusicList(ArrayList<MusicModel> musicList) {
		this.musicList = musicList;
	}
	
}
