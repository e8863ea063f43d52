package com.lorvano.sexapp.widget.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 省份、城市选择器：左边选省份，右边选该省的城市。
 * 每次选择改变时回调 OnSelectingListener.selected(true)，getCity_string() 返回 "省份 城市"。
 */
public class CityPicker extends LinearLayout {

	private static final String[] PROVINCES = { "北京市", "上海市", "天津市", "重庆市",
			"广东省", "江苏省", "浙江省", "山东省", "四川省", "湖北省" };
	private static final String[][] CITIES = {
			{ "东城区", "西城区", "朝阳区", "海淀区", "丰台区" },
			{ "黄浦区", "徐汇区", "静安区", "浦东新区", "闵行区" },
			{ "和平区", "河西区", "南开区", "河北区", "滨海新区" },
			{ "渝中区", "江北区", "南岸区", "沙坪坝区", "九龙坡区" },
			{ "广州市", "深圳市", "珠海市", "佛山市", "东莞市" },
			{ "南京市", "苏州市", "无锡市", "常州市", "扬州市" },
			{ "杭州市", "宁波市", "温州市", "绍兴市", "嘉兴市" },
			{ "济南市", "青岛市", "烟台市", "潍坊市", "临沂市" },
			{ "成都市", "绵阳市", "德阳市", "宜宾市", "南充市" },
			{ "武汉市", "宜昌市", "襄阳市", "荆州市", "黄石市" } };

	private NumberPicker provincePicker, cityPicker;
	private OnSelectingListener onSelectingListener;

	public CityPicker(Context context) {
		this(context, null);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		provincePicker = new NumberPicker(context);
		cityPicker = new NumberPicker(context);
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		addView(provincePicker, params);
		addView(cityPicker, new LayoutParams(params));

		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(PROVINCES.length - 1);
		provincePicker.setDisplayedValues(PROVINCES);
		provincePicker.setWrapSelectorWheel(false);
		provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setWrapSelectorWheel(false);
		cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setCities(0);

		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				setCities(newVal);
				notifySelected();
			}
		});
		cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifySelected();
			}
		});
	}

	/**
	 * 切换省份时换上该省的城市，选中第一个
	 */
	private void setCities(int province) {
		String[] cities = CITIES[province];
		// 先清空显示值再改范围，避免显示值个数小于范围
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
		cityPicker.setValue(0);
	}

	private void notifySelected() {
		if (onSelectingListener != null) {
			onSelectingListener.selected(true);
		}
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	/**
	 * 当前选中的地区："省份 城市"
	 */
	public String getCity_string() {
		int province = provincePicker.getValue();
		return PROVINCES[province] + " " + CITIES[province][cityPicker.getValue()];
	}

	public interface OnSelectingListener {
		public void selected(boolean selected);
	}
}
