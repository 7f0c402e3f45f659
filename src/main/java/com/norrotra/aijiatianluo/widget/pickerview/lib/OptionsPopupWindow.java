/*
 * Bottom popup holding up to four WheelViews for picking options. setPicker stores the nested
 * lists, hides the wheels whose list is null and fills them from the top down. A change on wheel 1
 * refills wheel 2, and the refresh methods chain into wheels 3 and 4; a change on wheel 2 refills
 * 3 and 4, a change on wheel 3 refills 4. The submit button passes the current index of all four
 * wheels to the listener, and either button then closes the popup.
 */
package com.norrotra.aijiatianluo.widget.pickerview.lib;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrotra.aijiatianluo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的条件选择器，1到4级滚轮。
 * 联动时，第二级的选项是 options2Items.get(第一级选中项)，第三、四级依此类推；
 * 上一级换了选项，下面各级都换成对应的列表并回到第一项。
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

	private WheelView wv_option1, wv_option2, wv_option3, wv_option4;
	private View btnSubmit, btnCancel;

	private ArrayList<String> mOptions1Items;
	private ArrayList<ArrayList<String>> mOptions2Items;
	private ArrayList<ArrayList<ArrayList<String>>> mOptions3Items;
	private ArrayList<ArrayList<ArrayList<ArrayList<String>>>> mOptions4Items;
	private boolean linkage;

	private OnOptionsSelectListener optionsSelectListener;

	public OptionsPopupWindow(Context context) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Transparent background; together with setOutsideTouchable a touch outside the content
		// dismisses the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);

		View rootView = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
		btnSubmit = rootView.findViewById(R.id.btnSubmit);
		btnCancel = rootView.findViewById(R.id.btnCancel);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		wv_option1 = (WheelView) rootView.findViewById(R.id.options1);
		wv_option2 = (WheelView) rootView.findViewById(R.id.options2);
		wv_option3 = (WheelView) rootView.findViewById(R.id.options3);
		wv_option4 = (WheelView) rootView.findViewById(R.id.options4);
		// setAdapter does not notify change listeners, so cascading after a refill relies on each
		// refresh method calling the next one itself.
		wv_option1.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshOption2();
			}
		});
		wv_option2.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshOption3();
			}
		});
		wv_option3.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				refreshOption4();
			}
		});
		setContentView(rootView);
	}

	public void setPicker(ArrayList<String> optionsItems) {
		// With one list the other wheels are hidden and the refresh chain fills nothing further
		// because their lists are null.
		setPicker(optionsItems, null, null, null, false);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items, boolean linkage) {
		setPicker(options1Items, options2Items, null, null, linkage);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
						  ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
		setPicker(options1Items, options2Items, options3Items, null, linkage);
	}

	public void setPicker(ArrayList<String> options1Items, ArrayList<ArrayList<String>> options2Items,
						  ArrayList<ArrayList<ArrayList<String>>> options3Items,
						  ArrayList<ArrayList<ArrayList<ArrayList<String>>>> options4Items, boolean linkage) {
		this.linkage = linkage;
		this.mOptions1Items = options1Items;
		this.mOptions2Items = options2Items;
		this.mOptions3Items = options3Items;
		this.mOptions4Items = options4Items;
		// Wheel 1 goes back to its first item.
		wv_option1.setAdapter(new ArrayWheelAdapter(mOptions1Items));
		wv_option2.setVisibility(mOptions2Items == null ? View.GONE : View.VISIBLE);
		wv_option3.setVisibility(mOptions3Items == null ? View.GONE : View.VISIBLE);
		wv_option4.setVisibility(mOptions4Items == null ? View.GONE : View.VISIBLE);
		// Must follow storing the lists; fills wheels 2 to 4 from wheel 1's current position.
		refreshOption2();
	}

	/**
	 * 第二级跟着第一级的选中项换列表（不联动时固定用第一组）
	 */
	private void refreshOption2() {
		if (mOptions2Items != null) {
			// Example with linkage and wheel 1 at 2: wheel 2 shows options2Items.get(2). A missing
			// list or out-of-range index makes pick return null, which the adapter turns into an
			// empty wheel.
			wv_option2.setAdapter(new ArrayWheelAdapter(pick(mOptions2Items, index1())));
		}
		refreshOption3();
	}

	private void refreshOption3() {
		if (mOptions3Items != null) {
			// Reached from refreshOption2, wheel 2 was just reset to 0, so index2 is 0 on that
			// path.
			wv_option3.setAdapter(new ArrayWheelAdapter(pick(pick(mOptions3Items, index1()), index2())));
		}
		refreshOption4();
	}

	private void refreshOption4() {
		if (mOptions4Items != null) {
			wv_option4.setAdapter(new ArrayWheelAdapter(
					pick(pick(pick(mOptions4Items, index1()), index2()), index3())));
		}
	}

	private int index1() {
		// Without linkage each lower wheel uses the first group whatever is selected above.
		return linkage ? wv_option1.getCurrentItem() : 0;
	}

	private int index2() {
		return linkage ? wv_option2.getCurrentItem() : 0;
	}

	private int index3() {
		return linkage ? wv_option3.getCurrentItem() : 0;
	}

	private static <T> T pick(List<T> list, int index) {
		// A null list or an out-of-range index yields null instead of throwing.
		if (list == null || index < 0 || index >= list.size()) return null;
		return list.get(index);
	}

	/**
	 * 各级滚轮选中项后面显示的单位，如"幢"、"单元"、"室"
	 */
	public void setLabels(String label1, String label2, String label3) {
		wv_option1.setLabel(label1);
		wv_option2.setLabel(label2);
		wv_option3.setLabel(label3);
	}

	public void setLabels(String label1, String label2, String label3, String label4) {
		setLabels(label1, label2, label3);
		wv_option4.setLabel(label4);
	}

	/**
	 * setCurrentItem fires change listeners, which refill and reset the wheels below; so the
	 * overloads set upper wheels first and each lower index applies to the list picked by the one
	 * above.
	 */
	public void setSelectOptions(int option1) {
		wv_option1.setCurrentItem(option1);
	}

	public void setSelectOptions(int option1, int option2) {
		setSelectOptions(option1);
		wv_option2.setCurrentItem(option2);
	}

	public void setSelectOptions(int option1, int option2, int option3) {
		setSelectOptions(option1, option2);
		wv_option3.setCurrentItem(option3);
	}

	public void setSelectOptions(int option1, int option2, int option3, int option4) {
		setSelectOptions(option1, option2, option3);
		wv_option4.setCurrentItem(option4);
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
		this.optionsSelectListener = optionsSelectListener;
	}

	@Override
	public void onClick(View v) {
		// Hidden wheels are reported too, with whatever index they hold.
		if (v == btnSubmit && optionsSelectListener != null) {
			optionsSelectListener.onOptionsSelect(wv_option1.getCurrentItem(), wv_option2.getCurrentItem(),
					wv_option3.getCurrentItem(), wv_option4.getCurrentItem());
		}
		// Either button, including submit with no listener set, closes the popup.
		dismiss();
	}

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3, int option4);
	}

	/**
	 * 字符串列表的滚轮数据
	 */
	private static class ArrayWheelAdapter implements WheelAdapter {
		private final List<String> items;

		ArrayWheelAdapter(List<String> items) {
			// A null list becomes an empty one, giving zero items.
			this.items = items == null ? new ArrayList<String>() : items;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		public String getItem(int index) {
			// Out-of-range positions give null, which WheelView skips when drawing.
			return index >= 0 && index < items.size() ? items.get(index) : null;
		}

		@Override
		public int getMaximumLength() {
			// Longest item in characters, with null items counted as 0.
			int max = 0;
			for (String item : items) {
				if (item != null && item.length() > max) max = item.length();
			}
			return max;
		}
	}
}
