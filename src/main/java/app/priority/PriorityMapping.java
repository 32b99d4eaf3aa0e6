package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;
import com.mbridge.msdk.video.bt.component.e_2;

import java.util.HashMap;

public abstract class PriorityMapping {
    public static final HashMap<Priority, Integer> priorityToValue = new HashMap<>();
    public static final SparseArray<Priority> valueToPriority = new SparseArray<>();

    static {
        // Values must stay unique, because valueToPriority is built by inverting this map and a
        // duplicate value would keep only one Priority.
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        // HashMap order is unsorted; SparseArray.append falls back to a normal insert for
        // out-of-order keys, so the result is still correct.
        for (Priority priority : PriorityMapping.priorityToValue.keySet()) {
            valueToPriority.append(PriorityMapping.priorityToValue.get(priority), priority);
        }
    }

    /**
     * Converts from Priority to the int representation.
     *
     * @throws IllegalStateException if PriorityMapping doesn't recognise the Priority
     */
    public static int priorityToInt(Priority priority) {
        // HashMap.get also returns null for a null priority, so null throws IllegalStateException
        // too.
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }

    /**
     * Converts from the int representation to a Priority.
     *
     * @throws IllegalArgumentException if PriorityMapping doesn't recognise the value.
     */
    public static Priority priorityFromInt(int value) {
        // Only 0, 1 and 2 are mapped; any other int throws below.
        Priority priority = valueToPriority.get(value);
        if (priority == null) {
            throw new IllegalArgumentException(e_2.f(value, "Unknown Priority for value "));
        }
        return priority;
    }
}
