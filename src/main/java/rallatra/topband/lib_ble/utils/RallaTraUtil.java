/*
 * Rebuilds framed battery messages from BLE byte chunks and decodes them into battery readings.
 * broadcastUpdate is fed chunks in turn. Its static buffer, index and state persist between calls,
 * so one frame can span several chunks. It returns the frame text once its checksum matches,
 * otherwise an empty string. handleMessage and getBatteryInfo take that text and read fixed-offset
 * little-endian fields, each byte written as two ASCII hex characters and decoded by Asciitochar.
 * configProtocol sets the head and end bytes; the head defaults to 0x5E and the end to 0.
 */
package rallatra.topband.lib_ble.utils;

import android.util.Log;

import com.velrivik.lib_ble.R;

import java.util.ArrayList;
import java.util.List;

import rallatra.topband.lib_ble.BleApplication;
import rallatra.topband.lib_ble.entity.BatteryEntity;
import rallatra.topband.lib_ble.entity.BatteryInfoEntity;

public class RallaTraUtil {

    private static final String TAG = "RallaTraUtil";
    /**
     * Holds the frame being assembled, with the head byte at index 0 and the hex text after it; it
     * is shared by every call and is only overwritten, never cleared.
     */
    static byte[] RevBuf = new byte[122];
    /**
     * Next write position in RevBuf, which is also the number of bytes stored for the current
     * frame.
     */
    static int Revindex = 0;
    /**
     * Status, soc and Current are overwritten from each frame whose checksum matches; mProtocolEnd
     * stays 0 until configProtocol sets it.
     */
    static int Status, Status_Pre, mProtocolEnd, end, mProtocolHead = 0x5E, soc, soc_pre, Current;
    private static final byte SOI = 1;
    private static final byte INFO = 2;
    private static final byte EOI = 3;
    /**
     * Parser state: waiting for the head byte, collecting data, or checking a finished frame.
     */
    static byte RecvDataType = SOI;

    /**
     * Call before feeding data, since broadcastUpdate compares incoming bytes against these two
     * values.
     */
    public static void configProtocol(int protocolHead, int protocolEnd) {
        mProtocolHead = protocolHead;
        mProtocolEnd = protocolEnd;
    }

    public static String broadcastUpdate(byte[] value) {
        String msgString = "";
        if (null != value && value.length > 0) {
            for (int i = 0; i < value.length; i++) {
                // Once 122 bytes are stored without a finished frame, the partial frame is dropped
                // and the search for a head byte starts again, which keeps every write inside
                // RevBuf.
                if (Revindex > 0x79) {
                    Revindex = 0;
                    end = 0;
                    RecvDataType = SOI;
                }

                switch (RecvDataType) {
                    case SOI:
                        // Bytes that arrive before the head byte are discarded.
                        if ((value[i] & 0xff) == mProtocolHead) {
                            RecvDataType = INFO;
                            RevBuf[Revindex++] = value[i];
                        }
                        break;

                    case INFO:
                        RevBuf[Revindex++] = value[i];
                        if (value[i] == mProtocolEnd) {
                            // end records the length at the first end byte seen while it is below
                            // 0x6e; the EOI step overwrites it, so it does not choose the checksum
                            // position.
                            if (end < 0x6e) {
                                end = Revindex;
                            }
                            // An end byte closes the frame only when it lands at total length 66,
                            // 88 or 121; anywhere else it is kept as data and collection goes on.
                            if ((Revindex == 0x79) || Revindex == 0x42 || Revindex == 0x58) {
                                RecvDataType = EOI;
                            }
                        }
                        break;
                    // This step runs on the byte after the end byte, which is consumed here and
                    // not stored, so a frame whose end byte finishes a chunk waits for the next
                    // chunk.
                    case EOI:
                        short Chksum = 0;
                        // The checksum layout is the same for every frame length: hex pairs
                        // starting at 1 through 107 (54 bytes) are summed into a 16-bit short and
                        // compared with the value in characters 109 to 112, high byte first; for
                        // example '0','1','2','C' there means 0x012C = 300.
                        end = 0x72;
                        for (int j = 1; j < end - 5; j = j + 2) {
                            Chksum += Asciitochar(RevBuf[j], RevBuf[j + 1]);
                        }
                        for (int k = 0; k < RevBuf.length; k++) {
                            LogHelper.i("test", "broadcastUpdate==" + k + ":" + RevBuf[k]);
                        }
                        Log.d(TAG, "broadcastUpdate: Chksum==" + Chksum);
                        Log.d(TAG, "broadcastUpdate: " + ((Asciitochar(RevBuf[end - 5], RevBuf[end - 4]) << 8)
                                + Asciitochar(RevBuf[end - 3], RevBuf[end - 2])));
                        Log.d(TAG, "broadcastUpdate: end==" + end);
                        if (Chksum == ((Asciitochar(RevBuf[end - 5], RevBuf[end - 4]) << 8)
                                + Asciitochar(RevBuf[end - 3], RevBuf[end - 2]))) {
                            // The text starts after the head byte and is Revindex characters long,
                            // so its length is 66, 88 or 121, which handleMessage and
                            // getBatteryInfo use to tell frames apart.
                            msgString = new String(RevBuf, 1, Revindex);
                            // Offsets here are one more than the matching string offsets in
                            // handleMessage because of the head byte; soc is little-endian from
                            // pairs 29 to 32, and Current takes four little-endian bytes from
                            // pairs 9 to 16.
                            Status = Asciitochar(RevBuf[37], RevBuf[38]);
                            soc = Asciitochar(RevBuf[31], RevBuf[32]) << 8;
                            soc += Asciitochar(RevBuf[29], RevBuf[30]);
                            Current = Asciitochar(RevBuf[15], RevBuf[16]) << 8;
                            Current = (Current + Asciitochar(RevBuf[13], RevBuf[14])) << 8;
                            Current = (Current + Asciitochar(RevBuf[11], RevBuf[12])) << 8;
                            Current = Current + Asciitochar(RevBuf[9], RevBuf[10]);
                        }
                        // The parser resets after every check, so a frame with a bad checksum is
                        // dropped and contributes nothing to the result.
                        Revindex = 0;
                        end = 0;
                        RecvDataType = SOI;
                        break;
                    default:
                        break;
                }
            }
        }
        // Empty unless a frame passed its checksum during this chunk; if several pass, the last
        // one is returned.
        return msgString;
    }

