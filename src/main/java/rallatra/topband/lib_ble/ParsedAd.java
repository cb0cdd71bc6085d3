package rallatra.topband.lib_ble;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * What BLEManager.parseData reads out of an advertisement: its service UUIDs (null when it lists
 * none) and its local name.
 */
public class ParsedAd implements Serializable {
    public List<UUID> uuids;
    public String localName;
}
