/*
 * Holds the resume state for a suspending download in AbsBigHeadShotLoadHelper. When resumed, it
 * stores the result, sets the top bit of label and re-enters the download with this object as its
 * continuation.
 */
package app.friend.sync;

import com.ixvinix.talrenor.ui.friend.component.AbsBigHeadShotLoadHelper;

import java.io.File;

import kotlin.coroutines.Continuation;
import n8.ContinuationImpl;
import kotlin.jvm.functions.Function3;

public final class BigHeadShotDownloadContinuation extends ContinuationImpl {
  public Object source;
  public String path;
  public Function3 callback;
  public File file;
  public Object result;
  public int label;
  public final AbsBigHeadShotLoadHelper helper;

  public BigHeadShotDownloadContinuation(AbsBigHeadShotLoadHelper helper, Continuation completion) {
    super(completion);
    this.helper = helper;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    this.label |= Integer.MIN_VALUE;
    // This class writes only result and label. It never sets source, path, callback or file.
    return AbsBigHeadShotLoadHelper._access$download(this.helper, null, null, null, this);
  }
}
