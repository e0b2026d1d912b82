package cn.bmob.v3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Bmob SDK's record base class. The Bmob server is not here: saved records are
 * kept in this process, one table a record class, as the Bmob console would keep them.
 */
public class BmobObject {

    private static final Map<Class<?>, List<BmobObject>> TABLES = new HashMap<>();
    private static int nextId = 1;

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    /**
     * Stores this record in its class's table and returns the id it was given.
     */
    public String save() {
        synchronized (TABLES) {
            if (objectId == null) {
                objectId = Integer.toHexString(nextId++);
                List<BmobObject> table = TABLES.get(getClass());
                if (table == null) {
                    table = new ArrayList<>();
                    TABLES.put(getClass(), table);
                }
                table.add(this);
            }
            return objectId;
        }
    }

    static List<BmobObject> table(Class<?> type) {
        synchronized (TABLES) {
            List<BmobObject> table = TABLES.get(type);
            return table == null ? new ArrayList<BmobObject>() : new ArrayList<>(table);
        }
    }
}
