/*
 * Shows a round progress bar in a themed AlertDialog and reports back presses to a cancel listener
 * before the default cancel. The bar is found in onCreate, and setProgress forwards values only
 * between onStart and onStop.
 */
package in.ixvedor.source.glide;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import in.ixvedor.source.R;
import in.ixvedor.source.widget.RoundProgressBar;

public class LoadingDialog extends AlertDialog {
    private RoundProgressBar progressBar;
    private CancelListener cancelListener;
    private boolean started;

    public LoadingDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public void setProgress(int progress) {
            // Before onStart the bar may not exist yet, and after onStop it isn't visible, so
            // values arriving then are dropped.
            if (started)
                progressBar.setProgress(progress);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.round_progress_dialog);
        progressBar = findViewById(R.id.round_progress);
        // Starts the ring at 5 before any progress arrives.
        progressBar.setProgress(5);
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface CancelListener {
        void onCancel();
    }
}
