package ixdeza.connect4.extern.ui.android;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Helpers for showing long toast messages.
 */
public class Connect4Toast
{
    /** Toasts the message at the top center of the view. */
    public static void toastTop(final Context context,
                                final int textId)
    {
        toast(context, textId, Gravity.TOP);
    }
    
    /** Toasts the message at the center of the view. */
    public static void toastCenter(final Context context,
                                   final int textId)
    {
        toast(context, textId, Gravity.CENTER);
    }
    
    private static void toast(final Context context,
                                final int textId,
                                final int gravity)
    {
        // All toasts here use LENGTH_LONG.
        final Toast toast = Toast.makeText(context, textId, Toast.LENGTH_LONG);
        // With zero offsets the toast sits exactly at the gravity edge or center and is not
        // shifted from it.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
