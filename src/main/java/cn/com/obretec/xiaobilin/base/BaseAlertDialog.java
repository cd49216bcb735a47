/*
 * Wraps an AlertDialog built from the dialog_eye_protect layout, with a message, a countdown text
 * and a stop button that starts disabled. Callers set the message, button text, countdown length
 * and click listener, then call show(). show starts a CountDownTimer that updates the countdown
 * text and enables the button only when the timer finishes. A click goes to the listener if one is
 * set and otherwise dismisses; the inner BackKeyDialog can swallow the back key.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import cn.com.obretec.xiaobilin.R;

public class BaseAlertDialog {
    Context context;
    View view;
    TextView messageView;
    TextView countdownView;
    TextView stopBreakView;
    String message;
    String cancelText;
    OnClickListener clickListener;
    BackKeyDialog alertDialog;
    /**
     * Length in seconds counted by show(). With zero or less no timer runs, so the button keeps
     * the disabled state set in initView.
     */
    int countdownSeconds = 0;
    private CountDownTimer countDownTimer;

    public BaseAlertDialog(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.dialog_eye_protect, null);

        // The inner BackKeyDialog lets setBackKeyCancel switch back-key handling on and off.
        alertDialog = new BackKeyDialog(context);
        alertDialog.setView(view);
        initView(context);
    }

    public void dismiss() {
        // Cancelling first stops onTick and onFinish from updating views after the dialog is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        alertDialog.dismiss();
    }
    public BackKeyDialog getAlertDialog() {
        return alertDialog;
    }

    public void initView(Context context) {
        messageView = view.findViewById(R.id.message_text_view);
        countdownView = view.findViewById(R.id.countdown_text_view);
        stopBreakView = view.findViewById(R.id.stop_break_time_text_view);
        // clickHandler is a field initializer, which runs before the constructor body, so it is
        // already non-null here.
        stopBreakView.setOnClickListener(clickHandler);
        stopBreakView.setEnabled(false);
        stopBreakView.setTextColor(this.context.getResources().getColor(R.color.gray));

        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * When a listener is set, it is responsible for dismissing the dialog; without one, a click
     * dismisses it.
     */
    View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(BaseAlertDialog.this);
            }else {
                BaseAlertDialog.this.dismiss();
            }
        }
    };

    public boolean isShowing(){
        return alertDialog.isShowing();
    }

    public void setBackKeyCancel(boolean backKeyCancel){
        alertDialog.setBackKeyCancel2(backKeyCancel);
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
        stopBreakView.setText(this.cancelText);
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public void setMessage(String message) {
        this.message = message;
        messageView.setText(this.message);
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    public void show() {
        if (countdownSeconds > 0) {
            // Cancelling an earlier timer makes a repeated show() restart from the full length
            // instead of running two timers.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            stopBreakView.setEnabled(false);
            stopBreakView.setTextColor(context.getResources().getColor(R.color.gray));
            if (countDownTimer == null) {
                // Example: 5 seconds gives a 5000 ms timer ticking every 1000 ms. onTick gets the
                // remaining milliseconds, truncated by /1000, so 3999 shows 3.
                countDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                    @Override
                    public void onTick(long min1) {
                        countdownView.setText(context.getString(R.string.eye_protect_dialog_break_countdown_msg, ""+(min1/1000)));
                    }

                    @Override
                    public void onFinish() {
                        // onTick may not be called at zero, so the final 0 is written here before
                        // the button is enabled.
                        countdownView.setText(context.getString(R.string.eye_protect_dialog_break_countdown_msg, "0"));
                        stopBreakView.setTextColor(context.getResources().getColor(R.color.black));
                        stopBreakView.setEnabled(true);
                    }
                };
            }
            countDownTimer.start();
        }

        alertDialog.show();
    }

    class BackKeyDialog extends AlertDialog{

        protected BackKeyDialog(@NonNull Context context) {
            super(context);
        }

        private boolean backKeyCancel = true;
        public void setBackKeyCancel2(boolean backKeyCancel) {
            this.backKeyCancel = backKeyCancel;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Returning true consumes back so the dialog stays open when backKeyCancel is false;
            // other keys get default handling.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
                if (backKeyCancel){
                    return super.onKeyDown(keyCode, event);
                }else{
                    return true;
                }

            }else{
                return super.onKeyDown(keyCode, event);
            }

        }

    }


    public interface OnClickListener {
        void onClick(BaseAlertDialog dialog);
    }

}
