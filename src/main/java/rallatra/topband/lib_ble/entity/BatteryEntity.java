/*
 * Holds one battery found by a scan: its BluetoothDevice, the ParsedAd read from its advertisement
 * and the signal strength at that moment, plus the readings of the last data frame stored through
 * the setters. It is Parcelable, so the list screen can hand the whole object to the next screen
 * as an Intent extra. writeToParcel and the Parcel constructor must list the fields in the same
 * order, because a Parcel is read back by position.
 */
package rallatra.topband.lib_ble.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import rallatra.topband.lib_ble.ParsedAd;

/**
 * A scanned battery (device, advertisement, signal) and the readings of its last data frame.
 */
public class BatteryEntity implements Parcelable {
    private BluetoothDevice bluetoothDevice;
    private ParsedAd parsedAd;
    /**
     * Signal strength in dBm as reported with the advertisement; it is fixed at construction and
     * has no setter.
     */
    private int rssi;
    /**
     * Frame readings start at 0 and stay 0 until a setter stores a value; msg starts null.
     */
    private int mVoltage;
    private int mCurrent;
    private int mCapacity;
    private int mCycles;
    private int mSoc;
    private int mTemperature;
    private int mStatus;
    private int afeStatus;
    private int mBatteryType;
    private String msg;

    /**
     * Only scan data is needed to build a list row, so the readings are left at their defaults
     * here.
     */
    public BatteryEntity(BluetoothDevice bluetoothDevice, ParsedAd parsedAd, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.parsedAd = parsedAd;
        this.rssi = rssi;
    }

    /**
     * Reads in exactly the order writeToParcel writes: device, ParsedAd, rssi, the ten ints, then
     * msg. A new field has to go in the same place in both methods, or every value after it is
     * read from the wrong slot.
     */
    protected BatteryEntity(Parcel in) {
        bluetoothDevice = in.readParcelable(BluetoothDevice.class.getClassLoader());
        // ParsedAd goes through Java serialization rather than Parcelable, so whatever its fields
        // hold must itself be Serializable.
        parsedAd = (ParsedAd) in.readSerializable();
        rssi = in.readInt();
        mVoltage = in.readInt();
        mCurrent = in.readInt();
        mCapacity = in.readInt();
        mCycles = in.readInt();
        mSoc = in.readInt();
        mTemperature = in.readInt();
        mStatus = in.readInt();
        afeStatus = in.readInt();
        mBatteryType = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bluetoothDevice, flags);
        dest.writeSerializable(parsedAd);
        dest.writeInt(rssi);
        dest.writeInt(mVoltage);
        dest.writeInt(mCurrent);
        dest.writeInt(mCapacity);
        dest.writeInt(mCycles);
        dest.writeInt(mSoc);
        dest.writeInt(mTemperature);
        dest.writeInt(mStatus);
        dest.writeInt(afeStatus);
        dest.writeInt(mBatteryType);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android uses this static field to rebuild the object when an Intent extra holding it is
     * read, as getParcelableExtra does.
     */
    public static final Creator<BatteryEntity> CREATOR = new Creator<BatteryEntity>() {
        @Override
        public BatteryEntity createFromParcel(Parcel in) {
            return new BatteryEntity(in);
        }

        @Override
        public BatteryEntity[] newArray(int size) {
            return new BatteryEntity[size];
        }
    };

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public ParsedAd getParsedAd() {
        return parsedAd;
    }

    public int getRssi() {
        return rssi;
    }

    public int getmVoltage() {
        return mVoltage;
    }

    public void setmVoltage(int mVoltage) {
        this.mVoltage = mVoltage;
    }

    public int getmCurrent() {
        return mCurrent;
    }

    public void setmCurrent(int mCurrent) {
        this.mCurrent = mCurrent;
    }

    public int getmCapacity() {
        return mCapacity;
    }

    public void setmCapacity(int mCapacity) {
        this.mCapacity = mCapacity;
    }

    /** The capacity last accepted; 0 until one is. */
    public int getmCapacityOld1() {
        return mCapacity;
    }

    public int getmCycles() {
        return mCycles;
    }

    public void setmCycles(int mCycles) {
        this.mCycles = mCycles;
    }

    public int getmSoc() {
        return mSoc;
    }

    public void setmSoc(int mSoc) {
        this.mSoc = mSoc;
    }

    public int getmTemperature() {
        return mTemperature;
    }

    public void setmTemperature(int mTemperature) {
        this.mTemperature = mTemperature;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }

    public int getAfeStatus() {
        return afeStatus;
    }

    public void setAfeStatus(int afeStatus) {
        this.afeStatus = afeStatus;
    }

    public void setmBatteryType(int mBatteryType) {
        this.mBatteryType = mBatteryType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
