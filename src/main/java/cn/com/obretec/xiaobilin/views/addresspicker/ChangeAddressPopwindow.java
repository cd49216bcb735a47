/*
 * Shows a full-screen popup with two linked wheels for picking a province and one of its cities,
 * and reports the pick to an OnAddressCListener when the confirm button is tapped. setCityList
 * turns the model's provinces and their city lists into a name array and a province-to-cities map.
 * It then fills the shared lists that the two ListWheelAdapter instances read and moves both
 * wheels to the current selection. Turning the province wheel reloads that province's cities and
 * rebuilds the city adapter at its first entry, and each wheel change or finished scroll enlarges
 * the chosen item's text. setAddress must run before setCityList for the given names to set the
 * starting wheel positions.
 */
package cn.com.obretec.xiaobilin.views.addresspicker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.modules.register.model.Model_StartRegisterUser_queryCityList;
import cn.com.obretec.xiaobilin.views.addresspicker.wheelview.OnWheelChangedListener;
import cn.com.obretec.xiaobilin.views.addresspicker.wheelview.OnWheelScrollListener;
import cn.com.obretec.xiaobilin.views.addresspicker.wheelview.WheelView;
import cn.com.obretec.xiaobilin.views.addresspicker.wheelview.adapter.AbstractWheelTextAdapter1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeAddressPopwindow extends PopupWindow implements View.OnClickListener {

	private OnAddressCListener addressListener;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private TextView sureButton;
	private TextView cancelButton;
	private View contentLayout;
	/**
	 * Maps each province name to its city names; loadAddressData fills it and never clears it.
	 */
	private Map<String, String[]> citiesByProvince = new HashMap<String, String[]>();
	private String[] provinceNames;
	/**
	 * The adapters keep references to these two lists, so refilling them in place is what changes
	 * the wheels' contents.
	 */
	private ArrayList<String> provinceItems = new ArrayList<String>();
	private ArrayList<String> cityItems = new ArrayList<String>();
	/**
	 * Default selection, also restored by getProvinceItem and getCityItem when a name is not
	 * found.
	 */
	private String selectedProvince = "湖南省";
	private String selectedCity = "长沙市";
	private int selectedTextSize = 14;
	private int normalTextSize = 12;
	private Model_StartRegisterUser_queryCityList cityList;
	private ListWheelAdapter provinceAdapter;
	private ListWheelAdapter cityAdapter;

	public ChangeAddressPopwindow(final Context context) {
		super(context);

		final View parent = View.inflate(context, R.layout.edit_changeaddress_pop_layout, null);

		provinceWheel = (WheelView) parent.findViewById(R.id.wv_address_province);
		cityWheel = (WheelView) parent.findViewById(R.id.wv_address_city);
		parent.findViewById(R.id.ly_myinfo_changeaddress);
		contentLayout = parent.findViewById(R.id.ly_myinfo_changeaddress_child);
		sureButton = (TextView) parent.findViewById(R.id.btn_myinfo_sure);
		cancelButton = (TextView) parent.findViewById(R.id.btn_myinfo_cancel);
		cancelButton.setVisibility(View.INVISIBLE);
		TextView changeaddress_title_tv = (TextView) parent.findViewById(R.id.changeaddress_title_tv);

		setContentView(parent);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A translucent black background dims the screen behind the full-size popup.
		setBackgroundDrawable(new ColorDrawable(0xb0000000));

		contentLayout.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// 省份适配器
		provinceAdapter = new ListWheelAdapter(context, provinceItems, getProvinceItem(selectedProvince),
				selectedTextSize, normalTextSize);
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(getProvinceItem(selectedProvince));

		// 市适配器
		cityAdapter = new ListWheelAdapter(context, cityItems, getCityItem(selectedCity), selectedTextSize,
				normalTextSize);
		cityWheel.setVisibleItems(5);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(getCityItem(selectedCity));

		// 滑动省份选项
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the name through the adapter rather than using newValue, so the text
				// matches what the wheel shows.
				String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				selectedProvince = currentText;

				setTextviewSize(currentText, provinceAdapter);
				String[] citiesArray = citiesByProvince.get(currentText);

				initCitys(citiesArray);

				// A new adapter starting at index 0 replaces the old one, so the city wheel always
				// lands on the new province's first city.
				cityAdapter = new ListWheelAdapter(context, cityItems, 0, selectedTextSize, normalTextSize);
				cityWheel.setVisibleItems(5);
				cityWheel.setViewAdapter(cityAdapter);
				cityWheel.setCurrentItem(0);

				setTextviewSize("0", cityAdapter);
			}

		});

		provinceWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) provinceAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, provinceAdapter);

			}
		});

		// 滑动城市选项
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				selectedCity = currentText;
				setTextviewSize(currentText, cityAdapter);
			}

		});

		cityWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) cityAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, cityAdapter);

			}
		});

	}

	/**
	 * Returns the position of str in cityItems by linear search. When it is not found, it returns
	 * 2 and resets selectedCity to its default. For example, in the constructor cityItems is
	 * empty, so it returns 2.
	 */
	public int getCityItem(String str) {
		final int size = cityItems.size();
		for (int i = 0; i < size; i++) {
			if (str.equals(cityItems.get(i))) {
				return i;
			}
		}

		// 未找到时恢复默认城市
		selectedCity = "长沙市";
		return 2;
	}

	public Model_StartRegisterUser_queryCityList getCityList() {
		return cityList;
	}

	public int getProvinceItem(String str) {
		final int size = provinceItems.size();
		for (int i = 0; i < size; i++) {
			if (str.equals(provinceItems.get(i))) {
				return i;
			}
		}

		// 未找到时恢复默认省份
		selectedProvince = "湖南省";
		return 18;
	}

	/**
	 * 初始化市区
	 * 
	 * @param itemArray
	 */

	public void initCitys(String[] itemArray) {
		if (null != itemArray) {
			cityItems.clear();
			for (String item : itemArray) {
				cityItems.add(item);
			}
		} else {

			String[] provinceArr = citiesByProvince.get("湖南省");
			cityItems.clear();
			for (String item : provinceArr) {
				cityItems.add(item);
			}

		}
		// Keeps selectedCity valid for the new list. For example, if it holds a city of another
		// province, it becomes the first city of this list.
		if (null != cityItems && cityItems.size() > 0 && !cityItems.contains(selectedCity)) {
			selectedCity = cityItems.get(0);
		}

	}

	/**
	 * 初始化省份
	 */
	public void initProvinces() {
		// Clears first, so every setCityList call rebuilds the provinces.
		// provinceNames must already be built by loadAddressData.
		provinceItems.clear();
		for (String item : provinceNames) {
			provinceItems.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			// The area argument is always passed as an empty string, since this picker has only
			// two wheels.
			if (addressListener != null)
				addressListener.onClick(selectedProvince, selectedCity, "");
		} else if (v == cancelButton) {
		} else if (v == contentLayout) {
			return;
		}
		this.dismiss();
	}

	public void setAddress(String province, String city, String area) {
		// Null or empty arguments leave the current selection unchanged, and area is ignored.
		if (province != null && province.length() > 0)
			selectedProvince = province;
		if (city != null && city.length() > 0)
			selectedCity = city;
	}

	public void setAddresskListener(OnAddressCListener addressListener) {
		this.addressListener = addressListener;
	}

	/**
	 * This fills the lists and moves both wheels to the current selection. A null cityList or null
	 * getData() throws.
	 */
	public void setCityList(Model_StartRegisterUser_queryCityList cityList) {
		this.cityList = cityList;

		// An empty data list leaves the wheels as they were built in the constructor.
		if (this.cityList.getData().size() > 0) {
			// The city is saved because moving the province wheel can reload the city list and
			// change selectedCity. Restoring it lets the city given to setAddress be found in the
			// next step.
			String city = selectedCity;
			loadAddressData();
			initProvinces();
			provinceWheel.setViewAdapter(provinceAdapter);
			// Re-setting the adapter makes the wheel re-read provinceItems, which initProvinces
			// has just refilled.
			provinceWheel.setCurrentItem(getProvinceItem(selectedProvince));
			selectedCity = city;
			initCitys(citiesByProvince.get(selectedProvince));
			cityWheel.setViewAdapter(cityAdapter);
			cityWheel.setCurrentItem(getCityItem(selectedCity));
		}

	}

	/**
	 * Compares each view the adapter has created with the given text. Matches get size 14 and all
	 * others size 12, the same values as selectedTextSize and normalTextSize.
	 */
	public void setTextviewSize(String curriteItemText, ListWheelAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(14);
			} else {
				textvew.setTextSize(12);
			}
		}
	}

	/**
	 * 由城市列表数据构建省份及其城市
	 */

	private void loadAddressData() {
		// A later province with the same name overwrites the earlier one's cities in the map,
		// while provinceNames keeps both entries.
		provinceNames = new String[this.cityList.getData().size()];
		for (int i = 0; i < this.cityList.getData().size(); i++) {
			Model_StartRegisterUser_queryCityList.DataBean queryProvinceListByUidData = this.cityList.getData().get(i);
			provinceNames[i] = queryProvinceListByUidData.getName();
			List<Model_StartRegisterUser_queryCityList.DataBean.CityListBean> cityListsModels = queryProvinceListByUidData
					.getCityList();
			// Each province's city names are copied into a fresh array in model order, so the city
			// wheel shows them in that order.
			String[] citiesArray = new String[cityListsModels.size()];

			for (int j = 0; j < cityListsModels.size(); j++) {
				Model_StartRegisterUser_queryCityList.DataBean.CityListBean cityModel = cityListsModels.get(j);
				citiesArray[j] = cityModel.getName();
			}
			citiesByProvince.put(queryProvinceListByUidData.getName(), citiesArray);
		}
	}

	/**
	 * Shows the items of a list it shares with the popup, so the item count and texts always
	 * follow that list's current contents.
	 */
	private class ListWheelAdapter extends AbstractWheelTextAdapter1 {
		ArrayList<String> items;

		protected ListWheelAdapter(Context context, ArrayList<String> items, int current, int selectedTextSize,
				int normalTextSize) {
			super(context, R.layout.item_birth_year, 0, current, selectedTextSize, normalTextSize);
			this.items = items;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Concatenating with an empty string turns a null element into the text "null" instead
			// of throwing.
			return "" + items.get(index);
		}
	}

	public interface OnAddressCListener {
		public void onClick(String province, String city, String area);
	}
}
