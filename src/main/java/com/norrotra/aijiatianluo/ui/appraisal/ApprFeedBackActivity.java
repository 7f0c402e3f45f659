/*
 * Lets the user leave a message and an optional star rating, with pictures, on a complaint, repair
 * or reported matter, chosen by the "id" and "type" extras. onCreate reads those extras, sets a
 * hint that matches the type and installs a handler. clickSubmit picks an endpoint and parameter
 * names by type and shows a confirm dialog that holds them. When the handler receives 101, it adds
 * StringImg to that same dialog's data and posts. goBack finishes the screen and replaces the
 * shared BimHelper picture store with a new empty BimpHeiqi.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.task.TaskCenterActivity;
import com.norrotra.aijiatianluo.ui.task.TaskChooseActivity;
import com.norrotra.aijiatianluo.ui.task.TaskUnApprActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.ColoredRatingBar;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;

import java.util.Map;

import org.json.JSONObject;

/**
 * 留言并评价
 * 
 */
public class ApprFeedBackActivity extends BasePicActivity {
	private EditText content;
	private Button submit;
	private int id;
	/**
	 * Any value other than 3 or 4, including the default 0, is handled as a complaint in
	 * clickSubmit.
	 */
	private int type; // 2投诉，3报修，4报事
	private ColoredRatingBar ratingBar;
	/**
	 * Set in clickSubmit; case 101 of the handler reuses it, so it only holds a value after a
	 * submit.
	 */
	private String postTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		setStatusBar();
		setTitle("留言并评价");
		findViewById(R.id.header_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBack();
					}
				});
		this.cxt = this;
		Intent intent = getIntent();
		// Missing extras default to 0, so a bare launch sends id "0".
		this.id = intent.getIntExtra("id", 0);
		this.type = intent.getIntExtra("type", 0);

		AppManager app = AppManager.getAppManager();
		app.addActivity(cxt);
		handler = new MyHandler(new HandlerInterface() {
			@Override
			public void handleMessage(Message msg) {
				// 1 redraws the picture grid, 101 posts through the existing dialog, and 102
				// reports failure.
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				case 101:
					isSendHand = false;
					// The images are added before the post so that they go out with the other
					// parameters; this needs the dialog built in clickSubmit.
					dailog.data.put("images", StringImg);
					dailog.post(cxt, postTask, submit);
					break;
				case 102:
					setFailed(cxt.getResources().getString(
							R.string.progress_post_fail));
					break;
				}
			}
		});
		// Inherited limit on how many pictures can be picked.
		maxcount = 8;
		content = (EditText) findViewById(R.id.content);
		switch (type) {
		case 2:
			content.setHint("关于本次投诉，有什么想说的！");
			break;
		case 3:
			content.setHint("关于本次报修，有什么想说的！");
			break;
		case 4:
			content.setHint("关于本次报事，有什么想说的！");
			break;
		}

		ratingBar = (ColoredRatingBar) findViewById(R.id.coloredRatingBar);
		setItemWidth(80, 8, 4);

		initViews();
	}

	public void initViews() {
		GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cell at index getBmpSize() is the one after the last picture and opens the
				// picker. For example, with 3 pictures, positions 0–2 open a preview of that
				// picture and position 3 opens the dialog.
				if (position == BimHelper.getInstance().getBmpSize()) {
					showPicDialog();
				} else {
					Intent intent = new Intent(cxt, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickSubmit();
			}
		});
	}

	private void clickSubmit() {

		int star = ratingBar.getRating();
		String _content = content.getText().toString();
		int imgs = BimHelper.getInstance().getSize();

		// Only the case where both are empty is rejected; text alone or pictures alone is enough.
		if (imgs == 0 && StringUtils.isEmpty(_content)) {
			T.showShort("请输入内容或选择图片");
			return;
		}
		Map<String, String> params = new ArrayMap<String, String>();
		if (type == 3) {// 报修
			postTask = StringUtils
					.urlMigrate("repair/household/makeComment.do");
			params.put("repairTaskId", String.valueOf(id));
			params.put("userId", String.valueOf(uid));
			// Blank input is sent as an empty string rather than left out.
			if (StringUtils.isEmpty(_content)) {
				_content = "";
			}
			params.put("content", _content);
			// -1 means no star was chosen, so "star" is left out. Reported matters (type 4) never
			// send a rating.
			if (star != -1)
				params.put("star", star + "");

		} else if (type == 4) { // 报事
			postTask = StringUtils.urlMigrate("postThing/msg.do");
			params.put("postThingLogId", String.valueOf(id));
			if (StringUtils.isEmpty(_content)) {
				_content = "";
			}
			params.put("content", _content);
		} else {// 投诉
			postTask = StringUtils.urlMigrate("appraisal/makeComment.do");
			params.put("appraisalId", String.valueOf(id));
			// "rate" is always present: "" when unrated, otherwise the number, e.g. 4 becomes "4".
			params.put("rate", -1 == star ? "" : String.valueOf(star));
			if (StringUtils.isEmpty(_content)) {
				_content = "";
			}
			params.put("comment", _content);
			if (star != -1)
				params.put("rate", star + "");
		}
		// The dialog gets the params map and postTask, and the handler later reads dailog.data and
		// postTask from it.
		dailog = new DialogConfirm(cxt, "确认提交？", postTask, params, submit,
				new DialogInterface() {
					@Override
					public void comfirm(JSONObject result) {
						// After a repair comment, the task screens that are open are refreshed
						// through their static instances; each is null-checked because that screen
						// may not exist.
						if (type == 3) {
							Utils.sendBroadcast(cxt, "apprdetail_update");
							Utils.sendBroadcast(cxt, "taskdetail_update");
							if (TaskUnApprActivity.instance != null)
								TaskUnApprActivity.instance.init();
							if (TaskCenterActivity.instance != null)
								TaskCenterActivity.instance.getUnAppr();
							if (TaskChooseActivity.instance != null)
								TaskChooseActivity.instance.getUnAppr();
						} else {
							Utils.sendBroadcast(cxt, "apprdetail_update");
						}
						goBack();
					}

					@Override
					public void cancle() {
					}
				});
		dailog.show();
	}

	private void goBack() {
		finish();
		// The picture store is shared, so resetting it keeps these pictures from appearing on the
		// next screen that uses BimHelper.
		BimHelper.getInstance().setBimp(new BimpHeiqi());
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("留言并评价", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("留言并评价", this);
	}

}
