package Utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Static helpers shared by the screens: fragment transactions, snackbars, progress dialogs,
 * keyboard, unit conversion and image sharing.
 */
public class GeneralFunctions {
    /**
     * One dialog is shared by all screens. Opening a new one replaces the previous one.
     */
    private static ProgressDialog progressDialog;

    /**
     * Begins a transaction that replaces (replace true) or adds the fragment in containerId and
     * returns it uncommitted. animation picks the transition: 1 fades, 3, 5 and 10 open.
     */
    public static FragmentTransaction startFragmentTransaction(FragmentManager fm, Fragment fragment, String tag,
                                                               int containerId, boolean replace,
                                                               boolean addToBackStack, int animation) {
        FragmentTransaction ft = fm.beginTransaction();
        // Any other animation value leaves the transaction with no transition.
        switch (animation) {
            case 1:
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                break;
            case 3:
            case 5:
            case 10:
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                break;
        }
        if (replace) {
            ft.replace(containerId, fragment, tag);
        } else {
            ft.add(containerId, fragment, tag);
        }
        if (addToBackStack) {
            // The tag also becomes the back-stack entry's name, so null gives an unnamed entry.
            ft.addToBackStack(tag);
        }
        return ft;
    }

    public static void showSnack(View view, String message, boolean longDuration) {
        Snackbar.make(view, message, longDuration ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
    }

    /** Shows the one progress dialog kept here. */
    public static void createProgressDialog(Context context) {
        // An earlier dialog is closed first, so none stays on screen without a reference.
        dismissProgressDialog();
        progressDialog = newProgressDialog(context);
        progressDialog.show();
    }

    /** Closes the progress dialog if one is showing; does nothing otherwise. */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone
            }
        }
        // Cleared even when the dialog is not showing, so no stale context is kept.
        progressDialog = null;
    }

    /** A new progress dialog, not shown. */
    public static Dialog dialog(Activity activity) {
        return newProgressDialog(activity);
    }

    private static ProgressDialog newProgressDialog(Context context) {
        ProgressDialog d = new ProgressDialog(context);
        d.setMessage("Chargement...");
        d.setCancelable(false);
        return d;
    }

    public static void hidekeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used to hide the keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int pxToDp(int px) {
        // Uses the system density and truncates. For example, 301 px at density 2 gives 150.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Writes the bitmap the ImageView shows to a PNG in the app's external pictures folder.
     * Returns its Uri, or null when the view shows no bitmap or the write fails.
     */
    public static Uri getLocalBitmapUri(Activity activity, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
        try {
            // The timestamped name gives each call its own file. Nothing here deletes the files.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality 90 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            } finally {
                out.close();
            }
            return Uri.fromFile(file);
        } catch (Exception e) {
            return null;
        }
    }
}
