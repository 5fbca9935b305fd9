/*
 * Three callback hooks that take a string list; doInBackground and onError also take a status.
 */
package app.chatroom.history;

import java.util.ArrayList;

public interface ApiCallback {

    void doInBackground(int status, ArrayList<String> list);

    void onSuccess(ArrayList<String> list);

    void onError(int status, ArrayList<String> list);
}