    /**
     * Returns false and leaves the entity untouched for a null entity, a null or empty string, or
     * text shorter than 42 bytes.
     */
    public static boolean handleMessage(String str, BatteryEntity mBatteryEntity) {
        if (null != mBatteryEntity && null != str && !"".equals(str)) {
            LogHelper.i("test", "handleMessage==" + str);
            byte[] datas = str.getBytes();

            if (datas.length >= 42) {
                int mVoltage, mCurrent, mCapacity, mCycles, mSoc, mTemperature, mStatus;
                // Each field is little-endian, one byte per two hex characters. For voltage, the
                // text "34120000" gives bytes 0x34, 0x12, 0x00, 0x00, which is 0x1234 = 4660.
                // Characters 38 and 39 are not read.
                mVoltage = ((Asciitochar(datas[6], datas[7]) << 8) + Asciitochar(datas[4], datas[5])) << 8;
                mVoltage = ((mVoltage + Asciitochar(datas[2], datas[3])) << 8) + (Asciitochar(datas[0], datas[1]));
                mCurrent = ((Asciitochar(datas[14], datas[15]) << 8) + Asciitochar(datas[12], datas[13])) << 8;
                mCurrent = ((mCurrent + Asciitochar(datas[10], datas[11])) << 8) + (Asciitochar(datas[8], datas[9]));
                mCapacity = ((Asciitochar(datas[22], datas[23]) << 8) + Asciitochar(datas[20], datas[21])) << 8;
                mCapacity = ((mCapacity + Asciitochar(datas[18], datas[19])) << 8) + (Asciitochar(datas[16], datas[17]));
                mCycles = (Asciitochar(datas[26], datas[27]) << 8) + Asciitochar(datas[24], datas[25]);
                mSoc = (Asciitochar(datas[30], datas[31]) << 8) + Asciitochar(datas[28], datas[29]);
                mTemperature = (Asciitochar(datas[34], datas[35]) << 8) + Asciitochar(datas[32], datas[33]);
                mStatus = (Asciitochar(datas[36], datas[37]));
                Log.e(TAG, "status: " + mStatus);
                int mAfeStatus = (Asciitochar(datas[40], datas[41]));
                mBatteryEntity.setAfeStatus(mAfeStatus);
                mBatteryEntity.setmVoltage(mVoltage);
                mBatteryEntity.setmCurrent(mCurrent);
                mBatteryEntity.setmSoc(mSoc);
                // A positive old capacity acts as a jump filter: a new capacity 10000 or more away
                // from it is ignored, and the entity keeps its previous value.
                if (mBatteryEntity.getmCapacityOld1() > 0) {
                    if (Math.abs(mCapacity - mBatteryEntity.getmCapacityOld1()) < 10000) {
                        mBatteryEntity.setmCapacity(mCapacity);
                    }
                } else {
                    mBatteryEntity.setmCapacity(mCapacity);
                }
                mBatteryEntity.setmCycles(mCycles);
                mBatteryEntity.setmStatus(mStatus);
                mBatteryEntity.setmTemperature(mTemperature);
                // The battery type is the message length, which is 66, 88 or 121 for text from
                // broadcastUpdate.
                mBatteryEntity.setmBatteryType(str.length());
                mBatteryEntity.setMsg(str);
                LogHelper.i("test", "voltage==" + mVoltage + "==current==" + mCurrent + "==soc==" + mSoc + "==capacity==" +
                        mCapacity + "==cycles==" + mCycles + "==status==" + mStatus + "==temperature==" + mTemperature +
                        "==str.length()==" + str.length());
                return true;
            }
        }
        return false;
    }

