/*
 * Shows four tabbed pages for the battery device passed in the launching intent, and keeps a BLE
 * link to that device. Tapping an icon or swiping the pager highlights the matching icon and label
 * through setCurrentTab and moves a sliding indicator under them. Raw notifications are parsed by
 * RallaTraUtil together with batteryEntity. On success the entity goes to the visible fragment,
 * and each page gets it again when selected. Connection status 2 starts a 3 s reconnect and a 30 s
 * timeout in connectHandler, status 1 cancels the timeout, and back press disconnects and
 * finishes.
 */
package com.valbevex.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.valbevex.R;
import com.valbevex.adapter.MyFragmentPagerAdapter;
import com.valbevex.fragment.BaseFragment;
import com.valbevex.fragment.BasicInfoFragment;
import com.valbevex.fragment.BuyFragment;
import com.valbevex.fragment.EventsFragment;
import com.valbevex.fragment.UTCFragment;
import com.valbevex.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

import rallatra.topband.lib_ble.BLEManager;
import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.constant.Constant;
import rallatra.topband.lib_ble.entity.BatteryEntity;
import rallatra.topband.lib_ble.utils.LogHelper;
import rallatra.topband.lib_ble.utils.RallaTraUtil;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Intent extra key under which the launching screen passes the parcelable BatteryEntity read
     * in initData.
     */
    public static final String DATA = "device";
    private TextView text_version;
    private ViewPager viewpage;

    private TextView tvBasic;
    private TextView tvParra;
    private TextView tvCharge;
    private TextView tvBuy;

    private ImageView ivBattery;
    private ImageView ivPara;
    private ImageView ivCharge;
    private ImageView ivBuy;
    private List<Fragment> mFragments;
    private BatteryEntity batteryEntity;

    private View iv_bottom;
    /**
     * Signed x distance from the second tab label to the first, measured once in onCreate. With
     * labels left to right it is negative, so subtracting it moves the indicator right.
     */
    private int pading;

    /**
     * Screen coordinates of the four tab labels, filled by the delayed runnable in onCreate; only
     * index 0 (x) is used. They stay zero until that runnable runs.
     */
    private int[] location1 = new int[2];
    private int[] location2 = new int[2];
    private int[] location3 = new int[2];
    private int[] location4 = new int[2];
    /**
     * Message codes for connectHandler: 30 s connection timeout, delayed reconnect attempt, and
     * disconnect-then-finish.
     */
    private static final int CONNECT_LISTENER = 0x03E9;
    private static final int CONNECT_COMMAND = 0x03EA;
    private static final int CONNECT_FINISH = 0x03EB;
    /**
     * Set by the finish message so that later status-2 callbacks no longer schedule reconnects
     * while the activity is closing.
     */
    private boolean stopBle = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initUi();
        initLinstener();
        initData();
        // Positions are read after a 50 ms delay because getLocationOnScreen reports zeros before
        // the first layout pass. Here pading is derived only from the first gap, so the indicator
        // math assumes equally spaced tabs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvBasic.getLocationOnScreen(location1);
                tvParra.getLocationOnScreen(location2);
                tvCharge.getLocationOnScreen(location3);
                tvBuy.getLocationOnScreen(location4);
                iv_bottom.setX(location1[0]);
                pading = location1[0] - location2[0];
            }
        },50);
        // Registers this activity as the BLE manager's callback. The timeout and finish paths
        // detach it again by passing null.
        BLEManager.getInstance().setBleConnectStatuesCallback(this);
    }

    private void initUi() {
        TextView textView = findViewById(R.id.tv_soft_version);
        textView.setText(getString(R.string.version) + " " + BaseUtil.getVersionName(this));
        tvBasic = findViewById(R.id.tv_basic);
        tvParra = findViewById(R.id.tv_parra);
        tvCharge = findViewById(R.id.tv_charge);
        tvBuy = findViewById(R.id.tv_buy);
        TypeFaceUtil.setLightTF(getApplicationContext(), tvBasic, tvBuy, tvCharge, tvParra);
        ivBattery = findViewById(R.id.iv_battery);
        ivPara = findViewById(R.id.iv_para);
        ivCharge = findViewById(R.id.iv_charge);
        ivBuy = findViewById(R.id.iv_buy);
        iv_bottom = findViewById(R.id.iv_bottom);

        ViewGroup.LayoutParams layoutParams = iv_bottom.getLayoutParams();
        // Each of the four tabs gets an indicator a quarter of the window width wide.
        layoutParams.width = BaseUtil.getWindowMetrics(this).widthPixels / 4;

        viewpage = findViewById(R.id.viewpage);
        iv_bottom.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        batteryEntity = getIntent().getParcelableExtra(DATA);
        mFragments = new ArrayList<>();
        mFragments.add(new BasicInfoFragment());
        mFragments.add(new UTCFragment());
        mFragments.add(new EventsFragment());
        mFragments.add(new BuyFragment());
        // A limit of 4 covers more than the three neighbours a four-page pager can have, so every
        // fragment is kept once created.
        viewpage.setOffscreenPageLimit(4);
        // Highlights the first tab before the adapter exists, because the initial page does not
        // trigger onPageSelected.
        setCurrentTab(0);
        MyFragmentPagerAdapter fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        viewpage.setAdapter(fragmentAdapter);
    }

    private void initLinstener() {
        ivBattery.setOnClickListener(this);
        ivCharge.setOnClickListener(this);
        ivPara.setOnClickListener(this);
        ivBuy.setOnClickListener(this);
        viewpage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                float x = 0f;
                switch (position) {
                    case 0:
                        // Interpolates between the current tab and the next one. Example:
                        // location1[0]=0 and location2[0]=270 give pading=-270, so an offset of
                        // 0.5 on page 0 puts the indicator at 0+135=135.
                        x = location1[0] -pading*positionOffset;
                        break;
                    case 1:
                        x = location2[0] -pading*positionOffset;
                        break;
                    case 2:
                        x = location3[0] -pading*positionOffset;
                        break;
                    case 3:
                        x = location4[0] -pading*positionOffset;
                        break;
                    default:
                        x = location1[0];
                        break;
                }
                iv_bottom.setX(x);
            }

            @Override
            public void onPageSelected(int position) {
                // Pushes the latest batteryEntity on selection, because onNotification only
                // updates a fragment while it is resumed and current.
                BaseFragment fragment = (BaseFragment) mFragments.get(viewpage.getCurrentItem());
                fragment.activityNotifiDataChange(batteryEntity);
                setCurrentTab(position);
                float x = 0f;
                switch (position) {
                    case 0:
                        x = location1[0];
                        break;
                    case 1:
                        x = location2[0];
                        break;
                    case 2:
                        x = location3[0];
                        break;
                    case 3:
                        x = location4[0];
                        break;
                    default:
                        x = location1[0];
                        break;
                }
                iv_bottom.setX(x);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // setCurrentItem only triggers onPageSelected when the page actually changes, so
        // setCurrentTab is called directly as well. This keeps the highlight correct when the icon
        // of the current page is tapped. Note the mapping order: battery 0, para 1, charge 2, buy
        // 3.
        if (v == ivBattery) {
            viewpage.setCurrentItem(0);
            setCurrentTab(0);
        } else if (v == ivCharge) {
            viewpage.setCurrentItem(2);
            setCurrentTab(2);
        } else if (v == ivPara) {
            viewpage.setCurrentItem(1);
            setCurrentTab(1);
        } else if (v == ivBuy) {
            viewpage.setCurrentItem(3);
            setCurrentTab(3);
        }
    }

    /**
     * Exactly one icon gets the highlight colour and exactly one label is visible. An index
     * outside 0..3 changes nothing.
     */
    private void setCurrentTab(int index) {
        switch (index) {
            case 0:
                ivBattery.setBackgroundResource(R.color.c_0086ca);
                ivCharge.setBackgroundResource(R.color.c_262626);
                ivPara.setBackgroundResource(R.color.c_262626);
                ivBuy.setBackgroundResource(R.color.c_262626);
                tvBasic.setVisibility(View.VISIBLE);
                tvParra.setVisibility(View.INVISIBLE);
                tvCharge.setVisibility(View.INVISIBLE);
                tvBuy.setVisibility(View.INVISIBLE);
                break;

            case 1:
                ivBattery.setBackgroundResource(R.color.c_262626);
                ivPara.setBackgroundResource(R.color.c_0086ca);
                ivCharge.setBackgroundResource(R.color.c_262626);
                ivBuy.setBackgroundResource(R.color.c_262626);
                tvBasic.setVisibility(View.INVISIBLE);
                tvParra.setVisibility(View.VISIBLE);
                tvCharge.setVisibility(View.INVISIBLE);
                tvBuy.setVisibility(View.INVISIBLE);
                break;

            case 2:
                ivBattery.setBackgroundResource(R.color.c_262626);
                ivCharge.setBackgroundResource(R.color.c_0086ca);
                ivPara.setBackgroundResource(R.color.c_262626);
                ivBuy.setBackgroundResource(R.color.c_262626);
                tvBasic.setVisibility(View.INVISIBLE);
                tvParra.setVisibility(View.INVISIBLE);
                tvCharge.setVisibility(View.VISIBLE);
                tvBuy.setVisibility(View.INVISIBLE);
                break;

            case 3:
                ivBattery.setBackgroundResource(R.color.c_262626);
                ivCharge.setBackgroundResource(R.color.c_262626);
                ivPara.setBackgroundResource(R.color.c_262626);
                ivBuy.setBackgroundResource(R.color.c_0086ca);
                tvBasic.setVisibility(View.INVISIBLE);
                tvParra.setVisibility(View.INVISIBLE);
                tvCharge.setVisibility(View.INVISIBLE);
                tvBuy.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onWrite(String uuid, int status) {
        super.onWrite(uuid, status);
        LogHelper.i("test", "onWrite==" + uuid);
    }

    @Override
    public void onRead(byte[] rawValue) {
        super.onRead(rawValue);
    }

    @Override
    public void onNotification(byte[] rawValue) {
        super.onNotification(rawValue);
        // Only when parsing succeeds is the current fragment refreshed. The mFragments check skips
        // updates after onDestroy has cleared the list.
        if (RallaTraUtil.handleMessage(RallaTraUtil.broadcastUpdate(rawValue), batteryEntity)) {
            if (mFragments != null) {
                BaseFragment fragment = (BaseFragment) mFragments.get(viewpage.getCurrentItem());
                Lifecycle lifecycle = fragment.getLifecycle();
                Lifecycle.State currentState = lifecycle.getCurrentState();
                // Fragments that are not resumed are skipped. They receive the data later through
                // onPageSelected.
                if (currentState == Lifecycle.State.RESUMED) {
                    fragment.activityNotifiDataChange(batteryEntity);
                }
            }
        }
    }

    @Override
    public void onServicesDiscovered(int status) {
        super.onServicesDiscovered(status);
        // Status 3 turns on notifications for the notify characteristic of the service; status 4
        // starts a new connection to the same device.
        if (status == 3) {
            BLEManager instance = BLEManager.getInstance();
            BluetoothGattCharacteristic gattCharacteristic = instance.getGattCharacteristic(Constant.UUID_SERVICE, Constant.UUID_NOTIFY);
            instance.setCharacteristicNotification(gattCharacteristic, true);

        }else if (status == 4) {
            BLEManager.getInstance().connect(true, batteryEntity.getBluetoothDevice());
        }


    }

    @Override
    public void onConnectedChanged(int status) {
        super.onConnectedChanged(status);
        // The handler is null after onDestroy, so late BLE callbacks are ignored.
        if (connectHandler == null) {
            return;
        }
        if (status == 1) {
            // Status 1 cancels the pending timeout but leaves any queued reconnect in place.
            connectHandler.removeMessages(CONNECT_LISTENER);
        } else if (status == 2) {
            if(stopBle==true){
                return;
            }
            // The hasMessages checks keep repeated status-2 callbacks from stacking timers. The 30
            // s timeout is started once, and a reconnect is queued only when none is pending.
            if (!connectHandler.hasMessages(CONNECT_LISTENER)) {
                connectHandler.sendEmptyMessageDelayed(CONNECT_LISTENER, 30 * 1000L);//连接连接为30s未连接上
            }
            if(!connectHandler.hasMessages(CONNECT_COMMAND)){
                connectHandler.sendEmptyMessageDelayed(CONNECT_COMMAND,3 * 1000L);
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectHandler != null) {
            // Drops pending timeout, reconnect and finish messages so none of them runs against a
            // destroyed activity.
            connectHandler.removeCallbacksAndMessages(null);
            connectHandler = null;
        }
        if (mFragments != null) {
            mFragments.clear();
            mFragments = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(connectHandler!=null){
            // The actual disconnect happens in the handler after the back press has been handled.
            connectHandler.sendEmptyMessage(CONNECT_FINISH);
        }

    }

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper and
     * runs messages there. Messages are delivered only while the field is non-null.
     */
    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONNECT_LISTENER) {
                //连接超时
                BLEManager.getInstance().setBleConnectStatuesCallback(null);
                toBleListView();
                playToast(getString(R.string.ble_connect_failed_timeout));
            }else if(msg.what== CONNECT_COMMAND){
                // Depends on batteryEntity from the intent extra to get the device to reconnect.
                BLEManager.getInstance().connect(true, batteryEntity.getBluetoothDevice());
            }else if(msg.what==CONNECT_FINISH){
                // stopBle is set before disconnecting so that the status-2 callback caused by
                // disConnect schedules no reconnect.
                stopBle = true;
                BLEManager.getInstance().setBleConnectStatuesCallback(null);
                BLEManager.getInstance().disConnect();
                finish();
            }
        }
    };

    private void toBleListView() {
        Intent intent = new Intent(this, BleListActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving BleListActivity as
        // the only one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start2NextActivity(intent);
    }

}
