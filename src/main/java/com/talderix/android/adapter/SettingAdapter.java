/*
 * Builds a settings list from a text array chosen by whether a payment password is stored, and
 * binds three kinds of row: a status row at position 0, a switch row at position 3 when that
 * password exists, and a last row whose arrow or click text depends on it. The switch sends a
 * command 1008 request with the token through HttpUtil. On success the shared listener stores the
 * new flag; on any failure both listeners call toggleBack. The flags are read from SPUtil once in
 * the constructor, and only the switch flag is updated afterwards.
 */
package com.talderix.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talderix.android.R;
import com.talderix.android.activity.HelpCenterActivity;
import com.talderix.android.activity.LoadActivity;
import com.talderix.android.constants.Constants;
import com.talderix.android.utils.HttpUtil;
import com.talderix.android.utils.LogUtil;
import com.talderix.android.utils.SPUtil;
import com.zcw.togglebutton.ToggleButton;

/**
 * 设置页的适配器
 * 
 */
public class SettingAdapter extends BaseAdapter {
	/**
	 * The switch's confirmed state: read from SPUtil at construction and flipped only when the
	 * server answers retcode 0.
	 */
	private boolean isNoPswWithMicroLimit;
	private Context context;
	private String token;
	private boolean isRealNameAuth;
	private boolean hasPaymentPassword;

	/**
	 * The single switch view, kept so the response listeners can flip it back; it is assigned when
	 * the switch row is inflated.
	 */
	private ToggleButton toggleButton;

	public SettingAdapter(String token, Context context) {
		this.context = context;
		this.token = token;
		isRealNameAuth = SPUtil.getBoolean(context, "isRealNameAuth", false);
		hasPaymentPassword = SPUtil.getBoolean(context, "hasPaymentPassword", false);
		isNoPswWithMicroLimit = SPUtil.getBoolean(context, "isNoPswWithMicroLimit", false);
		// The chosen array, and so getCount and every position test, depends on
		// hasPaymentPassword.
		texts = hasPaymentPassword ? Constants.TEXT_ADAPTER_SETTING_LONG : Constants.TEXT_ADAPTER_SETTING_SHORT;
	}

	private String[] texts;

	@Override
	public int getCount() {
		return texts != null ? texts.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Rows bound only when inflated (0, the switch row, the last) are each their own type, so none is reused elsewhere. */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 1 : hasPaymentPassword && position == 3 ? 2 : position == texts.length - 1 ? 3 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// A reused convertView only gets its tv_type text reset at the end, so any row-specific
		// binding must stay inside this branch.
		if (convertView == null) {
			holder = new ViewHolder();
			if (hasPaymentPassword && position == 3) {
				view = LayoutInflater.from(context).inflate(R.layout.item_setting_special, null);
				toggleButton = (ToggleButton) view.findViewById(R.id.togglebutton);
				ImageButton iv_ask = (ImageButton) view.findViewById(R.id.iv_ask);
				iv_ask.setOnClickListener(new AskOnClickListener());

				// The switch starts from the stored flag; the listener is attached after this, so
				// setting the initial state sends no request.
				if (isNoPswWithMicroLimit) {
					toggleButton.toggleOn();
				} else {
					toggleButton.toggleOff();
				}
				toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
					@Override
					public void onToggle(boolean on) {
						// isOnClicked is false only inside toggleBack, so a flip-back made by code
						// sends no request.
						if (isOnClicked) {
							LogUtil.d("test", "开关:" + on);
							// The value comes from the confirmed flag, not from on: a flag of true
							// sends "0" and a flag of false sends "1".
							String value;
							if (isNoPswWithMicroLimit) {
								value = "0";
							} else {
								if (isNoPswWithMicroLimit) {
									return;
								}
								value = "1";
							}
							JSONObject json = new JSONObject();
							json.put("cmdID", "1008");
							json.put("token", token);
							json.put("value", value);
							String jsonStr = json.toString();
							// The outcome arrives in listener or errorListener; the flag stays
							// unchanged until a retcode of 0 comes back.
							HttpUtil.sendPostRequest(context, listener, errorListener, jsonStr);
						}
					}
				});
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.item_setting, null);
				holder.iv_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
				holder.tv_click = (TextView) view.findViewById(R.id.tv_click);
				holder.iv_realname = (ImageView) view.findViewById(R.id.iv_realname);
				// Row 0 hides the arrow and shows a status text; the image is VISIBLE when
				// verified and INVISIBLE otherwise, so it still takes up space.
				if (position == 0) {
					String text;
					if (isRealNameAuth) {
						text = "已认证";
					} else {
						text = "<点击认证>";
					}
					holder.iv_arrow.setVisibility(View.GONE);
					holder.tv_click.setVisibility(View.VISIBLE);
					holder.tv_click.setText(text);
					int visible = isRealNameAuth ? View.VISIBLE : View.INVISIBLE;
					holder.iv_realname.setVisibility(visible);
				} else if (position == texts.length - 1) {
					// The last row shows the arrow when a payment password exists, and otherwise
					// shows the click text from the layout.
					int arrowVisibility = hasPaymentPassword ? View.VISIBLE : View.GONE;
					int clickVisibility = hasPaymentPassword ? View.GONE : View.VISIBLE;
					holder.iv_arrow.setVisibility(arrowVisibility);
					holder.tv_click.setVisibility(clickVisibility);
				}
			}
			// tv_type is looked up for every kind of row, so both layouts need a view with this
			// id.
			holder.tv_type = (TextView) view.findViewById(R.id.tv_type);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_type.setText(texts[position]);

		return view;
	}

	private boolean isOnClicked = true;

	private Response.Listener<String> listener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			// The response must parse as a JSON object; getIntValue yields 0 when retcode is
			// absent.
			int retcode = JSONObject.parseObject(response).getIntValue("retcode");
			// Any refusal flips the switch back to the stored flag, as the error listener does.
			if (retcode != 0) {
				toggleBack();
			}
			switch (retcode) {
			case 0:
				// On success the confirmed flag is flipped and saved, so the next toggle and the
				// next adapter start from it.
				isNoPswWithMicroLimit = !isNoPswWithMicroLimit;
				SPUtil.putBoolean(context, "isNoPswWithMicroLimit", isNoPswWithMicroLimit);
				Toast.makeText(context, "操作成功!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// retcode 1 opens LoadActivity; the switch has already been flipped back above.
				context.startActivity(new Intent(context, LoadActivity.class));
				Toast.makeText(context, "登录失效,请重新登录!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// On a network or HTTP failure, show the stored hint and restore the switch.
			Toast.makeText(context, context.getResources().getString(R.string.hint_errorListener), Toast.LENGTH_SHORT).show();
			toggleBack();
		}
	};

	/** Flips the switch back with the guard off, which keeps onToggle from sending another request. */
	private void toggleBack() {
		isOnClicked = false;
		toggleButton.toggle();
		isOnClicked = true;
	}

	/**
	 * Caches a row's views in its tag; for the switch row only tv_type is filled and the other
	 * three stay null.
	 */
	static class ViewHolder {
		private ImageView iv_arrow;
		private ImageView iv_realname;
		private TextView tv_click;
		private TextView tv_type;
	}

	/**
	 * Opens HelpCenterActivity with a url extra when the help icon on the switch row is tapped.
	 */
	private class AskOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, HelpCenterActivity.class);
			intent.putExtra(
					"url", "http://www.bank-help.example/help2.html#6");
			context.startActivity(intent);
			
		}

	}

}
