/*
 * Shows the signed-in user's profile (avatar, name, mobile, sex, owner type, community and house
 * number) and lets the user edit it and submit it for certification. onCreate reads "uid" and
 * "status" from the Intent. Status 2 shows cached AppConfig values read-only. Otherwise the same
 * values are shown, and status 0 also loads the zone list, fetches the user record and wires the
 * editors. Picking a zone calls getHouse, whose presenter answers through getHouseInfos. That
 * fills the optionList1..4 picker data, and the picker's selection goes through saveHouseID and
 * postInfo. The zid/zone arrays, select index, yuanList and has_not_yuan are the shared state that
 * ties these steps together.
 */
package com.norrotra.aijiatianluo.ui.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.entitys.house.House;
import com.norrotra.aijiatianluo.data.entitys.house.HouseBlockVO;
import com.norrotra.aijiatianluo.data.entitys.house.HouseBuild;
import com.norrotra.aijiatianluo.data.entitys.house.HouseCode;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.ui.register.mvp.HouseInfoView;
import com.norrotra.aijiatianluo.ui.register.mvp.HouseListPresenter;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.NumListComparator;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;
import com.norrotra.aijiatianluo.widget.view.NetInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyInfoActivity extends BasePhotoCropActivity implements HouseInfoView {
	private static final String[] sex = { "男", "女" };
	private static final String[] yezhu = { "业主", "非业主" };
	/**
	 * Endpoint path passed to StringUtils.url by both postType and postInfo, so every profile
	 * field update goes to the same server action.
	 */
	private String modfiy_user = "modfiy_user_block";
	private TextView name, guanxi, mobile, name_yezhu, tv_notice, tv_house;
	private CircleImageView avtar;
	private int status, usertype;

	private String yuan, zhuang, danyuan, shi;
	/**
	 * zid and zone are filled together by getZone and share indexes; index 0 is the "请选择"
	 * placeholder with id 0, so real zones start at 1.
	 */
	private int[] zid;
	private String[] zone;
	private Spinner sp_sex, sp_yezhu, sp_zone;
	private Button button;
	private String installationId, house_id;
	private LinearLayout line_guanxi, li_house;
	private CropParams mCropParams = new CropParams(200);
	private View li_zone;
	/**
	 * Parallel picker data: optionList2.get(a) lists the children of optionList1.get(a),
	 * optionList3.get(a).get(b) the children of that, and so on. The fourth level is only filled
	 * when the house data has the extra top level.
	 */
	private ArrayList<String> optionList1 = new ArrayList<String>();
	private ArrayList<ArrayList<String>> optionList2 = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> optionList3 = new ArrayList<ArrayList<ArrayList<String>>>();
	private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> optionList4 = new ArrayList<ArrayList<ArrayList<ArrayList<String>>>>();
	private OptionsPopupWindow pwOptions;
	/**
	 * getHouseFail starts true so the first tap on the house row fetches houses before opening the
	 * picker; has_not_yuan holds vo.getHasBlock() and selects the three-level layout.
	 */
	private boolean getHouseFail = true, has_not_yuan;
	/**
	 * Index into zid/zone of the zone chosen in sp_zone; it stays 0 until a real zone is picked.
	 */
	private int select;
	List<HouseBlockVO> yuanList;
	private HouseListPresenter mSecondPresenter;// 房屋业务

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		installationId = AppConfig.getInstance().getInstallationId();
		setContentView(R.layout.activity_uinfo);
		setStatusBar();
		mSecondPresenter = new HouseListPresenter(this, this);
		cxt = this;
		setTitle("个人资料");
		Intent i = getIntent();
		uid = i.getIntExtra("uid", 0);
		status = i.getIntExtra("status", 0);
		// Message 101 sends the current img value to the server as the new head image; 102 reloads
		// img into the avatar and reports failure.
		handler = new MyHandler(new HandlerInterface() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 101:
						// img is appended to the query string as it stands, without URL encoding.
						String url = new StringBuilder(StringUtils.urlMigrate("home/updateUserImg")).
								append("?img=").append(img).toString();
						VolleyManager.RequestGet(url, "update_head_img", new VolleyInterface(cxt, true) {
							@Override
							public void onMySuccess(String response) {
								dismiss();
								try {
									JSONObject obj = new JSONObject(response);
									if (StringUtils.isResponseOK(obj.optString("code")))
									{
										com.norrotra.aijiatianluo.util.T.showShort("修改头像成功");
										// The server-relative path is turned into a full URL via
										// urlNewImg before caching, so later loads from AppConfig
										// get the loadable form.
										img = StringUtils.urlNewImg(img);
										AppConfig.getInstance().saveHeadUrl(img);
										GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
									} else {
										com.norrotra.aijiatianluo.util.T.showShort(obj.optString("msg"));
									}
								} catch (JSONException e) {
									GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
									com.norrotra.aijiatianluo.util.T.showShort("修改头像失败");
								}
							}

							@Override
							public void onMyError(VolleyError error) {
								GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
								com.norrotra.aijiatianluo.util.T.showShort("修改头像失败");
								dismiss();
							}
						});
						break;
					case 102:
						GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
						com.norrotra.aijiatianluo.util.T.showShort("修改头像失败");
						dismiss();
						break;
					default:
						break;
				}
			}
		});
		avtar = (CircleImageView) findViewById(R.id.user_avtar);
		LinearLayout ll_name = (LinearLayout) findViewById(R.id.ll_name);
		LinearLayout ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		LinearLayout ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
		LinearLayout ll_area = (LinearLayout) findViewById(R.id.ll_area);
		LinearLayout ll_owner = (LinearLayout) findViewById(R.id.ll_owner);
		LinearLayout ll_home = (LinearLayout) findViewById(R.id.ll_home);
		line_guanxi = (LinearLayout) findViewById(R.id.line_guanxi);
		li_house = (LinearLayout) findViewById(R.id.li_house);

		name = (TextView) findViewById(R.id.ext_name);
		name_yezhu = (TextView) findViewById(R.id.ext_name_yezhu);
		guanxi = (TextView) findViewById(R.id.ext_guanxi);
		mobile = (TextView) findViewById(R.id.ext_mobile);
		tv_notice = (TextView) findViewById(R.id.tv_notice);
		tv_house = (TextView) findViewById(R.id.tv_house);
		button = (Button) findViewById(R.id.button);
		li_zone = findViewById(R.id.li_zone);
		ll_area.setClickable(true);
		ll_name.setClickable(true);
		ll_phone.setClickable(true);
		ll_owner.setClickable(true);
		ll_home.setClickable(true);
		ll_sex.setClickable(true);
		findViewById(R.id.li_head).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseImage();
			}
		});

		img = AppConfig.getInstance().getHeadImg_url();
		GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
		sp_sex = (Spinner) findViewById(R.id.sp_sex);
		ArrayAdapter<String> ad_sex = new ArrayAdapter<String>(this, R.layout.spinnerlayout, sex);
		ad_sex.setDropDownViewResource(R.layout.sp_dropdown);
		sp_yezhu = (Spinner) findViewById(R.id.sp_yezhu);
		ArrayAdapter<String> ad_yezhu = new ArrayAdapter<String>(this, R.layout.spinnerlayout, yezhu);
		ad_yezhu.setDropDownViewResource(R.layout.sp_dropdown);
		sp_zone = (Spinner) findViewById(R.id.sp_zone);
		sp_sex.setAdapter(ad_sex);
		sp_sex.setVisibility(View.VISIBLE);
		sp_yezhu.setAdapter(ad_yezhu);
		sp_yezhu.setVisibility(View.VISIBLE);
		LinearLayout line_back = (LinearLayout) findViewById(R.id.header_left);
		line_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishwithAnim();
			}
		});
		// Status 2 is read-only: the submit button is hidden and each spinner gets a touch
		// listener that returns true, consuming every touch so the dropdown never opens.
		if (status == 2)
		{
			button.setVisibility(View.GONE);
			sp_yezhu.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			sp_sex.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			sp_zone.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					return true;
				}
			});
			// AppConfig sex 1 maps to index 0 ("男"); any other value maps to index 1.
			if (AppConfig.getInstance().getSex() == 1)
				sp_sex.setSelection(0, true);
			else
				sp_sex.setSelection(1, true);
			// Stored type 2 maps to index 0 ("业主"), anything else to index 1 ("非业主"); type 1 also
			// reveals the owner-name and relationship rows.
			if (AppConfig.getInstance().getKeyInt("type") == 2)
				sp_yezhu.setSelection(0, true);
			else
				sp_yezhu.setSelection(1, true);
			name.setText(AppConfig.getInstance().getName());
			mobile.setText(AppConfig.getInstance().getKeyValue("mobile"));
			String z_name = AppConfig.getInstance().getKeyValue("zone_name");
			ArrayAdapter<String> ad_zone = new ArrayAdapter<String>(cxt, R.layout.spinnerlayout, new String[] { z_name });
			sp_zone.setAdapter(ad_zone);
			String address = AppConfig.getInstance().getAddress();
			// The zone name is stripped from the stored address, so a zone "Z" and address
			// "Z3幢2单元101室" shows "3幢2单元101室".
			tv_house.setText(address.replace(z_name, ""));
			if (AppConfig.getInstance().getKeyInt("type") == 1) {
				line_guanxi.setVisibility(View.VISIBLE);
				name_yezhu.setText(AppConfig.getInstance().getKeyValue("name_yezhu"));
				guanxi.setText(AppConfig.getInstance().getKeyValue("guanxi"));
			}
		} else {
			name.setText(AppConfig.getInstance().getName());
			mobile.setText(AppConfig.getInstance().getKeyValue("mobile"));
			String z_name = AppConfig.getInstance().getKeyValue("zone_name");
			ArrayAdapter<String> ad_zone = new ArrayAdapter<String>(cxt, R.layout.spinnerlayout, new String[] { z_name });
			sp_zone.setAdapter(ad_zone);
			String address = AppConfig.getInstance().getAddress();
			tv_house.setText(address.replace(z_name, ""));
			if (AppConfig.getInstance().getSex() == 1)
				sp_sex.setSelection(0, true);
			else
				sp_sex.setSelection(1, true);
			if (AppConfig.getInstance().getKeyInt("type") == 2)
				sp_yezhu.setSelection(0, true);
			else
				sp_yezhu.setSelection(1, true);
			if (AppConfig.getInstance().getKeyInt("type") == 1) {
				line_guanxi.setVisibility(View.VISIBLE);
				name_yezhu.setText(AppConfig.getInstance().getKeyValue("name_yezhu"));
				guanxi.setText(AppConfig.getInstance().getKeyValue("guanxi"));
			}
			// Only status 0 wires editing, zone/house loading and submission; the status 1 block
			// further down runs right after, using the Intent status because the user request
			// below answers later.
			if (status == 0)
			{
				findViewById(R.id.li_name).setOnClickListener(modifyclick);
				findViewById(R.id.li_name_yezhu).setOnClickListener(modifyclick);
				findViewById(R.id.li_guanxi).setOnClickListener(modifyclick);
				pwOptions = new OptionsPopupWindow(cxt);
				pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2, int options3, int option4) {
						try {
							// Ignore selections before any house data has been loaded.
							if (optionList1 == null || optionList1.size() == 0)
								return;
							// Three-level layout: the picker columns are building, unit and room,
							// so the fourth index is unused and an empty hostNum is passed to
							// saveHouseID.
							if (has_not_yuan) {
								// 返回的分别是四个级别的选中位置
								zhuang = optionList1.get(options1);
								danyuan = optionList2.get(options1).get(option2);
								shi = optionList3.get(options1).get(option2).get(options3);
								saveHouseID(zhuang, danyuan, shi, "", has_not_yuan);
								String address = zhuang + "幢" + danyuan + "单元" + shi + "室";
								tv_house.setText(address);
								// Padding a one-character unit, "3" to "03", happens after the
								// lookup and the displayed text are done, so it only changes the
								// danyuan field.
								if (danyuan.length() == 1) {
									danyuan = "0" + danyuan;
								}
							} else {
								yuan = optionList1.get(options1);
								zhuang = optionList2.get(options1).get(option2);
								danyuan = optionList3.get(options1).get(option2).get(options3);
								shi = optionList4.get(options1).get(option2).get(options3).get(option4);
								saveHouseID(yuan, zhuang, danyuan, shi, has_not_yuan);
								String address = yuan + "苑" + zhuang + "幢" + danyuan + "单元" + shi + "室";
								tv_house.setText(address);
							}
							// house_id is re-read from AppConfig after saveHouseID; when no room
							// matched, the saved id is -1, so it becomes "-1".
							house_id = AppConfig.getInstance().getHouseId() + "";
							NetInterface netInterface = new NetInterface() {

								@Override
								public void success() {
									com.norrotra.aijiatianluo.util.T.showShort("房号选择成功");
								}

								@Override
								public void fail() {
									house_id = "";
								}
							};
							Map<String, String> map = new ArrayMap<String, String>();
							map.put("house_id", AppConfig.getInstance().getHouseId() + "");
							// zid[select] and zone[select] must still describe the zone the houses
							// were loaded for; address is the zone name plus the picked house
							// text.
							map.put("zone_id", zid[select] + "");
							map.put("uid", uid + "");
							map.put("address", zone[select] + tv_house.getText().toString());
							postInfo(map, false, netInterface);
						} catch (Exception e) {
							L.e(e.toString());
						}
					}
				});
				li_house.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap (or any tap after showError) loads houses and opens the
						// picker only on success; later taps reopen the cached picker.
						if (getHouseFail)
							getHouse(select, new NetInterface() {

								@Override
								public void success() {
									getHouseFail = false;
									pwOptions.showAtLocation(li_house, Gravity.BOTTOM, 0, 0);
								}

								@Override
								public void fail() {
								}
							});
						else
							pwOptions.showAtLocation(li_house, Gravity.BOTTOM, 0, 0);
					}
				});
				getZone();
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// Submission needs a non-empty name and a chosen house; house_id is only
						// set by a picker selection, and is cleared by zone resets, failed posts
						// and showError.
						if (name.getText().toString().equals("")) {
							com.norrotra.aijiatianluo.util.T.showShort("请填写真实姓名~");
						} else if (StringUtils.isEmpty(house_id)) {
							com.norrotra.aijiatianluo.util.T.showShort("请选择小区和房号~");
						} else {
							String url = StringUtils.url("init_castatus_block?uid=" + uid);
							VolleyManager.RequestGet(url, "cast", new VolleyInterface(cxt) {
								@Override
								public void onMySuccess(String response) {
									com.norrotra.aijiatianluo.util.T.showShort("提交成功，请耐心等待");
									button.setText("认证中");
									tv_notice.setText("已提交认证，预计1日内认证完成哦~");
									button.setClickable(false);
									AppConfig.getInstance().setKeyValue("status", 1);
									status = 1;
									View.OnTouchListener blockTouch = new View.OnTouchListener() {

										@SuppressLint("ClickableViewAccessibility")
										@Override
										public boolean onTouch(View view, MotionEvent motionEvent) {
											return true;
										}
									};
									sp_yezhu.setOnTouchListener(blockTouch);
									sp_sex.setOnTouchListener(blockTouch);
									sp_zone.setOnTouchListener(blockTouch);
								}

								@Override
								public void onMyError(VolleyError error) {
									com.norrotra.aijiatianluo.util.T.showShort("提交失败");
								}
							});
						}
					}
				});
				String tag_str_obj = "str_obj_user_modify";
				Map<String, String> params = new ArrayMap<String, String>();
				params.put("id", uid + "");
				// Fetches the user record; the response is expected to be a JSON array whose first
				// object holds the profile fields read below.
				VolleyManager.RequestPost(StringUtils.url("user"), tag_str_obj, params, new VolleyInterface(cxt) {

					@Override
					public void onMySuccess(String response) {

						try {
							JSONArray result = new JSONArray(response);
							JSONObject data = result.getJSONObject(0);
							String avtar_str = data.optString("avtar");
							// An empty avatar keeps the img value already loaded from AppConfig.
							if (StringUtils.isNotEmpty(avtar_str)) {
								img = StringUtils.urlNewImg(avtar_str);
								GlideUtils.loadImage(img, R.drawable.iv_head_default, avtar);
								AppConfig.getInstance().saveHeadUrl(img);
							}
							L.d("head=" + img);
							String nameString = data.getString("name");
							// The placeholder "未知" is shown as an empty name, which also makes the
							// notice ask the user to complete the profile.
							if (nameString.equals("未知"))
								name.setText("");
							else
								name.setText(nameString);
							String mobileString = data.get("mobile").toString();

							mobile.setText(mobileString);
							mobile.setOnClickListener(modifyclick);
							// Server sex 1 is index 0 and 2 is index 1; any other value, such as
							// 0, is shown as "男", saved locally as 1 and posted as 1 without a
							// toast.
							int sexInt = Integer.parseInt(data.get("sex").toString());
							if (sexInt == 2)
								sp_sex.setSelection(1, true);
							else if (sexInt == 1)
								sp_sex.setSelection(0, true);
							else// 是0，默认是男
							{
								sp_sex.setSelection(0, true);
								AppConfig.getInstance().setKeyValue("sex", 1);
								Map<String, String> params = new ArrayMap<String, String>();
								params.put("uid", String.valueOf(uid));
								params.put("sex", String.valueOf(1));
								postInfo(params, false, null);
							}
							// Index i is posted as sex i + 1, so choosing "女" at index 1 sends sex
							// 2.
							sp_sex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
									Map<String, String> params = new ArrayMap<String, String>();
									params.put("uid", String.valueOf(uid));
									params.put("sex", String.valueOf(i + 1));
									postInfo(params, true, null);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							// Server type 2 is owner (index 0), 1 is non-owner (index 1); any
							// other value posts type 1 silently. isShowMore(type) shows the
							// relationship rows only for type 1.
							int type = Integer.parseInt(data.get("type").toString());
							if (type == 2)
								sp_yezhu.setSelection(0, true);
							else if (type == 1)
								sp_yezhu.setSelection(1, true);
							else
							// 不是业主也不是非业主
							{
								postType(1, false);
							}
							isShowMore(type);

							sp_yezhu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
									// Spinner index 0 ("业主") posts type 2 and index 1 posts type
									// 1; the index is also passed to isShowMore, so the extra rows
									// appear only for the non-owner choice.
									usertype = 2;
									if (i == 0) {
										isShowMore(i);
										usertype = 2;
									} else {
										isShowMore(i);
										usertype = 1;
									}
									postType(usertype, true);
								}

								@Override
								public void onNothingSelected(AdapterView<?> parent) {
								}
							});
							String hoster = data.optString("hoster");
							// "0" from the server means the field is unset, so the previous text
							// stays.
							if (!hoster.equals("0"))
								name_yezhu.setText(hoster);
							String relationship = data.optString("relationship");
							if (!relationship.equals("0"))
								guanxi.setText(relationship);
							String z_name = data.optString("z_name");
							if (!z_name.equals("") && !z_name.equals("null")) {
								String address = data.getString("address");
								// The search starts at 1 to skip the placeholder, and runs only if
								// getZone has already filled zone; if it has not, the spinner
								// keeps its current selection.
								if (status == 0 && zone != null) {
									for (int i = 1; i < zone.length; i++) {
										if (zone[i].equals(z_name)) {
											sp_zone.setSelection(i);
										}
									}
								}
								tv_house.setText(address.replace(z_name, ""));
							}
							// status is replaced by the server's ca_status here, so modifyclick
							// and onResume use the server value once this response arrives.
							status = data.getInt("ca_status");
							if (status == 0) {
								if (name.getText().toString().equals("")) {
									tv_notice.setText("请完善个人资料，用于提交认证");
								} else {
									tv_notice.setText("请点击提交认证");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onMyError(VolleyError error) {

					}
				});
			}

			// Status 1 means a certification request is pending: the button is shown as in
			// progress and made unclickable, and the spinners swallow touches.
			if (status == 1) {
				button.setText("认证中");
				button.setClickable(false);
				tv_notice.setText("已提交认证，预计1日内认证完成哦~");
				sp_yezhu.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true;
					}
				});
				sp_sex.setOnTouchListener(new View.OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true;
					}
				});
				sp_zone.setOnTouchListener(new View.OnTouchListener() {

					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						return true;
					}
				});
			}
		}
	}

	/**
	 * Walks yuanList by the names chosen in the picker and saves the matching HouseCode.house_id
	 * to AppConfig, or -1 when nothing matches. In the three-level case block, building and
	 * doorNum are the building, unit and room names, searched inside the first HouseBlockVO only.
	 * In the four-level case they are block, building, unit and room, matched on hostNum. At each
	 * level the search ends at the first name match, whether or not a deeper match is found.
	 */
	private void saveHouseID(String block, String building, String doorNum, String hostNum, boolean is_not_yuan) {
		int houseID = -1;
		if (is_not_yuan) {
			for (Entry<String, House> me : yuanList.get(0).getBlackData().entrySet()) {
				if (block.equals(me.getKey())) {
					House house = me.getValue();
					Map<String, HouseBuild> houseBuilds = house.getHouseBuilds();
					for (Entry<String, HouseBuild> me2 : houseBuilds.entrySet()) {
						if (building.equals(me2.getKey())) {
							HouseBuild build = me2.getValue();
							for (HouseCode hc : build.build_data) {
								if (doorNum.equals(hc.door_num)) {
									houseID = hc.house_id;
									break;
								}
							}
							break;
						}
					}
					break;
				}
			}
		} else {
			// Every break targets the outer label, so the first matching name at any level ends
			// the whole search.
			loop: for (HouseBlockVO hbk : yuanList) {
				if (block.equals(hbk.getBlockName())) {
					Map<String, House> houses = hbk.getBlackData();
					for (Entry<String, House> me : houses.entrySet()) {
						if (building.equals(me.getKey())) {
							House house = me.getValue();
							Map<String, HouseBuild> houseBuilds = house.getHouseBuilds();
							for (Entry<String, HouseBuild> me2 : houseBuilds.entrySet()) {
								if (doorNum.equals(me2.getKey())) {
									HouseBuild build = me2.getValue();
									for (HouseCode hc : build.build_data) {
										if (hostNum.equals(hc.door_num)) {
											houseID = hc.house_id;
											break loop;
										}
									}
									break loop;
								}
							}
							break loop;
						}
					}
					break loop;
				}
			}
		}
		AppConfig.getInstance().saveHouseId(houseID);
	}

	/**
	 * Loads the zone list and installs it in sp_zone with a "请选择" placeholder at index 0. For
	 * example, a two-zone response gives zid {0, a, b} and zone {"请选择", nameA, nameB}. On a
	 * network error the zone row becomes a retry button that calls getZone again.
	 */
	private void getZone() {
		VolleyManager.RequestGet(StringUtils.url("zone_query"), "zone", new VolleyInterface(cxt) {

			@Override
			public void onMySuccess(String response) {
				try {
					// An empty list is recognised only by the exact text "[]"; in that case the
					// arrays and spinner stay unchanged.
					if (response.equals("[]")) {
						com.norrotra.aijiatianluo.util.T.showShort("无法获取小区信息");
					} else {
						JSONArray result = new JSONArray(response);
						int size = result.length();
						zid = new int[size + 1];
						zone = new String[size + 1];
						zid[0] = 0;
						zone[0] = "请选择";
						for (int i = 0; i < size; i++) {
							JSONObject data = result.getJSONObject(i);
							zid[i + 1] = data.optInt("zone_id");
							zone[i + 1] = data.optString("name");
						}
						ArrayAdapter<String> ad_zone = new ArrayAdapter<String>(cxt, R.layout.spinnerlayout, zone);
						ad_zone.setDropDownViewResource(R.layout.sp_dropdown);
						sp_zone.setAdapter(ad_zone);
						sp_zone.setVisibility(View.VISIBLE);
						sp_zone.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
								// With no stored address, any zone change clears the shown house
								// and house_id, so a house from another zone cannot be submitted.
								if (AppConfig.getInstance().getAddress().equals("")) {
									tv_house.setText("");
									house_id = "";
								}

								// Picking a real zone records its index and loads its houses at
								// once; getHouseInfos then opens the picker without a callback.
								if (i != 0) {
									select = i;
									getHouse(select, null);
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						sp_zone.setClickable(true);
						// After a successful load, taps go to the spinner and the row's retry
						// behaviour is turned off.
						li_zone.setClickable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				sp_zone.setClickable(false);
				li_zone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						getZone();
					}
				});
			}
		});
	}

	/**
	 * Index or type 1 (non-owner) shows the owner-name and relationship rows; every other value
	 * hides them.
	 */
	private void isShowMore(int i) {
		if (i == 1) {
			line_guanxi.setVisibility(View.VISIBLE);
		} else {
			line_guanxi.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing until getZone has filled zid, and refuses index 0, the placeholder. Otherwise
	 * it asks the presenter for the houses of zid[i], which answers through getHouseInfos or
	 * showError.
	 */
	private void getHouse(int i, NetInterface netInterface) {
		if (this.zid != null)
			if (i == 0)
				com.norrotra.aijiatianluo.util.T.showShort("请先选择小区");
			else
			{
				mSecondPresenter.getHouseInfos(zid[i], netInterface);
			}
	}

	/**
	 * Posts the owner type for the uid stored in AppConfig rather than the Intent uid, and caches
	 * the type locally only after the server accepts it. shouTip limits the success toast to
	 * user-driven changes; failures always show a toast.
	 */
	private void postType(final int type, final boolean shouTip) {
		Map<String, String> params = new ArrayMap<String, String>();
		params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
		params.put("type", "" + type);
		VolleyManager.RequestPost(StringUtils.url(modfiy_user), "str_obj_modify_user", params, new VolleyInterface(cxt, true) {

			@Override
			public void onMySuccess(String response) {
				if (shouTip) {
					com.norrotra.aijiatianluo.util.T.showShort("修改成功!");
				}
				// Stores the type argument that was posted.
				AppConfig.getInstance().setKeyValue("type", type);
			}

			@Override
			public void onMyError(VolleyError error) {
				com.norrotra.aijiatianluo.util.T.showShort("修改失败!");
			}
		});
	}

	/**
	 * Posts arbitrary profile fields to the shared update endpoint. showTip controls only the
	 * success toast, and netInterface may be null. When present, it is called before the failure
	 * toast is shown.
	 */
	private void postInfo(Map<String, String> map, final boolean showTip, final NetInterface netInterface) {
		VolleyManager.RequestPost(StringUtils.url(modfiy_user), "modfiy", map, new VolleyInterface(cxt, true) {

			@Override
			public void onMySuccess(String response) {
				if (showTip) {
					com.norrotra.aijiatianluo.util.T.showShort("修改成功!");
				}
				if (netInterface != null)
					netInterface.success();
			}

			@Override
			public void onMyError(VolleyError error) {
				if (netInterface != null)
					netInterface.fail();
				com.norrotra.aijiatianluo.util.T.showShort("修改失败!");
			}
		});
	}

	/**
	 * Shared click handler for the editable rows: each row opens ModifyDetailActivity with a field
	 * key and the current value. The request codes 1, 3 and 4 are the ones onActivityResult maps
	 * back to name, owner name and relationship.
	 */
	View.OnClickListener modifyclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Pending (1) and certified (2) profiles cannot be edited; only status 1 explains why.
			if (status == 1) {
				com.norrotra.aijiatianluo.util.T.showShort("认证中，请耐心等待~");
				return;
			}
			if (status == 2)
				return;
			switch (view.getId()) {
				case R.id.li_name:
					Intent i = new Intent(cxt, ModifyDetailActivity.class);
					i.putExtra("type", "name");
					i.putExtra("value", name.getText().toString());
					startActivityForResult(i, 1);
					break;
				case R.id.ext_mobile:
					com.norrotra.aijiatianluo.util.T.showShort("手机号无法修改");
					break;
				case R.id.li_name_yezhu:
					Intent ownerIntent = new Intent(cxt, ModifyDetailActivity.class);
					ownerIntent.putExtra("type", "hoster");
					ownerIntent.putExtra("value", name_yezhu.getText().toString());
					startActivityForResult(ownerIntent, 3);
					break;
				case R.id.li_guanxi:
					Intent relationIntent = new Intent(cxt, ModifyDetailActivity.class);
					relationIntent.putExtra("type", "re");
					relationIntent.putExtra("value", guanxi.getText().toString());
					startActivityForResult(relationIntent, 4);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data Intent or missing extras throws, and the catch leaves the fields unchanged;
		// the value is only cached locally here, not posted.
		try {
			switch (requestCode) {
				case 1:
					String value = data.getExtras().getString("value");
					AppConfig.getInstance().setKeyValue("name", value);
					name.setText(value);
					break;
				case 3:
					String ownerName = data.getExtras().getString("value");
					AppConfig.getInstance().setKeyValue("name_yezhu", ownerName);

					name_yezhu.setText(ownerName);
					break;
				case 4:
					String relation = data.getExtras().getString("value");
					AppConfig.getInstance().setKeyValue("guanxi", relation);
					guanxi.setText(relation);
					break;
				default:
					// Request codes other than 1, 3 and 4 are passed to the superclass.
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void setUri(Uri uri) {
		mCropParams.uri = uri;
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// The cropped file is shown right away as a preview; the upload to the server runs on a
		// background thread through postMethod.
		GlideUtils.loadImage(new File(uri.getPath()), R.drawable.iv_reading_index, avtar);
		final List<String> list = new ArrayList<>();
		list.add(uri.getPath());
		dismiss();
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				postMethod(list, StringUtils.getUploadImgURL());
			}
		});
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}

	public void ChooseImage() {
		new DialogCrop(cxt, mCropParams, 1).show();
	}

	/**
	 * If the cached status is no longer 1 while this screen still holds 1 and a name is filled in,
	 * only the notice text is changed.
	 */
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("个人资料", this);
		if (AppConfig.getInstance().getStatus() != 1 &&
				status == 1 && !name.getText().toString().equals("")) {
			tv_notice.setText("请耐心等待认证");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("个人资料", this);
	}

	@Override
	public void getHouseInfos(HouseInfosVO vo, NetInterface netInterface) {
		has_not_yuan = vo.getHasBlock();
		// The lists are cleared so data from a previously chosen zone does not remain under the
		// new one.
		optionList1.clear();
		optionList2.clear();
		optionList3.clear();
		optionList4.clear();
		yuanList = vo.getHouseBlockVOs();
		if (vo.getHasBlock()) {
			Map<String, House> dongMap = vo.getHouseBlockVOs().get(0).getBlackData();
			for (Entry<String, House> dongEntry : dongMap.entrySet()) {
				optionList1.add(dongEntry.getKey());
			}
			Collections.sort(optionList1, new NumListComparator());

			// Iterating the sorted keys keeps each inner list at the same index as its building in
			// optionList1.
			for (String key : optionList1) {
				ArrayList<String> options2Items_01 = new ArrayList<String>();
				ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
				Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
				for (Entry<String, HouseBuild> entry : houseMap.entrySet()) {
					options2Items_01.add(entry.getKey());
					ArrayList<String> codes = entry.getValue().getDoorNum();
					options3Items_01.add(codes);
				}
				optionList2.add(options2Items_01);
				optionList3.add(options3Items_01);
			}
			pwOptions.setPicker(optionList1, optionList2, optionList3, true);
			pwOptions.setLabels("幢", "单元", "室");
			pwOptions.setSelectOptions(0, 0, 0);
		} else {

			for (HouseBlockVO bvo : vo.getHouseBlockVOs()) {
				optionList1.add(bvo.getBlockName());
				Map<String, House> dongMap = bvo.getBlackData();
				ArrayList<String> dongNameList = new ArrayList<String>();
				ArrayList<ArrayList<String>> danyuanNameList = new ArrayList<ArrayList<String>>();
				ArrayList<ArrayList<ArrayList<String>>> fanhaoNameList = new ArrayList<ArrayList<ArrayList<String>>>();
				for (Entry<String, House> dongEntry : dongMap.entrySet()) {
					dongNameList.add(dongEntry.getKey());
				}
				Collections.sort(dongNameList, new NumListComparator());

				for (String key : dongNameList) {
					ArrayList<String> options2Items_01 = new ArrayList<String>();
					ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<ArrayList<String>>();
					Map<String, HouseBuild> houseMap = dongMap.get(key).getHouseBuilds();
					for (Entry<String, HouseBuild> entry : houseMap.entrySet()) {
						options2Items_01.add(entry.getKey());
						ArrayList<String> codes = entry.getValue().getDoorNum();
						options3Items_01.add(codes);
					}
					danyuanNameList.add(options2Items_01);
					fanhaoNameList.add(options3Items_01);
				}

				optionList2.add(dongNameList);
				optionList3.add(danyuanNameList);
				optionList4.add(fanhaoNameList);
			}

			pwOptions.setPicker(optionList1, optionList2, optionList3, optionList4, true);
			pwOptions.setLabels("苑", "幢", "单元", "室");
			pwOptions.setSelectOptions(0, 0, 0, 0);
		}
		// The picker is opened here as well, so the success callback in the house-row click opens
		// it a second time.
		pwOptions.showAtLocation(tv_house, Gravity.BOTTOM, 0, 0);
		getHouseFail = false;
		if (netInterface != null)
			netInterface.success();
	}

	@Override
	protected void onDestroy() {
		// The presenter is released before the activity is torn down.
		mSecondPresenter.onDestroy();
		super.onDestroy();
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showError(String msg) {
		getHouseFail = true;
		tv_house.setText("");
		house_id = "";
		com.norrotra.aijiatianluo.util.T.showShort(msg);
		com.norrotra.aijiatianluo.util.T.showShort("无法获取房号信息");
	}

}
