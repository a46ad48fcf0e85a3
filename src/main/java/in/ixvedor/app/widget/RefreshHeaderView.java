/*
 * Refresh header for the recycler view, built on the library class b_2. The constructor forces the
 * header content to a fixed height from a dimension resource, stores the same height in the
 * inherited field j, tags the status text for skinning and sets a 28dp header image. setState then
 * changes the status text: state 2 shows the refreshing string, state 3 shows any text given
 * earlier through setStatusText.
 */
package in.ixvedor.app.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jcodecraeer.xrecyclerview.b_2;

import in.ixvedor.R;
import in.ixvedor.source.util.DisplayUtil;

public class RefreshHeaderView extends b_2 {
    private String statusText;
    private TextView statusTextView;

    public RefreshHeaderView(Context context) {
        super(context);

        statusTextView = findViewById(R.id.im);

        // The same pixel height is used both for the layout params and for j, so the two stay
        // equal.
        int height = this.getResources().getDimensionPixelSize(R.dimen.c1);
        View headerContent = findViewById(R.id.gv);
        ViewGroup.LayoutParams lp = headerContent.getLayoutParams();
        lp.height = height;
        headerContent.setLayoutParams(lp);

        j = height;
        statusTextView.setTag("skin:card_summary_text:textColor");
        Drawable normalDrawable = ContextCompat.getDrawable(context, R.drawable.fz);
        // Bounds are set to a 28dp square in pixels via DisplayUtil.
        normalDrawable.setBounds(0, 0, DisplayUtil.dpToPx(28), DisplayUtil.dpToPx(28));

        ImageView headerImage = findViewById(R.id.gu);
        headerImage.setImageDrawable(normalDrawable);
    }

    @Override
    public void a() {
        super.a();
    }

    @Override
    public void setState(int state) {
        super.setState(state);
        if (state == 3) {
            // A null or empty statusText leaves whatever text the view already shows.
            if (!TextUtils.isEmpty(statusText)) {
                statusTextView.setText(statusText);
            }
        }
        if (state == 2) {
            statusTextView.setText(R.string.refreshing);
        }
    }

    public void setStatusText(String text) {
        statusText = text;
    }
}
