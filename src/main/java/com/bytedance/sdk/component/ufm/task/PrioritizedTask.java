package com.bytedance.sdk.component.ufm.task;

import java.util.UUID;

/**
 * Runnable task with a name, a generated unique id and an adjustable priority that defaults to 5
 * and is used for ordering.
 */
public abstract class PrioritizedTask implements Comparable, Runnable {

    /**
     * 任务优先级。
     */
    private int priority = 5;

    /**
     * 任务 ID。
     */
    private String id;

    /**
     * 任务名称。
     */
    private String name;

    public PrioritizedTask(String name) {
        this.id = UUID.randomUUID().toString() + "-" + System.nanoTime();
        this.name = name;
    }

    @Override
    public int compareTo(Object o) {
        return comparePriority((PrioritizedTask) o);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PrioritizedTask task) {
        // A higher priority sorts first: 5 against 3 gives -1, and 3 against 5 gives 1. Equal
        // priorities also give -1.
        return getPriority() < task.getPriority() ? 1 : (getPriority() >= task.getPriority() ? -1 : 0);
    }
}
