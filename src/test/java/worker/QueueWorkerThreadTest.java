/*
 * Drives a QueueWorkerThread subclass that records each string it handles. Each test pauses the
 * thread before starting it, queues tasks and then resumes, so what was queued, dropped or cleared
 * is settled before anything runs. The tests cover order with a throwing task, dropping when full,
 * and clearing and stopping.
 */
package worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The decode/download queue that the list adapters feed row by row. */
public class QueueWorkerThreadTest {
    private Recorder worker;

    /**
     * Handles each item by appending it to handled and counting down done; the item "bad" throws
     * instead, so it never counts down.
     */
    static final class Recorder extends QueueWorkerThread<String> {
        final List<String> handled = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done;

        Recorder(int maxTasks, int expected) {
            super("test_worker", maxTasks, 0);
            done = new CountDownLatch(expected);
        }

        @Override
        public void handleItem(String item) {
            if ("bad".equals(item)) {
                throw new IllegalStateException("a task that fails");
            }
            handled.add(item);
            done.countDown();
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Stops and joins the worker for up to 2 s so its thread does not outlive the test.
        if (worker != null) {
            worker.stopWork();
            worker.join(2000);
        }
    }

    @Test
    public void handlesTasksInTheOrderTheyWereAddedAndSurvivesAFailingOne() throws InterruptedException {
        worker = new Recorder(0, 3);
        worker.pauseWork();
        worker.start();
        worker.addTask("row1");
        worker.addTask("bad");
        worker.addTask("row2");
        worker.addTask("row3");
        Thread.sleep(100);
        assertTrue("a paused queue handles nothing", worker.handled.isEmpty());

        worker.resumeWork();
        // The latch waits for three items, row1 to row3; bad threw, and the thread still handled
        // row2 and row3 after it.
        assertTrue(worker.done.await(2, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("row1", "row2", "row3"), worker.handled);
    }

    @Test
    public void aFullQueueDropsTheOldestWaitingTask() throws InterruptedException {
        worker = new Recorder(2, 2);
        worker.pauseWork();
        worker.start();
        worker.addTask("a");
        worker.addTask("b");
        // With a limit of 2 and a and b waiting, adding c drops a, the oldest.
        worker.addTask("c");
        assertFalse(worker.containsList("a"));
        assertTrue(worker.containsList("c"));

        worker.resumeWork();
        assertTrue(worker.done.await(2, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("b", "c"), worker.handled);
    }

    @Test
    public void clearTaskDropsWaitingTasksAndStopWorkEndsTheThread() throws InterruptedException {
        worker = new Recorder(0, 1);
        worker.pauseWork();
        worker.start();
        worker.addTask("scrolled away");
        // Clearing while paused removes "scrolled away" before it can run, so only "visible"
        // counts down the latch of 1.
        worker.clearTask();
        worker.addTask("visible");
        worker.resumeWork();
        assertTrue(worker.done.await(2, TimeUnit.SECONDS));
        assertEquals(Collections.singletonList("visible"), worker.handled);

        worker.stopWork();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }
}
