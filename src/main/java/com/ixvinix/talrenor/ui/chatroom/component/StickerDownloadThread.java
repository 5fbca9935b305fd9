/*
 * A single background worker that downloads stickers one at a time, newest request first. addTask
 * stores "name@keyCode" at the front of taskQueue and removes any earlier identical entry. run
 * takes the front entry and hands it to StickerContentDownloader.download. The worker waits on its
 * own monitor while the queue is empty or paused; addTask, pauseDownload, resumeDownload and
 * stopDownload wake it through notifyWorker. The context is held only weakly, so tasks are dropped
 * once it is gone.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.ixvinix.talrenor.global.component.DynamicData;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class StickerDownloadThread extends Thread{
    public final LinkedList<String> taskQueue = new LinkedList<>();
    public final WeakReference<Context> contextRef;
    public final OnStickerDownloadListener listener;
    public boolean stopped;
    public boolean paused;
    public final StickerContentDownloader downloader = new StickerContentDownloader();


    public StickerDownloadThread(Context context, OnStickerDownloadListener listener){
        super("sticker_download_thread");
        contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    public final void notifyWorker(){
        synchronized (this){
            this.notify();
        }
    }

    public void addTask(String stickerName, int keyCode){
        // After stopDownload, new tasks are ignored.
        if(stopped){
            return;
        }
        synchronized (taskQueue){
            String stickerInfo = stickerName + "@" + keyCode;
            // Moving a repeated request to the front keeps one copy of it. For example, queue
            // [b@1, a@2] plus addTask("a", 2) gives [a@2, b@1].
            taskQueue.remove(stickerInfo);
            taskQueue.addFirst(stickerInfo);
        }
        notifyWorker();
    }

    public boolean isPause(){
        return paused;
    }

    public void pauseDownload(){
        paused = true;
        notifyWorker();
    }

    public void removeAllTask(){
        synchronized (taskQueue){
            taskQueue.clear();
        }
    }

    public void resumeDownload(){
        paused = false;
        notifyWorker();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        while(!stopped){
            try {
                synchronized (this){
                    this.notify();
                    // The worker waits until notified, then continue checks stopped, the queue and
                    // paused again.
                    if(taskQueue.size() == 0 || paused){
                        try {
                            this.wait();
                        }catch (InterruptedException e){
                            //Ignore
                        }
                        continue;
                    }
                }
                String stickerInfo;
                synchronized (taskQueue){
                    stickerInfo = taskQueue.removeFirst();
                }
                if(TextUtils.isEmpty(stickerInfo)){
                    continue;
                }
                String stickerName = null;
                int keyCode = -1;
                try {
                    // For example, "heart@3" gives name "heart" and keyCode 3. A bad entry leaves
                    // the name null or keyCode -1 and is dropped by the check below.
                    String[] splitFromAtChar = stickerInfo.split("@");
                    stickerName = splitFromAtChar[0];
                    keyCode = Integer.parseInt(splitFromAtChar[1]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // An entry taken off the queue during a pause is dropped, not put back.
                if(paused){
                    continue;
                }
                if(TextUtils.isEmpty(stickerName) || keyCode < 0){
                    continue;
                }

                // A name that download is already fetching is skipped so the same set is not
                // downloaded twice at once.
                if( DynamicData.contentDownloadStatus.containsKey(stickerName) ){
                    continue;
                }

                Context context = contextRef.get();
                // Once the context has been collected, each remaining task is dropped without a
                // download.
                if(context != null){
                    downloader.download(context, keyCode, stickerName, listener);
                }
            } catch (Exception e) {
            }
        }
    }

    public void stopDownload() {
        // Setting the flag and then waking the worker lets the loop see stopped and exit. The weak
        // reference is cleared so no further download gets a context.
        stopped = true;
        synchronized (taskQueue){
            taskQueue.clear();
        }
        notifyWorker();
        contextRef.clear();
    }

}
