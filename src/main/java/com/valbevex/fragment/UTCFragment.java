/*
 * Shows one battery report on two thermometers and two dial needles. onViewCreated looks up the
 * views and sizes the dials square, and each later report goes through activityNotifiDataChange
 * into those fields. Reports must therefore come after onViewCreated.
 */
package com.valbevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevex.R;
import com.valbevex.util.TypeFaceUtil;

import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.entity.BatteryEntity;
import rallatra.topband.lib_ble.utils.LogHelper;
import rallatra.topband.lib_ble.view.Thermometer;

public class UTCFragment extends BaseFragment

{
    private ImageView imageVoltage, imageCurrent;
    private RelativeLayout layoutVoltage, layoutCurrent;
    private TextView textVoltage, textCurrent;

    private Thermometer thermometer1, thermometer2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutVoltage = view.findViewById(R.id.layout_dialView1);
        imageVoltage = view.findViewById(R.id.dialView1);

        layoutCurrent = view.findViewById(R.id.layout_dialView2);
        imageCurrent = view.findViewById(R.id.dialView2);

        thermometer1 = view.findViewById(R.id.Thermometer1);
        thermometer2 = view.findViewById(R.id.Thermometer2);

        textVoltage = view.findViewById(R.id.text_voltage);
        textCurrent = view.findViewById(R.id.text_current);


        // Each dial side is half the screen width left after subtracting the R.dimen.dp50
        // dimension. The difference is truncated before the integer halving, so 1080 px minus 140
        // px gives 940 and a side of 470.
        final int newWidth = (int) (BaseUtil.getWindowMetrics(getActivity()).widthPixels -
                getResources().getDimension(R.dimen.dp50)) / 2;
        layoutVoltage.getLayoutParams().height = newWidth;
        layoutVoltage.getLayoutParams().width = newWidth;

        layoutCurrent.getLayoutParams().height = newWidth;
        layoutCurrent.getLayoutParams().width = newWidth;

        imageVoltage.getLayoutParams().height = newWidth;
        imageVoltage.getLayoutParams().width = newWidth;

        imageCurrent.getLayoutParams().height = newWidth;
        imageCurrent.getLayoutParams().width = newWidth;
        setTF();
    }

    //设置字体样式
    private void setTF() {
        TypeFaceUtil.setLightTF(getActivity().getApplicationContext(), textVoltage, textCurrent);
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_utc, null);
    }

    /**
     * The thermometer bar takes (raw temperature - 2731) / 10 + 20, floored at 0: raw 2981 gives
     * 25.0 and progress 45, and raw 2431 gives -30.0 and progress 0.
     */
    @Override
    public void activityNotifiDataChange(BatteryEntity mEntity) {
        //温度计
        if ((((mEntity.getmTemperature() - 2731) / 10d) + 20d) < 0d)
            thermometer1.setProgress(0);
        else
            thermometer1.setProgress((float) (((mEntity.getmTemperature() - 2731) / 10d) + 20d));

        // At -40 or below the text reads null; raw 2331 works out to exactly -40.0, so it shows
        // null.
        if ((mEntity.getmTemperature() - 2731) / 10d > -40) {
            thermometer1.setContent(String.format("%.1f", (mEntity.getmTemperature() - 2731) / 10d));
        } else thermometer1.setContent("null");

        // The bar gets the raw cycle count, but the text stops at 5000, so 6200 cycles shows 5000.
        thermometer2.setProgress(mEntity.getmCycles());
        if (mEntity.getmCycles() > 5000) thermometer2.setContent(Integer.toString(5000));
        else thermometer2.setContent(Integer.toString(mEntity.getmCycles()));

        //仪表盘

        LogHelper.i("test", "dialView1===" + (float) ((float) mEntity.getmVoltage() / 15000d * 50d) + "===" + (float) mEntity.getmCurrent() / 100000d * 100d);
        // The needle turns 50 degrees per 15000 raw units and stops at 200. So 12000 turns it 40
        // degrees, and 60000 or more holds it at full scale.
        imageVoltage.setRotation(Math.min((float) ((float) mEntity.getmVoltage() / 15000d * 50d), 200f));
        // Raw thousandths shown with one decimal: voltage 12000 reads 12.0V.
        textVoltage.setText(String.format("%.1f", (float) mEntity.getmVoltage() / 1000d) + "V");
        textCurrent.setText(String.format("%.1f", (float) mEntity.getmCurrent() / 1000d) + "A");

        // Readings within 100 of zero rest the needle at 0 and replace the text with 0.0A. Between
        // that and 200000 the needle turns by magnitude only, 1 degree per 1000 units, so -45000
        // gives 45 degrees while the text keeps -45.0A.
        if (Math.abs((float) mEntity.getmCurrent()) <= 100) {
            imageCurrent.setRotation(0);
            textCurrent.setText("0.0" + "A");
        } else if (Math.abs((float) mEntity.getmCurrent()) > 200000) {
            imageCurrent.setRotation(200);
            // Past 200000 the needle pins at 200, but the text keeps its computed value up to
            // 600000, so 350000 reads 350.0A; beyond that it reads 600.0A.
            if (Math.abs((float) mEntity.getmCurrent()) > 600000) {
                textCurrent.setText("600.0" + "A");
            }
        } else imageCurrent.setRotation((float) ((float) Math.abs(mEntity.getmCurrent()) / 100000d * 100d));
    }
}
