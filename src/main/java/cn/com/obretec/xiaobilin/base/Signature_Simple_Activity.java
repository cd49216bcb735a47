/*
 * Hosts a full-size SignatureView in a frame, with clear and confirm buttons. Confirm refuses when
 * nothing has been drawn. Otherwise it saves a timestamped PNG to the external cache directory,
 * falling back to the internal cache, and passes the file to onSigned. The default onSigned
 * returns "path" and "userInfo" with RESULT_OK; Signature_Activity overrides it to upload the file
 * instead.
 */
package cn.com.obretec.xiaobilin.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.obretec.xiaobilin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 手写签名：签好后存成 PNG，以 RESULT_OK 返回 extras path（图片路径）和原样带回的 userInfo。
 */
public class Signature_Simple_Activity extends BaseActivity {

    /**
     * Protected so subclasses can reach the drawing.
     */
    protected SignatureView signatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initTitle();
        // Created in code and added with MATCH_PARENT, so it fills the signature frame.
        signatureView = new SignatureView(thisActivity);
        ((FrameLayout) findViewById(R.id.signature_fl)).addView(signatureView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.signature_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clear();
            }
        });
        findViewById(R.id.signature_sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSigned only becomes true after a move event, so a tap without dragging does
                // not count as a signature.
                if (!signatureView.isSigned()) {
                    Toast.makeText(mContext, R.string.qxqm, Toast.LENGTH_SHORT).show();
                    return;
                }
                // getExternalCacheDir can return null when external storage is unavailable, which
                // is why the internal cache is the fallback.
                File file = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
                        "sign_" + System.currentTimeMillis() + ".png");
                try {
                    signatureView.save(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.qmbcsb, Toast.LENGTH_SHORT).show();
                    return;
                }
                onSigned(file);
            }
        });
    }

    /**
     * 签名图片已保存。
     */
    protected void onSigned(File file) {
        Intent intent = new Intent();
        intent.putExtra("path", file.getAbsolutePath());
        // userInfo is returned exactly as it came in, or as null if it was absent.
        intent.putExtra("userInfo", getIntent().getStringExtra("userInfo"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        findViewById(R.id.title_label_leftview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_label_centerview)).setText(R.string.sxqm);
        ((ImageView) findViewById(R.id.title_label_rightview)).setVisibility(View.INVISIBLE);
    }

    /**
     * 白底黑笔的手写板。
     */
    protected static class SignatureView extends View {
        /**
         * The same paint is used by onDraw and by save, so the screen and the saved file look
         * alike.
         */
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Set by the first move event and cleared only by clear.
         */
        private boolean signed;

        public SignatureView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(8);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The white view background matches the white fill in save.
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Down starts a new subpath without drawing anything, so separate strokes are
                    // not joined.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move extends the current stroke with a straight segment to the touch
                    // point.
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    break;
                default:
                    break;
            }
            // Redraws after every event. Returning true, including for ACTION_DOWN, keeps the move
            // events of the gesture coming to this view.
            invalidate();
            return true;
        }

        public boolean isSigned() {
            return signed;
        }

        public void clear() {
            // Empties the path and resets isSigned, so confirm refuses until the user draws again.
            path.reset();
            signed = false;
            invalidate();
        }

        public void save(File file) throws IOException {
            // createBitmap rejects a zero width or height, so a view that has not been laid out
            // still yields a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A new bitmap starts transparent; filling it white makes the PNG match what is shown
            // on screen.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The finally block closes the stream even if compress throws.
                out.close();
            }
        }
    }
}
