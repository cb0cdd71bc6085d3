package com.valbevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import rallatra.topband.lib_ble.entity.BatteryEntity;

/**
 * A page of MainActivity: it builds its view in setContentView and shows the battery's readings
 * in activityNotifiDataChange.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, container, savedInstanceState);
    }

    public abstract View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void activityNotifiDataChange(BatteryEntity batteryEntity);

    @Override
    public void onClick(View v) {

    }
}
