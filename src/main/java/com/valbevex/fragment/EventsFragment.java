/*
 * Turns each battery report into a timestamped event log. activityNotifiDataChange compares the
 * report with the flags in system_status, and when a flag changes it calls showEvent, which hands
 * the text to the list adapter at position 0. Because of the flags, events fire only on a change,
 * so a condition that stays active over many reports is logged once. Indices 0 to 7 follow the
 * eight bits of getmStatus, 8 and 9 low and high charge, and 10 bit 0x20 of getAfeStatus. Reports
 * must only arrive after onViewCreated, because showEvent uses the adapter created there.
 */
package com.valbevex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valbevex.R;
import com.valbevex.adapter.EvensAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rallatra.topband.lib_ble.entity.BatteryEntity;

public class EventsFragment extends BaseFragment {
    private ListView listEvens;
    private EvensAdapter mEvensAdapter;
    /**
     * A flag is true while its condition was active in the previous report, which lets the next
     * report tell a new alarm or a recovery apart from a steady state.
     */
    private boolean[] system_status = new boolean[12];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears every flag, so the first report that shows an active condition raises its event.
        for (int i = 0; i < system_status.length; i++) system_status[i] = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is built here, once the view exists, and every showEvent call depends on it.
        mEvensAdapter = new EvensAdapter(getActivity());
        listEvens = view.findViewById(R.id.list_evens);
        listEvens.setAdapter(mEvensAdapter);
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_evens, null);
    }

    @Override
    public void activityNotifiDataChange(final BatteryEntity mEntity) {
        // One timestamp per report, shared by every event this call raises: two-digit year, month,
        // day and 24-hour time.
        String eventTime = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date());
        //0 低电量  .
        if (mEntity.getmSoc() < 10) {
            // Logs only on entry into low charge: SOC readings 8, 7, 12, 5 give events at 8 and 5
            // and none at 7, while 12 just resets the flag without a message.
            if (!system_status[8]) {
                system_status[8] = true;
                showEvent(eventTime + "\n" + getString(R.string.Low_charge));
            }
        } else system_status[8] = false;

        //1 高电量
        if (mEntity.getmSoc() > 90) {
            // The same pattern at the top end: the first reading above 90 logs once, and dropping
            // back clears the flag silently.
            if (!system_status[9]) {
                system_status[9] = true;
                showEvent(eventTime + "\n" + getString(R.string.High_charge));
            }
        } else system_status[9] = false;


        //2 能量不足
        if ((mEntity.getAfeStatus() & 0x20) == 0x20) {
            // Only bit 0x20 is tested; the other AFE status bits play no part here.
            if (!system_status[10]) {
                system_status[10] = true;
                showEvent(eventTime + "\n" + getString(R.string.energy_short));
            }
        } else if (system_status[10]) {
            // Unlike the charge checks, leaving this state logs a recovery message, and only when
            // the flag was set, so a normal first report logs nothing.
            system_status[10] = false;
            showEvent(eventTime + "\n" + getString(R.string.energy_short_to_normal));
        }


        // Walks bits 0 to 7 of getmStatus: a set bit raises its alarm once, and a cleared bit logs
        // recovery once. For example, status 0x41 sets bits 0 and 6 and logs high temperature
        // while charging plus low voltage; a following 0x01 clears bit 6 and logs that voltage
        // returned to normal.
        for (int i = 0; i < 8; i++) {
            if ((mEntity.getmStatus() & (1 << i)) == (1 << i)) {
                switch (i) {
                    case 0:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Hi_Temp_when_charging));
                        }
                        break;

                    case 1:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Hi_Temp_when_discharging));
                        }
                        break;

                    case 2:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Low_Temp_when_charging));
                        }
                        break;

                    case 3:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Low_Temp_when_discharging));
                        }
                        break;

                    case 4:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Over_current_when_discharging));
                        }
                        break;

                    case 5:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Over_current_when_charging));
                        }
                        break;

                    case 6:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.Low_voltage));
                        }
                        break;

                    case 7:
                        if (!system_status[i]) {
                            system_status[i] = true;
                            showEvent(eventTime + "\n" + getString(R.string.High_voltage));
                        }
                        break;

                    default:
                        break;

                }
            } else {
                //恢复正常
                switch (i) {
                    // Bits 0 to 3 share one temperature recovery text, so if two temperature bits
                    // clear in the same report the same line is logged twice.
                    case 0:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Temp_returned_to_normal));
                        }
                        break;

                    case 1:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Temp_returned_to_normal));
                        }
                        break;

                    case 2:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Temp_returned_to_normal));
                        }
                        break;

                    case 3:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Temp_returned_to_normal));
                        }
                        break;

                    // Bits 4 and 5 share the current recovery text.
                    case 4:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Current_returned_to_normal));
                        }
                        break;

                    case 5:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Current_returned_to_normal));
                        }
                        break;

                    // Bits 6 and 7 share the voltage recovery text.
                    case 6:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Voltage_returned_to_normal));
                        }
                        break;

                    case 7:
                        if (system_status[i]) {
                            system_status[i] = false;
                            showEvent(eventTime + "\n" + getString(R.string.Voltage_returned_to_normal));
                        }
                        break;
                    default:
                        break;

                }
            }
        }

    }

    /**
     * Passes position 0 with each event string; if this runs before onViewCreated, mEvensAdapter
     * is still null.
     */
    protected void showEvent(String s) {
        mEvensAdapter.add(0, s);
    }
}
