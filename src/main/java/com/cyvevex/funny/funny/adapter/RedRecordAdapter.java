/*
 * Lists records under a header row: position 0 always renders as a year title, and every later
 * position renders the matching entry of the list as a record row. Tapping the title opens a year
 * picker. Confirming a year updates the displayed year, rebinds the list and passes the year to
 * the owning fragment. A record with a non-empty btn_name gets a button that opens
 * OpenRedRecodrdDialog with the record, the current year and this adapter.
 */
package com.cyvevex.funny.funny.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvevex.funny.funny.R;
import com.cyvevex.funny.funny.fragment.RedRecordFragment;
import com.cyvevex.funny.funny.model.ReceiveData;
import com.cyvevex.funny.funny.widget.OpenRedRecodrdDialog;

import java.util.List;

public class RedRecordAdapter extends BaseAdapter {
    private Context mContext;
    private List<ReceiveData> items;
    private final int TITLE = 0;
    private final int ITEM = 1;
    /**
     * year is the value shown in the title row and changes on each pick. maxYear keeps the
     * constructor value and caps the picker, so picking an earlier year never lowers the range.
     */
    private int year;
    private int maxYear;
    private RedRecordFragment fragment;

    public RedRecordAdapter(Context context, List<ReceiveData> datas, int time, RedRecordFragment mFragment) {
        this.mContext = context;
        this.items = datas;
        this.year = time;
        this.maxYear = time;
        this.fragment = mFragment;
    }

    @Override
    public int getCount() {
        // The count includes the title row. Index 0 of the list sits at the title's position and
        // getView never reads it, so N records need N+1 entries.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make ListView recycle title views only into title rows and record views
        // only into record rows. That way the holder taken from getTag always has the fields for
        // its type filled.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TITLE : ITEM;
    }

    /**
     * Changes only the displayed year, not the picker's upper bound. The title shows the new value
     * only after the list is rebound, for example through notifyDataSetChanged.
     */
    public void setYear(int time) {
        this.year = time;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.red_record_title, null);
                    holder.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
                    holder.lay = (RelativeLayout) convertView.findViewById(R.id.select_lay);
                    convertView.setTag(holder);
                    break;
                case ITEM:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.red_record_item, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.user_name);
                    holder.tvHint = (TextView) convertView.findViewById(R.id.user_hint);
                    holder.tvMoney = (TextView) convertView.findViewById(R.id.user_money);
                    holder.tvCreat = (TextView) convertView.findViewById(R.id.user_creat);
                    holder.success_lay = (RelativeLayout) convertView.findViewById(R.id.success_lay);
                    holder.btn_open = (Button) convertView.findViewById(R.id.btn_open);
                    convertView.setTag(holder);
                    break;
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (type) {
            case TITLE:
                // Concatenating with an empty string turns the int into text; passing the int
                // directly to setText would be read as a string resource id.
                holder.tvYear.setText("" + year);
                // The listener is replaced at each bind; it reads no row state, so every title
                // view behaves the same.
                holder.lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder mDialogAge = createBirthDialog();
                        mDialogAge.create().show();
                    }
                });
                break;
            case ITEM:
                final ReceiveData data = (ReceiveData) items.get(position);
                // Prefers to_nick_name and falls back to src_nick_name when the first is null or
                // empty.
                if (!TextUtils.isEmpty(data.getTo_nick_name())) {
                    holder.tvName.setText(data.getTo_nick_name());
                } else {
                    holder.tvName.setText(data.getSrc_nick_name());
                }
                // Each branch sets visibility explicitly because a recycled row may still carry
                // the state of a previous record.
                if (TextUtils.isEmpty(data.getUpdate_at())) {
                    holder.tvCreat.setVisibility(View.GONE);
                } else {
                    holder.tvCreat.setVisibility(View.VISIBLE);
                    holder.tvCreat.setText(data.getUpdate_at());
                }
                // A non-empty btn_name makes the date line visible and overwrites it with the
                // remark, hides the success layout and shows the button labelled with btn_name.
                // Otherwise the success layout is shown in place of the button.
                if (!TextUtils.isEmpty(data.getBtn_name())) {
                    holder.tvCreat.setVisibility(View.VISIBLE);
                    holder.tvCreat.setText(data.getRemark());
                    holder.success_lay.setVisibility(View.GONE);
                    holder.btn_open.setVisibility(View.VISIBLE);
                    holder.btn_open.setText(data.getBtn_name());
                    holder.btn_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // data is final, so each button's listener keeps the record it was
                            // bound with; year is read at click time, so the dialog gets the last
                            // picked year.
                            new OpenRedRecodrdDialog(mContext, data, year, RedRecordAdapter.this).show();
                        }
                    });
                } else {
                    holder.success_lay.setVisibility(View.VISIBLE);
                    holder.btn_open.setVisibility(View.GONE);
                }
                holder.tvMoney.setText(data.getMoney());
                holder.tvHint.setText(data.getRemark());
                break;
        }
        return convertView;
    }

    /**
     * Builds but does not show the picker dialog. The range runs from 2014 to maxYear and always
     * starts at maxYear, not at the year currently shown; for a maxYear of 2017 the choices are
     * 2014 to 2017.
     */
    public AlertDialog.Builder createBirthDialog() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_year, null);
        final NumberPicker mPickerYear = (NumberPicker) v.findViewById(R.id.picker_one);
        mPickerYear.setMaxValue(maxYear);
        mPickerYear.setMinValue(2014);
        mPickerYear.setValue(maxYear);
        mPickerYear.setFocusable(true);
        mPickerYear.setFocusableInTouchMode(true);

        AlertDialog.Builder birthDialog = new AlertDialog.Builder(mContext);
        birthDialog.setMessage("年份");
        birthDialog.setView(v);
        // Not cancelable, so only the two buttons close the dialog.
        birthDialog.setCancelable(false);
        birthDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The adapter's year is set before the refresh so the rebind shows it, then the
                // same value goes to the fragment.
                year = mPickerYear.getValue();
                notifyDataSetChanged();
                fragment.setYear(mPickerYear.getValue());
            }

        });
        // The empty handler just lets the button dismiss the dialog.
        birthDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        return birthDialog;
    }

    /**
     * One holder type serves both layouts; only the fields for the row's own type are set and the
     * rest stay null.
     */
    static class ViewHolder {
        TextView tvYear;
        RelativeLayout lay;
        TextView tvName;
        TextView tvHint;
        TextView tvMoney;
        TextView tvCreat;
        RelativeLayout success_lay;
        Button btn_open;
    }


}
