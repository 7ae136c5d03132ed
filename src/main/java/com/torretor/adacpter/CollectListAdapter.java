/*
 * Lists the user's collected items with an image, title and description. A tap opens the item's
 * detail screen, passing its info id and collection id. A long press asks for confirmation; on
 * confirm, the row is removed from the list and the list refreshed first, then a delete request is
 * sent for the collection. Success and failure each only show a toast, so a failed request leaves
 * the row removed on screen.
 */
package com.torretor.adacpter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torretor.R;
import com.torretor.beans.CollectListBean;
import com.torretor.net.ProtocolBase;
import com.torretor.net.protocal.ProtocolDeleteCollection;
import com.torretor.utils.ActivityUtils;
import com.torretor.utils.DisplayImageOptionsUtils;
import com.torretor.utils.KeyValuePair;
import com.torretor.utils.LayoutInflaterUtils;
import com.torretor.utils.ToastUtils;
import com.torretor.utils.UserManager;

import java.util.List;

public class CollectListAdapter extends Adapter<CollectListBean> {
	private DisplayImageOptions mOptions = DisplayImageOptionsUtils.getInstance(R.drawable.shape_rectangular_image);
	private Context mContext;
	private ProtocolDeleteCollection mProtocolDeleteCollection;
	public CollectListAdapter(Context context, List<CollectListBean> beans) {
		super(context, beans);
		mBeans = beans;
		mContext = context;
	}

	@Override
	public View newView(Context context, int position, View convertView) {
		return LayoutInflaterUtils.inflateView(mContext, R.layout.list_collect_item);
	}

	@Override
	public void bindView(Context context, final int position, View convertView) {
		final CollectListBean bean = mBeans.get(position);
		// The index is fixed when the row is bound; the dialog later removes whatever entry sits
		// at that index.
		final int item = position;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("TAG", "InfoId"+bean.getInfoId());
				ActivityUtils.startInformationDetailFromCollect(mContext,bean.getInfoId(), bean.getCollectionId(),true);
			}
		});
		
		//长按监听
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle("是否删除")			
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("TAG"," which"+item);
						// bean was captured before this removal, so the collection id sent below
						// still belongs to the row the user pressed.
						mBeans.remove(item);
						notifyDataSetChanged();
						//删除收藏
						mProtocolDeleteCollection = new ProtocolDeleteCollection(mContext, UserManager.getInst(mContext).getUserId(), bean.collectionId, new ProtocolBase.IProtocolListener() {
							@Override
							public void onSuccess(Object resultData) {
								KeyValuePair<Integer,String> kv = (KeyValuePair<Integer, String>) resultData;
								ToastUtils.showShortToast(mContext, kv.second);
							}
							@Override
							public void onFailure(int state, String errMsg) {
								ToastUtils.showShortToast(mContext, errMsg);
							}
						});
						mProtocolDeleteCollection.postRequest();
					}
				})
				.setNegativeButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
				// Returning true consumes the long press, so the plain click handler does not also
				// fire.
				return true;
			}
		});
		
		ImageView image = (ImageView)convertView.findViewById(R.id.img_collect_desc);
		TextView textTitle = (TextView)convertView.findViewById(R.id.text_collect_title);
		TextView textDesc = (TextView)convertView.findViewById(R.id.text_collect_desc);
		ImageLoader.getInstance().displayImage(bean.getCollectImageUrl(), image,mOptions);
		textTitle.setText(bean.getCollectTitle());
		textDesc.setText(bean.getDescription());
	}

}
