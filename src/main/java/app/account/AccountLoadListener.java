/*
 * Callback that receives a list of strings at two stages, onLoad and onComplete.
 */
package app.account;

import java.util.List;

public interface AccountLoadListener
{
    void onComplete(List<String> list);
    void onLoad(List<String> list);
}
