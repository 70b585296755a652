/*
 * Stand-in for the one method of the support library's ContextCompat that the PDF viewer's
 * DefaultScrollHandle calls; it hands on to androidx.core.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

    public static Drawable getDrawable(Context context, int id) {
        return androidx.core.content.ContextCompat.getDrawable(context, id);
    }
}
