package rallatra.topband.lib_ble.entity;

/**
 * One cell of a frame: its label, its voltage as text and the same voltage in millivolts.
 */
public class BatteryInfoEntity {
    public String name;
    public String mv;
    public int progressbar;
}
