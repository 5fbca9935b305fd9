/*
 * Turns one input value into a y_2 according to kind. Kind 0 takes a Uri's string, 1 a File's
 * path, 2 the value of c_2.q() from a kd.y_2, and 3 an android.resource URI built for a resource
 * id; any other kind takes the value as a String. Kinds 0 and 3 and the rest go through n.j, kinds
 * 1 and 2 through n.a.
 */
package fetcher;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import g0.p;

import java.io.File;

import v.n;
import v.y_2;

public final class FetcherFactory {

    // Selects which input type this instance maps
    public final int kind;

    public FetcherFactory(int kind){
        this.kind = kind;
    }


    public y_2 fetch(Object data, p uuid) {
        switch (kind) {
            case 0: {
                return n.j(((Uri) data).toString());
            }
            case 1: {
                return n.a(((File) data).getPath());
            }
            case 2:{
                return n.a(((kd.y_2) data).c_2.q());
            }
            case 3: {
                    int drawData = ((Number) data).intValue();
                    Context context = uuid.a;

                    try {
                        if (context.getResources().getResourceEntryName(drawData) == null) {
                            return null;
                        }
                    } catch (Resources.NotFoundException e) {
                        return null;
                    }
                    return n.j(new StringBuilder("android.resource://")
                            .append(context.getPackageName())
                            .append('/')
                            .append(drawData)
                            .toString());
            }
            default:{
                return n.j((String) data);
            }
        }
    }

}
