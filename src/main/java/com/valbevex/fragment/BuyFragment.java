/*
 * Static page of contact and purchase text. It inflates its layout, applies light, regular and
 * semibold typefaces to the text views, and ignores battery data updates.
 */
package com.valbevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevex.R;
import com.valbevex.util.TypeFaceUtil;

import rallatra.topband.lib_ble.entity.BatteryEntity;

public class BuyFragment extends BaseFragment {

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy, null);
        TypeFaceUtil.setLightTF(getContext(), view.findViewById(R.id.tv_ective), view.findViewById(R.id.tv_robert)
                , view.findViewById(R.id.tv_tel), view.findViewById(R.id.tv_info));
        TypeFaceUtil.setRegularTF(getContext(), view.findViewById(R.id.tv_tip));
        TypeFaceUtil.setSemiBoldTF(getContext(), view.findViewById(R.id.tv_company));

        return view;
    }

    /**
     * Nothing on this page shows battery data, so each update is ignored.
     */
    @Override
    public void activityNotifiDataChange(BatteryEntity batteryEntity) {

    }
}
