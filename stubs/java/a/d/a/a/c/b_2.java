/*
 * Replacement for the outside HTTP string callback that the app calls as a.d.a.a.c.b_2 (not
 * served): a request ends in exactly one of the two methods.
 */
package a.d.a.a.c;

import okhttp3.Call;

public abstract class b_2 {
    /** The request failed. */
    public abstract void a(Call call, Exception e, int id);

    /** The request succeeded with this body. */
    public abstract void a(String response, int id);
}
