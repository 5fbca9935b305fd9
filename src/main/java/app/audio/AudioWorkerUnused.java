package app.audio;

// Out of the build: AudioWorker.run's kinds 1 and other, moved aside. Nothing builds an AudioWorker
// with those kinds (the five-argument constructor, thread name "Zip4j", is the zip4j job the
// shrinker merged in); they need items.ItemList, request.RequestException, result.ResultListener
// and gift.update.AdapterCallback, which exist nowhere.
import app.imageloader.BitmapCache;
import items.ItemList;
import request.RequestException;
import result.ResultListener;
import gift.update.AdapterCallback;

import java.util.ArrayList;

final class AudioWorkerUnused
{
  static void run(int kind, Object owner, Object source, Object listener, Object extra) {
    switch (kind) {
      case 1:
      {
        ArrayList files = (ArrayList)source;
        ResultListener resultListener = (ResultListener)listener;
        try
        {
          ((BitmapCache)owner).writeFileList(files, resultListener, (String)extra);
          resultListener.onResult();
        }
        catch (RequestException e) {
        }
        break;
      }
      default:
        try
        {
          ((AdapterCallback)owner).update((ArrayList)source, (ItemList)listener, (ResultListener)extra);
        }
        catch (RequestException e) {
        }
        break;
    }
  }
}
