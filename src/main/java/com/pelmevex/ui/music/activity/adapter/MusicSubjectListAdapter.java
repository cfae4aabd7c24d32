/*
 * Shows music subject boards as rows with name, description and an optional picture, and opens a
 * board's song list on click. The board list is fixed at construction and read by getCount,
 * getItem and getView. getView reuses or inflates a row, fills it, and starts an image load
 * guarded by the image view's tag. It also sets a click listener that starts MusicListActivity
 * with the board and its row position.
 */
package com.pelmevex.ui.music.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.ui.music.activity.MusicListActivity;
import com.pelmevex.ui.music.activity.adapter.holder.MusicSubjectListAdapterHolder;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.forum.android.model.BoardModel;

import java.util.List;

/**
 * 音乐专题适配器
 * 
 */
public class MusicSubjectListAdapter extends BaseAutogenAdapter {

	/**
	 * Held by reference from the constructor; getCount and getView read it directly, so it must be
	 * non-null.
	 */
	private List<BoardModel> boardList ;
	/**
	 * Passed with the context to AsyncTaskLoaderImage.getInstance for loads and interrupts.
	 */
	private String TAG ;
	
	/**
	 * 构造方法
	 * @param context
	 * @param inflater
	 * @param TAG
	 */
	public MusicSubjectListAdapter(Context context, LayoutInflater inflater, String TAG, List<BoardModel> boardList) {
		super(context, inflater);
		this.TAG = TAG ;
		this.boardList = boardList ;
	}

	/**
	 * 记录条数
	 */
	@Override
	public int getCount() {
		return boardList.size();
	}

	/**
	 * 得到记录
	 */
	@Override
	public Object getItem(int position) {
		return boardList.get(position);
	}

	/**
	 * 得到id
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

	/**
	 * 绘制View组建
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BoardModel boardModel = boardList.get(position) ;
		MusicSubjectListAdapterHolder holder = null ;
		// Same reuse rule as the song rows: an untagged view or one whose tag is of another type
		// is replaced by a fresh inflation.
		if(convertView == null){
			convertView = inflater.inflate(mcResource.getLayoutId("music_subject_list_activity_item"), null) ;
		
			holder = new MusicSubjectListAdapterHolder() ;
			initMusicSubjectAdapterHolder(convertView, holder) ;
			
			convertView.setTag(holder) ;
		}else{
			try{
				holder = (MusicSubjectListAdapterHolder) convertView.getTag() ;
			}catch(ClassCastException ce){
				convertView = inflater.inflate(mcResource.getLayoutId("music_subject_list_activity_item"), null) ;
			
				holder = new MusicSubjectListAdapterHolder() ;
				initMusicSubjectAdapterHolder(convertView, holder) ;
				
				convertView.setTag(holder) ;
			}
		}
		
		if(holder == null){
			convertView = inflater.inflate(mcResource.getLayoutId("music_subject_list_activity_item"), null) ;
		
			holder = new MusicSubjectListAdapterHolder() ;
			initMusicSubjectAdapterHolder(convertView, holder) ;
			
			convertView.setTag(holder) ;
		}
		
		//更新界面
		updateMusicSubjectAdapterHolder(holder, boardModel) ;
		//单击事件
		onClickMusicSubjectAdapterHolder(convertView, holder, position, boardModel) ;
		
		return convertView;
	}
	
	/**
	 * 初始化视图
	 * @param convertView
	 * @param holder
	 */
	private void initMusicSubjectAdapterHolder(View convertView, MusicSubjectListAdapterHolder holder){
		// Finds the four child views once per inflated row.
		holder.setAuthor((TextView) convertView.findViewById(mcResource.getViewId("subject_author"))) ;
		holder.setName((TextView) convertView.findViewById(mcResource.getViewId("subject_name"))) ;
		holder.setDesc((TextView) convertView.findViewById(mcResource.getViewId("subject_desc"))) ;
		holder.setImagView((ImageView) convertView.findViewById(mcResource.getViewId("music_img"))) ;
	}
	
	/**
	 * 更新界面
	 * @param holder
	 */
	private void updateMusicSubjectAdapterHolder(final MusicSubjectListAdapterHolder holder, BoardModel boardModel){
		holder.getDesc().setText(boardModel.getBoardDesc()) ;
		holder.getName().setText(boardModel.getBoardName()) ;
		// The old picture is cleared first, so a reused row never shows the previous board's image
		// while a new one loads, or at all when this board has none.
		holder.getImagView().setImageBitmap(null);
		
		Object urlTag = holder.getImagView().getTag();
		// A pending load for the url left by the previous bind is interrupted and the tag cleared.
		if (urlTag != null){
			AsyncTaskLoaderImage.getInstance(context, TAG).interruptLoadImageThread((String) urlTag);
			holder.getImagView().setTag(null);
		}
		//有专题图片时才加载
		if (boardModel.getPicPath() != null && !"".equals(boardModel.getPicPath())) {
			//这是图片加载
			final String imgUrl = ImageCache.formatUrl(boardModel.getBaseUrl()
					+ boardModel.getPicPath(), "200x200");			
			// Example: baseUrl plus picPath is formatted to a 200x200 url and stored as the tag
			// before loading, so the callback can tell whether the row still shows this board; a
			// null or empty picPath skips loading and leaves the tag null.
			holder.getImagView().setTag(imgUrl);
			AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imgUrl,
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						public void onImageLoaded(final Bitmap image, String url) {
							// The bitmap is applied through myHandler, not inside the loader's
							// callback.
							myHandler.post(new Runnable() {
								public void run() {
									// A tag other than this url means the row was rebound to
									// another board, so the late bitmap is not shown there.
									if (image == null || image.isRecycled()) {
										return;
									}
									if (imgUrl.equals(holder.getImagView().getTag())) {
										holder.getImagView().setImageBitmap(image);
									}
								}
							});
						}
					});
		}
	}
	
	/**
	 * 单击专题事件
	 * @param convertView
	 * @param holder
	 * @param position
	 * @param model
	 */
	private void onClickMusicSubjectAdapterHolder(View convertView, MusicSubjectListAdapterHolder holder, final int position, final BoardModel model){
		// The position captured at this bind goes out as indexToBoardId, with the board model and
		// mainToFirstMenu set to true; the listener is replaced on every bind so a reused row
		// opens its current board.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MusicListActivity.class);
				intent.putExtra("mainToFirstMenu", true);
				intent.putExtra("indexToBoardId", position);
				intent.putExtra("indexToBoardModel", model);
				context.startActivity(intent);	
			}
			
		}) ;
	}
	
}
