// Stand-in for SVProgressHUD (com.bigkoo.svprogresshud), which no registry here serves: a small status
// dialog (a symbol and a message) that closes itself after a moment; a Toast when the context is no Activity.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SVProgressHUD {

    public enum SVProgressHUDMaskType {
        None, Black
    }

    private static final long DISMISS_DELAY = 1500;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Dialog dialog;

    public SVProgressHUD(Context context) {
        this.context = context;
    }

    public void showErrorWithStatus(String string) {
        show("\u2716", string, SVProgressHUDMaskType.None);
    }

    public void showErrorWithStatus(String string, SVProgressHUDMaskType maskType) {
        show("\u2716", string, maskType);
    }

    public void showSuccessWithStatus(String string) {
        show("\u2714", string, SVProgressHUDMaskType.None);
    }

    public void showInfoWithStatus(String string, SVProgressHUDMaskType maskType) {
        show("i", string, maskType);
    }

    public void dismiss() {
        handler.removeCallbacksAndMessages(null);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private void show(String symbol, String status, SVProgressHUDMaskType maskType) {
        dismiss();
        // When the context is not a running Activity, only a short Toast with the message shows,
        // with no symbol, mask or timer; the library has no such fallback.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
            return;
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = dp(16);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth(dp(100));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(dp(8));
        box.setBackground(background);

        TextView icon = new TextView(context);
        icon.setText(symbol);
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        icon.setGravity(Gravity.CENTER);
        box.addView(icon);

        TextView message = new TextView(context);
        message.setText(status);
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER);
        box.addView(message);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog keeps touches from reaching the screen below under every mask type. In
            // the library, None lets the user keep touching the content while the HUD shows.
            if (maskType == SVProgressHUDMaskType.Black) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, DISMISS_DELAY);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
