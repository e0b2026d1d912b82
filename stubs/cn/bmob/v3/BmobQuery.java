package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

/**
 * Stand-in for the Bmob SDK's query. It reads the records that {@link BmobObject#save()} keeps in
 * this process, matching each condition against the record's declared field of that name, and
 * answers later on the main looper, as the server's reply would come.
 */
public class BmobQuery<T> {

    /** Error code for a condition on a field that the record type does not declare. */
    public static final int ERROR_UNKNOWN_FIELD = 9015;

    private final Map<String, Object> conditions = new LinkedHashMap<>();

    public void addWhereEqualTo(String field, Object value) {
        conditions.put(field, value);
    }

    /**
     * The record type is the type argument of the listener, as in
     * {@code new FindListener<Controller>() {...}}.
     */
    public void findObjects(final FindListener<T> listener) {
        final Class<?> type = (Class<?>) ((ParameterizedType) listener.getClass().getGenericSuperclass())
                .getActualTypeArguments()[0];
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<T> found = new ArrayList<>();
                try {
                    for (BmobObject record : BmobObject.table(type)) {
                        if (matches(record)) {
                            @SuppressWarnings("unchecked")
                            T match = (T) record;
                            found.add(match);
                        }
                    }
                } catch (BmobException e) {
                    listener.done(null, e);
                    return;
                }
                listener.done(found, null);
            }
        });
    }

    private boolean matches(BmobObject record) throws BmobException {
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            Object value;
            try {
                Field field = record.getClass().getDeclaredField(condition.getKey());
                field.setAccessible(true);
                value = field.get(record);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                throw new BmobException(ERROR_UNKNOWN_FIELD, "unknown field " + condition.getKey());
            }
            if (value == null ? condition.getValue() != null : !value.equals(condition.getValue())) {
                return false;
            }
        }
        return true;
    }
}
