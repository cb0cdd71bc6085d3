/*
 * Scans for BLE devices advertising Constant.UUID_SERVICE, lists them under a live name filter and
 * connects to the one tapped. onLeScan posts each accepted result through mHandler to addDevice
 * and filterEntity, which keep every device in batterList and the matching ones in the adapter;
 * typing a query rebuilds the adapter from batterList. Scanning starts through mayRequestLocation
 * once permissions are held and restarts through onRefresh. A tap connects with this activity as
 * the BLE callback, and after discovery with status 3 and notifications enabled, MainActivity
 * opens with the chosen entity.
 */
package com.valbevex.activity;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valbevex.MsgEvent;
import com.valbevex.R;
import com.valbevex.adapter.BleListAdapter;
import com.valbevex.util.TypeFaceUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rallatra.topband.lib_ble.BLEManager;
import rallatra.topband.lib_ble.BaseUtil;
import rallatra.topband.lib_ble.BleScanResCallback;
import rallatra.topband.lib_ble.ParsedAd;
import rallatra.topband.lib_ble.constant.Constant;
import rallatra.topband.lib_ble.entity.BatteryEntity;

public class BleListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private BleListAdapter mBleListAdapter;
    private ListView listBle;
    /**
     * Adapter index of the tapped row, used both to connect and later to pick the entity passed to
     * MainActivity.
     */
    private int mClickPosition;
    private TextView textVersion;
    private SearchView searchView;
    /**
     * Current search text; it stays null until the query first changes, and filterEntity treats
     * null like an empty query and shows every device.
     */
    private String filterStr;
    private final int mDelayTime = 10;
    private Dialog dialogLoading;
    /**
     * Set by onRefresh so that the first device from the next scan wipes both lists; the old
     * entries stay visible until a new result arrives, and if no device is found they are not
     * cleared.
     */
    private boolean isNeedClear = false;
    /**
     * Time of the last accepted tap or service discovery, used by onItemClick to ignore taps
     * within 500 ms.
     */
    private long clickDelay = 0;
    /**
     * Source list for search filtering: every device found since the list was last cleared,
     * whether or not it matches the search.
     */
    private List<BatteryEntity> batterList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_list);
        //检测设备是否支持蓝牙模块
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, getString(R.string.unsupport_BLE), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // When the adapter is off, on Android 12 (API 31) and later the system enable prompt is
        // launched only if BLUETOOTH_CONNECT is already granted, and its result returns to
        // onActivityResult with request code 1; older versions switch the adapter on directly.
        if (!bluetoothAdapter.isEnabled()) {
            //询问用户是否开启蓝牙
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 1);
                }
            } else {
                bluetoothAdapter.enable();
            }
        }
        // mayRequestLocation runs here without waiting for the user's answer to the enable prompt.
        initUI();
        initListener();
        mayRequestLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 1, accepted or refused, leads to another permission check
        // and scan attempt.
        switch (requestCode) {
            case 1:
                mayRequestLocation();
                break;
        }
    }

    protected void initUI() {
        textVersion = findViewById(R.id.tv_soft_version);
        textVersion.setText(getString(R.string.version) + " " + BaseUtil.getVersionName(this));
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mBleListAdapter = new BleListAdapter(this);
        listBle = findViewById(R.id.list_ble);
        listBle.setAdapter(mBleListAdapter);
        searchView = findViewById(R.id.searchview);
        setTf();
        if (searchView == null) return;
        TextView textView = searchView.findViewById(com.google.android.material.R.id.search_src_text);
        textView.setTextColor(Color.BLACK);
        textView.setHintTextColor(getResources().getColor(R.color.c_525758));
        TypeFaceUtil.setLightTF(this.getApplicationContext(), textView);
        // The search plate is reached by reflection on the SearchView field named mSearchPlate to
        // make its background transparent; if the field is missing or inaccessible, the exception
        // is printed and the default look stays.
        try {
            Field mSearchPlateField = searchView.getClass().getDeclaredField("mSearchPlate");
            mSearchPlateField.setAccessible(true);
            View mSearchPlateView = (View) mSearchPlateField.get(searchView);
            mSearchPlateView.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setTf() {
        TypeFaceUtil.setLightTF(this.getApplicationContext(), findViewById(R.id.tv_version));
        TypeFaceUtil.setRegularTF(this.getApplicationContext(), findViewById(R.id.tv1));
    }

    protected void initListener() {
        listBle.setOnItemClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Each keystroke stores the query and rebuilds the visible list at once; submitting does
        // nothing extra, and returning false leaves default handling to SearchView.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String name) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                filterStr = s;
                filterList(s);
                return false;
            }
        });

    }

    /**
     * Rebuilds the adapter's list from batterList with a case-insensitive substring match on the
     * device name, falling back to the advertised local name when the device name is null; for
     * example, query "bat" keeps a device named "MyBattery". Unlike filterEntity, an empty query
     * here still leaves out devices that have neither name.
     */
    private void filterList(String name) {
        if (batterList != null) {
            List<BatteryEntity> batteryEntityList = new ArrayList<>();
            batteryEntityList.clear();
            for (int i = 0; i < batterList.size(); i++) {
                if (batterList.get(i).getBluetoothDevice().getName() != null) {
                    if (batterList.get(i).getBluetoothDevice().getName().toLowerCase().contains(name.toLowerCase())) {
                        batteryEntityList.add(batterList.get(i));
                    }
                } else {
                    if (batterList.get(i).getParsedAd()!=null&&batterList.get(i).getParsedAd().localName!=null&&batterList.get(i).getParsedAd().localName.toLowerCase().contains(name.toLowerCase())) {
                        batteryEntityList.add(batterList.get(i));
                    }
                }
            }
            mBleListAdapter.setData(batteryEntityList);
        }
    }

    /**
     * 按过滤条件将设备加入列表
     *
     * @param name
     * @param batteryEntity
     */
    private void filterEntity(String name, @NonNull BatteryEntity batteryEntity) {
        // An empty or null filter shows every device; otherwise the same name and local-name
        // matching as filterList decides whether the entity is shown.
        if (!TextUtils.isEmpty(name)) {
            if (batteryEntity.getBluetoothDevice().getName() != null) {
                if (batteryEntity.getBluetoothDevice().getName().toLowerCase().contains(name.toLowerCase())) {
                    mBleListAdapter.add(batteryEntity);
                }
            } else {
                //name==null
                if (batteryEntity.getParsedAd()!=null&&batteryEntity.getParsedAd().localName != null&&batteryEntity.getParsedAd().localName.toLowerCase().contains(name.toLowerCase())) {
                    mBleListAdapter.add(batteryEntity);
                }

            }
        } else {
            mBleListAdapter.add(batteryEntity);
        }
        // Whether shown or not, the entity is kept in batterList so later filter changes can
        // include it; replaceDevice is tried first, and when it returns false the entity is
        // appended.
        if (!BleListAdapter.replaceDevice(batterList, batteryEntity)) {
            batterList.add(batteryEntity);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued scan results are dropped so addDevice cannot run after the views are gone; then
        // scanning is stopped and BLEManager is told to exit.
        mHandler.removeCallbacksAndMessages(null);
        BLEManager.getInstance().stopScan(scanTimeoutRunnable);
        BLEManager.getInstance().exit();
    }

    //===============start search device===================

    private final BleScanResCallback callback = new BleScanResCallback() {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // Called for every advertisement seen. A record passes only if its parsed service UUID
            // list, as text, contains Constant.UUID_SERVICE; a record without a UUID list is
            // dropped.
            ParsedAd parsedAd = BLEManager.parseData(scanRecord);
            boolean flag = true;
            if (parsedAd.uuids == null) {
                flag = false;
            } else if (parsedAd.uuids.toString().indexOf(Constant.UUID_SERVICE.toString()) == -1) {

                flag = false;
            }
            if (!flag) return;
            BatteryEntity batteryEntity = new BatteryEntity(bluetoothDevice, parsedAd, rssi);
            // The result goes through mHandler, whose no-argument Handler constructor bound it to
            // the thread that built the activity, so addDevice and the adapter changes run on that
            // thread's looper.
            Message msg = mHandler.obtainMessage(1);
            msg.obj = batteryEntity;
            mHandler.sendMessage(msg);
        }
    };

    private void startScan() {
        // The refresh spinner is turned on here and is turned off only by scanCancleCallback.
        swipeRefreshLayout.setRefreshing(true);
        BLEManager.getInstance().startScan(callback, mDelayTime, scanCancleCallback, scanTimeoutRunnable);
    }

    private final BLEManager.ScanCancleCallback scanCancleCallback = new BLEManager.ScanCancleCallback() {
        @Override
        public void scanCancle() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    //===============end search device===================


    private void showLoadingDialog() {
        // A new dialog is built on every call; dissMissDialog closes it and drops the reference
        // once service discovery or a disconnection arrives.
        dialogLoading = new Dialog(this, R.style.Translucent_NoTitle);
        dialogLoading.setContentView(R.layout.dialog_loading);
        dialogLoading.getWindow().setGravity(Gravity.CENTER);
        dialogLoading.show();
    }

    private void dissMissDialog() {
        if (dialogLoading != null && dialogLoading.isShowing()) {
            dialogLoading.dismiss();
            dialogLoading = null;
        }
    }

    private void addDevice(BatteryEntity batteryEntity) {
        // The first result after a refresh clears the previous list and the batterList source
        // before this device is added.
        if (isNeedClear) {
            mBleListAdapter.clear();
            batterList.clear();
            isNeedClear = false;
        }
        if (batteryEntity != null) {
            filterEntity(filterStr, batteryEntity);
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addDevice((BatteryEntity) msg.obj);
                    break;
            }
        }
    };

    ////////////////////////////////////////// 点击连接//////////////////////////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps less than 500 ms after the last accepted tap or service discovery are ignored; for
        // example, a second tap 300 ms after the first does nothing, so only one dialog and one
        // connect are started.
        if (System.currentTimeMillis() - clickDelay > 500) {
            mClickPosition = position;
            showLoadingDialog();
            doItemClick();
            clickDelay = System.currentTimeMillis();
        }
    }

    private void doItemClick() {
        // This activity becomes the connection callback before scanning stops and the connection
        // starts, so onConnectedChanged and onServicesDiscovered below receive the results.
        BLEManager.getInstance().setBleConnectStatuesCallback(this);
        BLEManager.getInstance().stopScan(scanTimeoutRunnable);
        // mClickPosition indexes the adapter's current, possibly filtered, list and is read again
        // in start2MainActivity. The item at that index must not change until services are
        // discovered.
        BLEManager.getInstance().connect(true, mBleListAdapter.getItem(mClickPosition).getBluetoothDevice());
    }

    // end click device
    //====================begin BleConnectStatuesCallback==============================
    @Override
    public void onWrite(String data, int status) {
        super.onWrite(data, status);
    }

    @Override
    public void onRead(byte[] byteArray) {
        super.onRead(byteArray);
    }

    @Override
    public void onNotification(byte[] byteArray) {
        super.onNotification(byteArray);
    }

    @Override
    public void onServicesDiscovered(int status) {
        super.onServicesDiscovered(status);
        dissMissDialog();
        // Resetting clickDelay here starts the 500 ms tap guard again from the moment discovery
        // finishes.
        clickDelay = System.currentTimeMillis();
        // Beyond the notification step in super, the result of enabling notifications is checked
        // here. On success the callback is cleared by passing null, so this activity stops
        // receiving connection events, and then MainActivity opens; on failure only a toast is
        // shown, and the dialog is already gone.
        if (status == 3) {
            BluetoothGattCharacteristic gattNotify = BLEManager.getInstance().getGattCharacteristic(Constant.UUID_SERVICE, Constant.UUID_NOTIFY);
            if (BLEManager.getInstance().setCharacteristicNotification(gattNotify, true)) {
                BLEManager.getInstance().setBleConnectStatuesCallback(null);
                start2MainActivity();
            } else {
                playToast(getString(R.string.open_notification_failure));
            }
        }
    }

    private void start2MainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // The extra holds the adapter item at mClickPosition, the same row that was connected in
        // doItemClick.
        intent.putExtra(MainActivity.DATA, mBleListAdapter.getItem(mClickPosition));
        startActivity(intent);
    }

    @Override
    public void onConnectedChanged(int status) {
        super.onConnectedChanged(status);
        if (status == 1) {//connected succeed
            playToast(getString(R.string.Ble_connected));
        } else {
            playToast(getString(R.string.Ble_disconnected));
            dissMissDialog();
            mBleListAdapter.clear();
            batterList.clear();
            BLEManager.getInstance().getGatt().close();
            onRefresh();
        }
    }
    //====================end BleConnectStatuesCallback==============================


    //============================================================================
    @Override
    public void onEventMsg(MsgEvent msgEvent) {
        super.onEventMsg(msgEvent);
        // A RENAME_DEVICE event empties both lists, with the adapter guarded against null, and
        // starts a new scan.
        if (msgEvent.action == MsgEvent.RENAME_DEVICE) {
            if (mBleListAdapter != null) mBleListAdapter.clear();
            batterList.clear();
            onRefresh();
        }
    }
    //============================================================================

    @Override
    public void onRefresh() {
        // Pull-to-refresh, disconnection, rename events and the scan timeout all come through
        // here; scanning starts only if mayRequestLocation finds the permissions already granted.
        isNeedClear = true;
        mayRequestLocation();
    }

    private void mayRequestLocation() {
        // From Android 12 (API 31) the scan needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT, and
        // earlier versions need fine and coarse location. If any is missing, a toast may explain
        // why, the permissions are requested, and scanning waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission
                            .BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .BLUETOOTH_SCAN) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .BLUETOOTH_CONNECT)) {
                    //提示用户如果想要正常使用，要手动去设置中授权
                    playToast(getString(R.string.ble_need2));
                }
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.BLUETOOTH_SCAN, Manifest
                        .permission.BLUETOOTH_CONNECT, Manifest
                        .permission.BLUETOOTH_ADVERTISE}, REQUEST_FINE_LOCATION);
                return;
            } else {
                //有蓝牙权限
                startScan();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission
                            .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                        .ACCESS_COARSE_LOCATION)) {
                    //提示用户如果想要正常使用，要手动去设置中授权
                    playToast(getString(R.string.ble_need));

                }
                //申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.ACCESS_FINE_LOCATION, Manifest
                        .permission.ACCESS_COARSE_LOCATION}, REQUEST_FINE_LOCATION);
                return;
            } else {
                //有地理位置权限
                startScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_FINE_LOCATION:
                // Only the first entry of grantResults, which is BLUETOOTH_SCAN or
                // ACCESS_FINE_LOCATION by request order, decides whether scanning starts.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //同意授权
                    startScan();
                }
                break;
        }
    }

    /**
     * Request code shared by both permission requests in mayRequestLocation and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_FINE_LOCATION = 0;
    /**
     * Given to BLEManager with each startScan and stopScan call. When it runs and
     * BLEManager.scanResult is false, a new refreshing scan starts; otherwise scanning is stopped.
     */
    private final Runnable scanTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!BLEManager.getInstance().scanResult) {
                onRefresh();
            } else {
                BLEManager.getInstance().stopScan(this);
            }
        }
    };
}
