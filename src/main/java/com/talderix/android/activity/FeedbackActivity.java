/*
 * Lets a user type feedback and posts it to the server as command 5003, together with the user id
 * from the launching intent. Empty or whitespace-only text is rejected before any request is made.
 * Any reply clears the input, while a failed request keeps the text so the user can send it again.
 * Umeng session tracking is tied to onResume and onPause.
 */
package com.talderix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.talderix.android.R;
import com.talderix.android.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity {

	private EditText et_Feedback;
	private String userId;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		et_Feedback = (EditText) findViewById(R.id.et_feedback);
		userId = getIntent().getStringExtra("userId");
	}

	
	/**
	 * 提交
	 */
	public void confirm(View v){
		// Trimmed so that input made only of spaces counts as empty.
		String feedback = et_Feedback.getText().toString().trim();
		//判断是否有意见或者建议填写
		if(TextUtils.isEmpty(feedback)){
			Toast.makeText(FeedbackActivity.this, "请提出您宝贵的建议!", Toast.LENGTH_SHORT).show();
		}else{
			//封装数据以及使用volley请求数据
			JSONObject object = new JSONObject();
			try {
				object.put("cmdID", "5003");
				object.put("userID", userId);
				object.put("feedback", feedback);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String jsonStr = object.toString();
			HttpUtil.sendPostRequest(FeedbackActivity.this, new Response.Listener<String>(){

				@Override
				public void onResponse(String response) {
					// The response body is not inspected; any reply counts as a successful
					// submission.
					et_Feedback.setText("");
					Toast.makeText(FeedbackActivity.this, "提交成功,谢谢您的支持!", Toast.LENGTH_SHORT).show();
				}
				
			}, new Response.ErrorListener(){

				@Override
				public void onErrorResponse(VolleyError error) {
					Toast.makeText(FeedbackActivity.this, "连接服务器失败,请重试!", Toast.LENGTH_SHORT).show();
				}
			}, jsonStr);
		}
	}
	
	/**
	 * 返回键
	 */
	public void back(View v){
		finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
