/*
 * A bottom-sheet picker for province, city and district, built entirely in code inside a
 * full-screen PopupWindow. Builder collects the options. build() reads assets/pca.json into nested
 * LinkedHashMaps, and initView creates the views and fills the wheels. Changes cascade: the
 * province listener refills cities and districts, the city listener refills districts, and both
 * read the current selections straight from the wheels. Confirm reads the selected strings and
 * calls the listener, then dismisses; cancel and taps on the dimmed area only dismiss.
 */
package com.cyvevex.funny.funny.widget.citypicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 省市区三级选择器：从屏幕底部弹出，标题栏左边取消、右边确定，下面三列滚轮分别选省、市、区县。
 * 省变了市和区县跟着换，市变了区县跟着换。确定后回调OnCityItemClickListener.onSelected(省, 市, 区县)。
 * 行政区划数据在assets/pca.json：{"省":{"市":["区县",...]},...}。
 */
public class CityPicker {

    /** assets里的省市区数据文件 */
    private static final String CITY_DATA_FILE = "pca.json";

    /**
     * Kept so initView and show can read the options and the context; show needs the context to be
     * an Activity.
     */
    private final Builder builder;
    /**
     * Maps province name to city name to district list, kept in file order because LinkedHashMap
     * preserves insertion order.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, List<String>>> data;
    private PopupWindow popupWindow;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;
    /**
     * May stay null; confirm then only dismisses.
     */
    private OnCityItemClickListener listener;

    private CityPicker(Builder builder) {
        this.builder = builder;
        // The data must be loaded before initView, which fills the wheels from it.
        this.data = loadData(builder.context);
        initView();
    }

