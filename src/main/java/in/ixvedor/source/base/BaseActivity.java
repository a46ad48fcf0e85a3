package in.ixvedor.source.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import in.ixvedor.source.language.LanguageUtil;

/**
 * Base of the app's screens: each one shows the language chosen with LanguageUtil.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.wrapContext(newBase));
    }
}
