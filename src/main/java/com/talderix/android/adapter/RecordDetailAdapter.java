/*
 * Shows transaction records as rows with an icon, account name, date, signed amount and status
 * text. When the list is null or empty it shows a single placeholder image instead. getCount
 * reports one row in that case so that getView builds the placeholder. getView never reuses a
 * recycled placeholder as a record row.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderix.android.R;
import com.talderix.android.bean.RecordDetailInfo;
import com.talderix.android.utils.DensityUtil;
import com.talderix.android.utils.MathUtil;

import java.util.List;

public class RecordDetailAdapter extends BaseAdapter {

	private List<RecordDetailInfo> list;
	private Context context;
	private static final String PROCESSING = "处理中";
	private static final String TRADE_SUCCESS = "交易成功";
	private static final String TRADE_FAILED = "交易失败";
	private static final String ACCOUNT_SUCCESS = "记账成功";

	public RecordDetailAdapter(List<RecordDetailInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null||list.size()==0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		//若没有交易详情,展示一种空图片界面
		if (list == null||list.size()==0) {
			ImageView iv_default = new ImageView(context);
			iv_default.setImageResource(R.drawable.record_empty);
			RelativeLayout vg = new RelativeLayout(context);
			vg.setBackgroundColor(context.getResources().getColor(R.color.white));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			//图片显示高度在界面的73%处
			params.height = (int) ((DensityUtil.getDisplayHeight(context)-DensityUtil.getStateBarHeight(context)-DensityUtil.dip2px(context, 49.5f))*0.73);
			// The height set above is 73% of the display height minus the status bar and 49.5dp.
			// With 1920 and 60 pixels, and 49.5dp converted to 148, (1920 − 60 − 148) × 0.73 =
			// 1249.76, which is cast to 1249.
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			vg.addView(iv_default, params);
			view = vg;
		} else {
			ViewHolder holder;
			//当RelativeLayout由于convertView的复用从上一界面带过来时,创建一个详情类型的View,并创建新的holder
			if (convertView == null||convertView instanceof RelativeLayout) {
				// The placeholder carries no ViewHolder tag, so reusing it would leave holder
				// null; any RelativeLayout convertView is therefore replaced by a freshly inflated
				// record row.
				view = LayoutInflater.from(context).inflate(R.layout.item_recorddetail, null);
				holder = new ViewHolder();
				holder.iv_accounticon = (ImageView) view.findViewById(R.id.iv_accounticon);
				holder.tv_accountname = (TextView) view.findViewById(R.id.tv_accountname);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
				holder.tv_money = (TextView) view.findViewById(R.id.tv_money);
				holder.tv_status = (TextView) view.findViewById(R.id.tv_status);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
			RecordDetailInfo info = list.get(position);
			// A null entry is skipped, leaving whatever a recycled row last showed.
			if (info != null) {
				holder.iv_accounticon.setImageResource(info.recordIcon);
				holder.tv_accountname.setText(info.accountName);
				holder.tv_time.setText(info.date);
				float amount = info.amount;
				String s_amount = MathUtil.formatDecimal2(amount);
				// Only positive amounts get a "+". Zero has no sign, and a negative value keeps
				// the sign formatDecimal2 gives it.
				if (amount > 0) {
					s_amount = "+" + s_amount;
				}
				holder.tv_money.setText(s_amount);
				int status = info.status;
				String status_s="";
				// A status code other than 0, 1 or 2 leaves the text empty.
				switch (status) {
				case 0:
					status_s = TRADE_SUCCESS;
					break;
				case 1:
					status_s = PROCESSING;
					break;
				case 2:
					status_s = TRADE_FAILED;
					break;
				}
				// A systemGenerated value of 0 overrides any status with 记账成功, so such a record
				// never shows 处理中 or 交易失败.
				if(info.systemGenerated==0){
					status_s = ACCOUNT_SUCCESS;
				}
				holder.tv_status.setText(status_s);
			}

		}
		return view;
	}

	static class ViewHolder {
		private ImageView iv_accounticon;
		private TextView tv_accountname;
		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_status;
	}
}