    private static LinkedHashMap<String, LinkedHashMap<String, List<String>>> loadData(Context context) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(context.getAssets().open(CITY_DATA_FILE), "UTF-8");
            // Gson builds the requested LinkedHashMap type directly, so the wheel order follows
            // the key order in the JSON.
            return new Gson().fromJson(reader,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, List<String>>>>() {
                    }.getType());
        } catch (IOException e) {
            // A missing or unreadable file fails construction with an unchecked exception rather
            // than producing an empty picker.
            throw new IllegalStateException("missing assets/" + CITY_DATA_FILE, e);
        } finally {
            if (reader != null) {
                try {
                    // Errors on close are ignored, because by then the data has been read or the
                    // read has already failed.
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void initView() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;

        RelativeLayout root = new RelativeLayout(context);
        // A full-screen dimmed backdrop; tapping it dismisses the picker.
        root.setBackgroundColor(builder.backgroundPop);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // 面板本身吃掉点击，不关闭
        panel.setClickable(true);
        RelativeLayout.LayoutParams panelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the panel to the bottom, so the backdrop shows above it.
        panelLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(panel, panelLp);

        // 标题栏
        RelativeLayout titleBar = new RelativeLayout(context);
        // Colour strings are parsed here, so an invalid one given to the Builder only throws once
        // build() runs.
        titleBar.setBackgroundColor(Color.parseColor(builder.titleBackgroundColor));
        // 44dp and 15dp in pixels, truncated: at density 2.75, 44dp is 121 and 15dp is 41.
        int titleHeight = (int) (44 * density);
        int titlePadding = (int) (15 * density);
        panel.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight));

        TextView cancel = newTitleText(context, "取消", builder.cancelTextColor, titlePadding);
        RelativeLayout.LayoutParams cancelLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(cancel, cancelLp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        TextView title = newTitleText(context, builder.title, builder.titleTextColor, titlePadding);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(title, titleLp);

        TextView confirm = newTitleText(context, "确定", builder.confirmTextColor, titlePadding);
        RelativeLayout.LayoutParams confirmLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        confirmLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(confirm, confirmLp);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes two strings when the district column is hidden and three otherwise,
                    // each being that wheel's current item.
                    if (builder.onlyShowProvinceAndCity) {
                        listener.onSelected(provinceWheel.getSelectedItem(), cityWheel.getSelectedItem());
                    } else {
                        listener.onSelected(provinceWheel.getSelectedItem(), cityWheel.getSelectedItem(),
                                districtWheel.getSelectedItem());
                    }
                }
                // Dismisses after the callback, and also when no listener is set.
                hide();
            }
        });

        // 三列滚轮
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Equal weights give the three columns equal width; with the district column GONE, the
        // other two split the row.
        provinceWheel = newWheel(context, wheels, builder.provinceCyclic);
        cityWheel = newWheel(context, wheels, builder.cityCyclic);
        districtWheel = newWheel(context, wheels, builder.districtCyclic);
        if (builder.onlyShowProvinceAndCity) {
            districtWheel.setVisibility(View.GONE);
        }

        List<String> provinces = new ArrayList<>(data.keySet());
        // indexOf gives -1 for an unknown or null default, and max turns that into 0, the first
        // province.
        provinceWheel.setItems(provinces, Math.max(0, provinces.indexOf(builder.defaultProvince)));
        // Fills cities and districts for the chosen province, trying the default city and district
        // the same way.
        updateCities(builder.defaultCity, builder.defaultDistrict);
        // Listeners are attached only after the first fill, so these handlers cannot run during it
        // and overwrite the defaults. Afterwards each change passes null, which starts the lower
        // columns at their first item.
        provinceWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int newIndex) {
                updateCities(null, null);
            }
        });
        cityWheel.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int newIndex) {
                updateDistricts(null);
            }
        });

        // MATCH_PARENT makes the popup cover the screen, so taps outside the panel reach the
        // root's click handler.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with focusable lets the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    private TextView newTitleText(Context context, String text, String color, int padding) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        // 16sp, so the title text scales with the system font size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    private WheelView newWheel(Context context, LinearLayout parent, boolean cyclic) {
        WheelView wheel = new WheelView(context);
        // WheelView takes pixels: 18sp at a scaled density of 2 becomes 36.
        wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.textSize,
                context.getResources().getDisplayMetrics()));
        wheel.setTextColor(builder.textColor);
        wheel.setVisibleItems(builder.visibleItemsCount);
        // Padding in dp, truncated to whole pixels; for example, 5dp at density 2.75 gives 13.
        wheel.setItemPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.itemPadding,
                context.getResources().getDisplayMetrics()));
        wheel.setCyclic(cyclic);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * 按当前省份刷新城市列表，选中city（找不到则第一个），再刷新区县
     */
    private void updateCities(String city, String district) {
        // Reads the province from the wheel rather than taking it as a parameter, so it always
        // matches what is shown. An unknown province gives an empty city list.
        LinkedHashMap<String, List<String>> cities = data.get(provinceWheel.getSelectedItem());
        List<String> cityNames = cities == null ? new ArrayList<String>() : new ArrayList<>(cities.keySet());
        // A null or missing city name gives index 0, the first city.
        cityWheel.setItems(cityNames, Math.max(0, cityNames.indexOf(city)));
        updateDistricts(district);
    }

    /**
     * 按当前省市刷新区县列表，选中district（找不到则第一个）
     */
    private void updateDistricts(String district) {
        LinkedHashMap<String, List<String>> cities = data.get(provinceWheel.getSelectedItem());
        // Either lookup may miss when a list is empty or a name is absent; the column is then set
        // empty instead of throwing.
        List<String> districts = cities == null ? null : cities.get(cityWheel.getSelectedItem());
        if (districts == null) {
            districts = new ArrayList<>();
        }
        districtWheel.setItems(districts, Math.max(0, districts.indexOf(district)));
    }

    public void show() {
        // Casts the Builder's context, so any context that is not an Activity throws
        // ClassCastException here.
        View parent = ((Activity) builder.context).getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void hide() {
        // Does nothing if the popup is already dismissed, so both cancel and backdrop taps may
        // call it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnCityItemClickListener {
        /**
         * @param citySelected 省、市、区县（只选省市时只有省、市）
         */
        void onSelected(String... citySelected);
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private String title = "";
        private String titleBackgroundColor = "#ffffff";
        private String titleTextColor = "#000000";
        /**
         * The default mask is black at alpha 0xa0, about 63% opaque.
         */
        private int backgroundPop = 0xa0000000;
        private String confirmTextColor = "#000000";
        private String cancelTextColor = "#000000";
        /**
         * The default selections may stay null; each then resolves to the first entry of its
         * column.
         */
        private String defaultProvince;
        private String defaultCity;
        private String defaultDistrict;
        private int textColor = Color.BLACK;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItemsCount = 5;
        private int itemPadding = 5;
        /**
         * When true, the district column is hidden and onSelected receives two values.
         */
        private boolean onlyShowProvinceAndCity = false;

        public Builder(Context context) {
            this.context = context;
        }

        /** 滚轮文字大小（sp） */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(String color) {
            this.titleTextColor = color;
            return this;
        }

        /** 弹窗遮罩的颜色 */
        public Builder backgroundPop(int color) {
            this.backgroundPop = color;
            return this;
        }

        public Builder confirTextColor(String color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder cancelTextColor(String color) {
            this.cancelTextColor = color;
            return this;
        }

        /** 默认选中的省份 */
        public Builder province(String province) {
            this.defaultProvince = province;
            return this;
        }

        public Builder city(String city) {
            this.defaultCity = city;
            return this;
        }

        public Builder district(String district) {
            this.defaultDistrict = district;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** 每列可见的行数 */
        public Builder visibleItemsCount(int count) {
            this.visibleItemsCount = count;
            return this;
        }

        /** 每行上下的留白（dp） */
        public Builder itemPadding(int padding) {
            this.itemPadding = padding;
            return this;
        }

        public Builder onlyShowProvinceAndCity(boolean onlyShowProvinceAndCity) {
            this.onlyShowProvinceAndCity = onlyShowProvinceAndCity;
            return this;
        }

        /**
         * Each build reads and parses the JSON file and creates the views on the calling thread.
         */
        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
