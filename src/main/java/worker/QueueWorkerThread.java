package worker;

import java.util.LinkedList;

/**
 * A thread that works through a queue of tasks one at a time, handing each to handleItem.
 * Adapters queue rows with addTask while scrolling, pause the queue during a fling
 * (pauseWork/resumeWork), drop what is still queued with clearTask and end the thread with
 * stopWork.
 */
public abstract class QueueWorkerThread<T> extends Thread {
    private final LinkedList<T> tasks = new LinkedList<>();
    /** Most tasks kept waiting; 0 keeps all. When full, the oldest waiting task is dropped. */
    private final int maxTasks;
    /** Queue order: 0 handles tasks in the order they were added (the only one the callers use). */
    public final int mode;
    private boolean paused;
    private volatile boolean stopped;

    public QueueWorkerThread(String name, int mode) {
        this(name, 0, mode);
    }

    public QueueWorkerThread(String name, int maxTasks, int mode) {
        super(name);
        this.maxTasks = maxTasks;
        this.mode = mode;
    }

    public abstract void handleItem(T item);

    public void addTask(T item) {
        synchronized (tasks) {
            if (maxTasks > 0 && tasks.size() >= maxTasks) {
                tasks.removeFirst();
            }
            tasks.addLast(item);
            tasks.notifyAll();
        }
    }

    public boolean containsList(T item) {
        synchronized (tasks) {
            return tasks.contains(item);
        }
    }

    public void clearTask() {
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public void pauseWork() {
        synchronized (tasks) {
            paused = true;
        }
    }

    public void resumeWork() {
        synchronized (tasks) {
            paused = false;
            tasks.notifyAll();
        }
    }

    public void stopWork() {
        synchronized (tasks) {
            stopped = true;
            tasks.clear();
            tasks.notifyAll();
        }
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            T item;
            synchronized (tasks) {
                while (!stopped && (paused || tasks.isEmpty())) {
                    try {
                        tasks.wait();
                    } catch (InterruptedException e) {
                        // an interrupt ends the worker as stopWork does
                        return;
                    }
                }
                if (stopped) {
                    return;
                }
                item = tasks.removeFirst();
            }
            try {
                handleItem(item);
            } catch (RuntimeException e) {
                // one bad task must not end the worker
            }
        }
    }
}
