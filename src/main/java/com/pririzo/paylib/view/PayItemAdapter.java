/*
 * Adapter that turns a list of PayItemInfo into payment-channel rows for PayDialog's list. Row ids
 * are the payment ids, which the dialog's click listener passes to YHPayment.doPay. Entries with
 * id 3 use a separate layout and show only their icon, while the others also show their name in
 * the item's font.
 */
package com.pririzo.paylib.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririzo.core.util.FontUtil;
import com.pririzo.core.util.ResUtils;
import com.pririzo.paylib.config.PayItemInfo;

import java.util.List;

public class PayItemAdapter extends BaseAdapter {
	/**
	 * Assigned as given, so the adapter reflects later changes to this list.
	 */
	private List<PayItemInfo> mData;
	private Activity ctx;
	
	public PayItemAdapter(List<PayItemInfo> data, Activity activity){
		mData = data;
		ctx = activity;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// PayDialog reads this id as the payment to pay with.
		return mData.get(position).getId();
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching the 0 and 1 that getItemViewType returns.
		return 2;
	}

	// Id 3 rows are their own type, so the list recycles a row only into one of the same layout.
	@Override
	public int getItemViewType(int position) {
		return mData.get(position).getId() != 3 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final PayItemInfo item = mData.get(position);

		// The layout is picked only when inflating. A recycled view has the layout of its type.
		if(convertView == null){
			viewHolder=new ViewHolder();
			if(item.getId() !=3){
				convertView = LayoutInflater.from(ctx).inflate(ResUtils.getResourseId(ctx,"layout","yh_pay_item"), parent, false);
			}else{
				convertView = LayoutInflater.from(ctx).inflate(ResUtils.getResourseId(ctx,"layout","yh_pay_item1"), parent, false);
			}
			// The views are looked up once by resource name and cached in the holder for recycled
			// rows.
			viewHolder.iconView=(ImageView)findView(convertView, "pay_item_icon");
			viewHolder.nameView = (TextView)findView(convertView, "pay_item_name");
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置图片
		viewHolder.iconView.setBackgroundResource(item.getIconID());
		// Id 3 rows skip the font and name, so their layout shows only the icon.
		if(item.getId() !=3){
			viewHolder.nameView.setTypeface(FontUtil.getTypeface(item.getFontName(), ctx));
			// 设置名字
			viewHolder.nameView.setText(item.getName());
		}

		return convertView;
	}

	private View findView(View view, String name) {
		return view.findViewById(ResUtils.getResourseId(ctx, "id", name));
	}

	static class ViewHolder {
		private TextView nameView;
		private ImageView iconView;
	} 
}