    /**
     * 获取电池信息
     *
     * @param allRespond 需要解析的电池数据
     */
    public static List<BatteryInfoEntity> getBatteryInfo(String allRespond) {
        // Null text, or any length other than 66, 88 or 121, gives an empty list.
        List<BatteryInfoEntity> batteryInfoLists = new ArrayList<>();
        if (null != allRespond) {
            byte[] cellMsg = allRespond.getBytes();
            // 66 characters carry 4 cells, 88 carry 8 and 121 carry 16. Cell i is a little-endian
            // 16-bit value in characters 44+4i to 47+4i, so "E80C" gives 0x0CE8 = 3304 mV.
            if (allRespond.length() == 66) {
                int[] cellNum = new int[4];
                for (int i = 0; i < 4; i++) {
                    cellNum[i] = Asciitochar(cellMsg[46 + i * 4], cellMsg[47 + i * 4]);
                    cellNum[i] = cellNum[i] << 8;
                    cellNum[i] = cellNum[i] + Asciitochar(cellMsg[44 + i * 4], cellMsg[45 + i * 4]);
                    BatteryInfoEntity batteryInfoEntity = new BatteryInfoEntity();
                    // Cells are named with the localized cell label followed by a 1-based index.
                    batteryInfoEntity.name = BleApplication.context.getString(R.string.cell) + (i + 1);
                    batteryInfoEntity.mv = Integer.toString(cellNum[i]) + "mV";
                    batteryInfoEntity.progressbar = cellNum[i];
                    // Asciitochar never returns a negative value, so this branch keeps all four
                    // cells, zero readings included, while the 8-cell and 16-cell branches drop
                    // cells that read 0.
                    if (cellNum[i] >= 0) {
                        batteryInfoLists.add(batteryInfoEntity);
                    }
                }
            } else if (allRespond.length() == 88) {
                int[] cellNum = new int[8];
                for (int i = 0; i < 8; i++) {
                    cellNum[i] = Asciitochar(cellMsg[46 + i * 4], cellMsg[47 + i * 4]);
                    cellNum[i] = cellNum[i] << 8;
                    cellNum[i] = cellNum[i] + Asciitochar(cellMsg[44 + i * 4], cellMsg[45 + i * 4]);
                    BatteryInfoEntity batteryInfoEntity = new BatteryInfoEntity();
                    batteryInfoEntity.name = BleApplication.context.getString(R.string.cell) + (i + 1);
                    batteryInfoEntity.mv = Integer.toString(cellNum[i]) + "mV";
                    batteryInfoEntity.progressbar = cellNum[i];
                    if (cellNum[i] > 0) {
                        batteryInfoLists.add(batteryInfoEntity);
                    }
                }
            } else if (allRespond.length() == 121) {
                int[] cellNum = new int[16];
                for (int i = 0; i < 16; i++) {
                    cellNum[i] = Asciitochar(cellMsg[46 + i * 4], cellMsg[47 + i * 4]);
                    cellNum[i] = cellNum[i] << 8;
                    cellNum[i] = cellNum[i] + Asciitochar(cellMsg[44 + i * 4], cellMsg[45 + i * 4]);
                    BatteryInfoEntity batteryInfoEntity = new BatteryInfoEntity();
                    batteryInfoEntity.name = BleApplication.context.getString(R.string.cell) + (i + 1);
                    batteryInfoEntity.mv = Integer.toString(cellNum[i]) + "mV";
                    batteryInfoEntity.progressbar = cellNum[i];
                    if (cellNum[i] > 0) {
                        batteryInfoLists.add(batteryInfoEntity);
                    }
                }
            }
        }
        return batteryInfoLists;
    }

    // Converts two ASCII hex digits into one byte value; non-hex digits count as 0
    public static int Asciitochar(byte value1, byte value2) {
        // Only uppercase A to F count as hex letters, so lowercase letters also give 0, and the
        // result always stays within 0 to 255.
        int val = 0;
        if (value1 >= 0x30 && value1 <= 0x39)
            val = (value1 - 0x30) << 4;
        else if (value1 >= 0x41 && value1 <= 0x46)
            val = (value1 - 0x41 + 10) << 4;
        if (value2 >= 0x30 && value2 <= 0x39)
            val += (value2 - 0x30);
        else if (value2 >= 0x41 && value2 <= 0x46)
            val += (value2 - 0x41 + 10);
        return val;
    }
}
